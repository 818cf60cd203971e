/*
 * Exposes a booking's id with the date it was given out and its due date.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.Booking;

import java.time.LocalDate;

public record OverdueFineBookingDTO(
        Long bookingId,
        LocalDate givenAt,
        LocalDate dueDate
) {
    /**
     * Copies the three fields one to one. The dates have no format annotation, so Jackson's
     * default LocalDate output applies.
     */
    public static OverdueFineBookingDTO toDTO(Booking booking){
        return new OverdueFineBookingDTO(
                booking.getId(),
                booking.getGivenAt(),
                booking.getDueDate()
        );
    }
}
