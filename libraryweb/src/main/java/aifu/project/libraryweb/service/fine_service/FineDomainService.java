/*
 * Declares fine type-code lookups by booking ID for return and extension, plus a transactional
 * fine-booking detach.
 */
package aifu.project.libraryweb.service.fine_service;

import org.springframework.transaction.annotation.Transactional;

public interface FineDomainService {
    Integer getTypeCodeFineForReturnBooking(Long bookingId);
    Integer getTypeCodeFineForExtendBooking(Long bookingId);
    @Transactional void detachBookingFromFine(Long bookingId) ;
}
