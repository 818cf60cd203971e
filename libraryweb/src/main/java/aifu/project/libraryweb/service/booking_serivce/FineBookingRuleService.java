/*
 * Declares the checks a booking must pass before extension or return.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.entity.Booking;

public interface FineBookingRuleService {
    void validateExtend(Booking booking);

    void validateReturn(Booking booking);
}
