/*
 * Nested detail view of one booking: the student and copy parts are built by their own summary
 * factories, and the given, due and extension dates and the status are copied as they are.
 */
package aifu.project.common_domain.dto.booking_dto;

import aifu.project.common_domain.dto.fine_dto.BookCopyFineDTO;
import aifu.project.common_domain.dto.student_dto.StudentSummaryDTO;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.enums.Status;

import java.time.LocalDate;

public record BookingSummaryDTO(
        Long id,
        StudentSummaryDTO student,
        BookCopyFineDTO bookCopy,
        LocalDate givenAt,
        LocalDate dueDate,
        LocalDate extendedAt,
        Status status
) {
    /**
     * Student and copy are handed straight to the nested factories, so those factories decide what
     * happens when either link is missing.
     */
    public static BookingSummaryDTO toDTO(Booking booking) {
        return new BookingSummaryDTO(
                booking.getId(),
                StudentSummaryDTO.toDTO(booking.getStudent()),
                BookCopyFineDTO.toDTO(booking.getBook()),
                booking.getGivenAt(),
                booking.getDueDate(),
                booking.getExtendedAt(),
                booking.getStatus()
        );
    }
}
