/*
 * Declares the booking lookups: one booking by id, a paged search filtered by field and status, a
 * student's bookings, an existence check per user, and the bookings handed to fine creation. Some
 * methods return ready HTTP responses; others return entities for other services.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.entity.Booking;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface BookingQueryService {
    ResponseEntity<ResponseMessage> getBooking(Long id);
    ResponseEntity<ResponseMessage> getAll(String field, String query, String filter, int pageNum, int pageSize, String sortDirection);
    ResponseEntity<ResponseMessage> getBookingByStudentId(Long id);
    List<Booking> getAllBookings();
    List<Booking> getAllBookingsByStudent(Long studentId);
    Booking findBooking(long bookingId);
    boolean hasBookingForUser(Long userId);
    List<Booking> getAllOverdueBookingsForCreateOverdueFine();
}
