/*
 * Request body for a lost-book fine: the booking and an amount above zero.
 */
package aifu.project.common_domain.dto.fine_dto;

import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.constraints.NotNull;

public record LostFineCreateDTO(
        @NotNull Long bookingId,
        @DecimalMin(value = "0.0", inclusive = false) Double amount
) {
}
