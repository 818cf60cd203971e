/*
 * Read view of an overdue fine that carries the penalty rate record linked to the fine, along with
 * the student, copy, booking, amount and a creation time written to the minute.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.Fine;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

public record OverdueFineSummaryDTO(
        Long id,
        StudentFineDTO student,
        BookCopyFineDTO bookCopy,
        OverdueFineBookingDTO booking,
        PenaltyRateShortDTO rate,
        Double amount,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
        LocalDateTime createdAt
) {
    /**
     * The booking is checked for null because deleting a booking clears the link; the rate is
     * passed to its factory without a check.
     */
    public static OverdueFineSummaryDTO toDTO(Fine fine) {
        return new OverdueFineSummaryDTO(
                fine.getId(),
                StudentFineDTO.toDTO(fine.getStudent()),
                BookCopyFineDTO.toDTO(fine.getBookCopy()),
                fine.getBooking() != null ? OverdueFineBookingDTO.toDTO(fine.getBooking()) : null,
                PenaltyRateShortDTO.toDTO(fine.getRate()),
                fine.getAmount(),
                fine.getCreatedAt()
        );
    }
}
