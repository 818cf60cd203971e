/*
 * Flat, read-only booking row built by a JPQL constructor expression from the booking, its student
 * and the copy's base book.
 */
package aifu.project.common_domain.dto.booking_dto;

import aifu.project.common_domain.entity.enums.Status;

import java.time.LocalDate;

public record BookingResponse(
        Long id,
        String name,
        String surname,
        String title,
        String inventoryNumber,
        LocalDate dueDate,
        Status status
) {
}
