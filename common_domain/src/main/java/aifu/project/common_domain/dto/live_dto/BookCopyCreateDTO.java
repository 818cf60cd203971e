/*
 * Request body for creating one copy, checked by Bean Validation. Shelf location, notes and EPC
 * are optional.
 */
package aifu.project.common_domain.dto.live_dto;

import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

/**
 * The inventory number must be non-blank and baseBookId non-null. A price, when given, must exceed
 * zero, and a failure reports the custom message.
 */
public record BookCopyCreateDTO(
        @NotBlank String inventoryNumber,
        String shelfLocation,
        @DecimalMin(value = "0.0", inclusive = false, message = "Xato qiymat kiritildi") Double price,
        String notes,
        @NotNull Integer baseBookId,
        String epc
) {
}
