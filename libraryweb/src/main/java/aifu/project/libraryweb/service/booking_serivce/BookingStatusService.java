/*
 * Declares status updates for bookings: a bulk overdue sweep, a single change, and a raw
 * status-code lookup. Both update methods are transactional.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.enums.Status;

import org.springframework.transaction.annotation.Transactional;

public interface BookingStatusService {
    @Transactional
    void changeStatusToOverdue();

    @Transactional
    void changeBookingStatus(Booking booking, Status status);

    Integer getBookingStatusCode(Long bookingId);
}
