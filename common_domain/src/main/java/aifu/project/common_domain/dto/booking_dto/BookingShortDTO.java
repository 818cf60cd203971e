/*
 * Flattens a booking into a table row with the student's name, the base book's title, the copy's
 * inventory number, the loan dates and the status, ready for paged listings.
 */
package aifu.project.common_domain.dto.booking_dto;

import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.Status;

import java.time.LocalDate;

public record BookingShortDTO(
        Long id,
        String name,
        String surname,
        String title,
        String inventoryNumber,
        LocalDate givenAt,
        LocalDate dueDate,
        Status status
) {
    /**
     * Walks from booking to student and from booking to copy to base book, so a null link at any
     * step throws NullPointerException; only bookings with a student and a copy whose base book is
     * set can be mapped.
     */
    public static BookingShortDTO toDTO(Booking booking) {
        Student student = booking.getStudent();
        BookCopy bookCopy = booking.getBook();
        return new BookingShortDTO(
                booking.getId(),
                student.getName(),
                student.getSurname(),
                bookCopy.getBook().getTitle(),
                bookCopy.getInventoryNumber(),
                booking.getGivenAt(),
                booking.getDueDate(),
                booking.getStatus()
        );
    }
}
