/*
 * Offers the full booking API as one service and forwards each call to the focused service that
 * owns it. Lookups go to BookingQueryService, borrow, return and extend go to
 * BookingWorkflowService, and the overdue sweep goes to BookingStatusService. No method adds logic
 * of its own, so behaviour, exceptions and transactions come from the delegate that is called.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.booking_dto.BorrowBookDTO;
import aifu.project.common_domain.dto.booking_dto.ExtendBookingDTO;
import aifu.project.common_domain.dto.booking_dto.ReturnBookDTO;
import aifu.project.common_domain.entity.Booking;
import aifu.project.libraryweb.repository.BookingRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class BookingServiceImpl implements BookingService {

    private final BookingRepository bookingRepository;
    /**
     * Handles state-changing requests; borrow, returnBook and extend are passed to it unchanged.
     */
    private final BookingWorkflowService workflowService;
    /**
     * Supplies every read path, including the paged search with its one-based page numbers.
     */
    private final BookingQueryService queryService;
    /**
     * Runs the sweep that marks expired bookings as overdue.
     */
    private final BookingStatusService statusService;

    @Override
    public ResponseEntity<ResponseMessage> getBooking(Long id) {
        return queryService.getBooking(id);
    }

    @Override
    public ResponseEntity<ResponseMessage> getAll(String field, String query, String filter, int pageNum, int pageSize, String sortDirection) {
        return queryService.getAll(field, query, filter, pageNum, pageSize, sortDirection);
    }

    @Override
    public ResponseEntity<ResponseMessage> getBookingByStudentId(Long id) {
        return queryService.getBookingByStudentId(id);
    }

    @Override
    public List<Booking> getAllBookings() {
        return queryService.getAllBookings();
    }

    @Override
    public List<Booking> getAllBookingsByStudent(Long id) {
        return queryService.getAllBookingsByStudent(id);
    }

    @Override
    public ResponseEntity<ResponseMessage> borrowBook(BorrowBookDTO request) {
        return workflowService.borrow(request);
    }

    @Override
    public ResponseEntity<ResponseMessage> returnBook(ReturnBookDTO request) {
        return workflowService.returnBook(request);
    }

    @Override
    public ResponseEntity<ResponseMessage> extendBooking(ExtendBookingDTO request) {
        return workflowService.extend(request);
    }

    @Override
    public void changeStatusToOverdue() {
        statusService.changeStatusToOverdue();
    }
}
