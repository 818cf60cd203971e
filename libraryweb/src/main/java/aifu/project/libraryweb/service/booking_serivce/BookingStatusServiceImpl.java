/*
 * Changes booking statuses through BookingRepository. The sweep loads bookings expired as of
 * today, sets each one to OVERDUE and saves them in one batch. The single-booking change saves
 * first and logs afterwards.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.libraryweb.repository.BookingRepository;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookingStatusServiceImpl implements BookingStatusService {

    private final BookingRepository bookingRepository;

    @Override
    public void changeStatusToOverdue() {
        // Today's date is the cutoff; the repository query decides which bookings count as
        // expired.
        List<Booking> expiredBookings = bookingRepository.findExpiredBookings(LocalDate.now());
        expiredBookings.forEach(booking -> booking.setStatus(Status.OVERDUE));
        // Statuses are set in memory and written together; with no expired bookings nothing is
        // saved.
        bookingRepository.saveAll(expiredBookings);
    }

    @Override
    public void changeBookingStatus(Booking booking, Status status) {
        booking.setStatus(status);
        bookingRepository.save(booking);
        log.info("Booking status '{}' ga o'zgaritildi", status.name());
    }

    @Override
    public Integer getBookingStatusCode(Long bookingId) {
        return bookingRepository.getStatusCode(bookingId);
    }
}
