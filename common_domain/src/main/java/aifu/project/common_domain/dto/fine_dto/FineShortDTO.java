/*
 * Flat fine row that joins student, book copy and fine fields in one level. It has no mapping
 * method, so callers fill every component themselves.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.enums.PenaltyType;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

/**
 * Jackson writes createdAt as a string down to the minute, dropping seconds.
 */
public record FineShortDTO(
        Long id,
        String name,
        String surname,
        String faculty,
        String bookAuthor,
        String bookTitle,
        String inventoryNumber,
        Double amount,
        PenaltyType type,
        Boolean resolved,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm")
        LocalDateTime createdAt
) {
}
