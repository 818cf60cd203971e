/*
 * Request body carrying a daily penalty price that must be above zero.
 */
package aifu.project.common_domain.dto.fine_dto;

import jakarta.validation.constraints.DecimalMin;

public record PenaltyRateCreateDTO(
        @DecimalMin(value = "0.0", inclusive = false) Double pricePerDay
) {
}
