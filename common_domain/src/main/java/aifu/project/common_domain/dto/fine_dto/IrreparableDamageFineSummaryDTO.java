/*
 * Read view of an irreparable-damage fine that adds the linked booking to the student, the copy,
 * the amount and a creation time written to the minute.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.Fine;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

public record IrreparableDamageFineSummaryDTO(
        Long id,
        StudentFineDTO student,
        BookCopyFineDTO bookCopy,
        OverdueFineBookingDTO booking,
        Double amount,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
        LocalDateTime createdAt
) {
    /**
     * The fine's booking column is set to null in the database when that booking is deleted, so
     * the booking part is built only when a booking is present and is null otherwise.
     */
    public static IrreparableDamageFineSummaryDTO toDTO(Fine fine) {
        return new IrreparableDamageFineSummaryDTO(
                fine.getId(),
                StudentFineDTO.toDTO(fine.getStudent()),
                BookCopyFineDTO.toDTO(fine.getBookCopy()),
                fine.getBooking() != null ? OverdueFineBookingDTO.toDTO(fine.getBooking()) : null,
                fine.getAmount(),
                fine.getCreatedAt()
        );
    }
}
