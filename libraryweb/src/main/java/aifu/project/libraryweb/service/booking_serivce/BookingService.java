/*
 * Declares every booking operation behind one entry point: lookups and paged search, borrow,
 * return and extend requests, per-student lists, and the bulk change that marks bookings overdue.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.booking_dto.BorrowBookDTO;
import aifu.project.common_domain.dto.booking_dto.ExtendBookingDTO;
import aifu.project.common_domain.dto.booking_dto.ReturnBookDTO;
import aifu.project.common_domain.entity.Booking;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface BookingService {
    ResponseEntity<ResponseMessage> getBooking(Long id);
    ResponseEntity<ResponseMessage> getAll(String field, String query, String filter, int pageNum, int pageSize, String sortDirection);
    ResponseEntity<ResponseMessage> borrowBook(BorrowBookDTO request);
    ResponseEntity<ResponseMessage> returnBook(ReturnBookDTO request);
    ResponseEntity<ResponseMessage> extendBooking(ExtendBookingDTO request);
    List<Booking> getAllBookings();
    List<Booking> getAllBookingsByStudent(Long studentId);
    ResponseEntity<ResponseMessage> getBookingByStudentId(Long id);
    /**
     * Takes no arguments; the implementation decides which bookings count as expired.
     */
    void changeStatusToOverdue();
}
