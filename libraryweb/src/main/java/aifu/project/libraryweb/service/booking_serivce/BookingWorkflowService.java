/*
 * Declares the transactional booking changes: borrowing, extending, and returning. A return can
 * start from a request DTO or from an existing Booking entity.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.booking_dto.BorrowBookDTO;
import aifu.project.common_domain.dto.booking_dto.ExtendBookingDTO;
import aifu.project.common_domain.dto.booking_dto.ReturnBookDTO;
import aifu.project.common_domain.entity.Booking;

import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;

public interface BookingWorkflowService {
    @Transactional
    ResponseEntity<ResponseMessage> borrow(BorrowBookDTO request);

    @Transactional
    ResponseEntity<ResponseMessage> returnBook(ReturnBookDTO request);

    /**
     * Overload for callers that already hold the Booking; it returns nothing instead of a
     * response.
     */
    @Transactional
    void returnBook(Booking booking);

    @Transactional
    ResponseEntity<ResponseMessage> extend(ExtendBookingDTO request);
}
