/*
 * Read view of a penalty rate: its id, daily price and one date, which Jackson writes as a plain
 * year-month-day string.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.PenaltyRate;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;

public record PenaltyRateShortDTO(
        Integer id,
        Double pricePerDay,
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
        LocalDate createdAt
) {
    /**
     * createdAt is filled from the entity's start date, so the JSON field carries that date under
     * a different name.
     */
    public static PenaltyRateShortDTO toDTO(PenaltyRate entity) {
        return new PenaltyRateShortDTO(
                entity.getId(),
                entity.getPricePerDay(),
                entity.getStartDate()
        );
    }
}
