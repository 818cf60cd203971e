/*
 * Read view of a damage fine with nested student and copy summaries and the amount; Jackson writes
 * createdAt as a "yyyy-MM-dd HH:mm" string, so seconds are dropped and 14:05:37 is sent as 14:05.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.Fine;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

public record DamageFineDTO(
        Long id,
        StudentFineDTO student,
        BookCopyFineDTO bookCopy,
        Double amount,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
        LocalDateTime createdAt
) {
    public static DamageFineDTO toDTO(Fine fine) {
        return new DamageFineDTO(
                fine.getId(),
                StudentFineDTO.toDTO(fine.getStudent()),
                BookCopyFineDTO.toDTO(fine.getBookCopy()),
                fine.getAmount(),
                fine.getCreatedAt()
        );
    }
}
