/*
 * Builds a fine view through the same path as FineSummaryDTO and adds the resolve description. The
 * student and copy parts come from their own toDTO methods, and both timestamps are written as
 * minute-precision strings.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.dto.student_dto.StudentSummaryDTO;
import aifu.project.common_domain.entity.Fine;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

public record ResolvedFineDTO(
        Long id,
        String type,
        StudentSummaryDTO student,
        BookCopyFineDTO bookCopy,
        Double amount,
        String paymentMethod,
        Boolean isResolved,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
        LocalDateTime createdAt,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
        LocalDateTime resolvedTime,
        String resolveDescription
) {
    /**
     * The type, student and book copy must be non-null because they are dereferenced. A missing
     * payment method maps to null. The resolve description is passed through as stored, and may be
     * null.
     */
    public static ResolvedFineDTO toDTO(Fine fine) {
        return new ResolvedFineDTO(
                fine.getId(),
                fine.getType().name(),
                StudentSummaryDTO.toDTO(fine.getStudent()),
                BookCopyFineDTO.toDTO(fine.getBookCopy()),
                fine.getAmount(),
                fine.getPaymentMethod()!=null?fine.getPaymentMethod().name():null,
                fine.isResolved(),
                fine.getCreatedAt(),
                fine.getResolvedTime(),
                fine.getResolveDescription()
        );
    }
}
