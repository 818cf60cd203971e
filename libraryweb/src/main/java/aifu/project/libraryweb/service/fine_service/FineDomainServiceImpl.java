/*
 * Passes both type-code lookups straight to FineRepository and implements the detach step. The
 * detach step loads the fine tied to a booking, clears its booking reference and saves it. The
 * injected repository is the only state the class holds.
 */
package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.entity.Fine;
import aifu.project.libraryweb.repository.FineRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class FineDomainServiceImpl implements FineDomainService{
    private final FineRepository fineRepository;

    @Override
    public Integer getTypeCodeFineForReturnBooking(Long bookingId) {
        return fineRepository.getTypeCodeFineForReturnBooking(bookingId);
    }

    @Override
    public Integer getTypeCodeFineForExtendBooking(Long bookingId) {
        return fineRepository.getTypeCodeFineForExtendBooking(bookingId);
    }

    @Override
    public void detachBookingFromFine(Long bookingId) {
        log.info("Jarima dan Bookingni ajratish jarayoni... Booking ID: {}", bookingId);

        Fine fine = fineRepository.findFineByBookingId(bookingId);
        // A booking with no fine is not an error here; the method only logs and returns without
        // touching the repository.
        if (fine != null) {
            // Nulling the booking and saving persists the cleared link; the fine row itself is
            // kept, still pointing to its student and copy.
            fine.setBooking(null);
            fineRepository.save(fine);
            log.info("Jarima dan Booking ajratildi. Fine ID: {}", fine.getId());
        } else {
            log.info("Booking ga biriktirilgan jarima topilmadi. Booking ID: {}", bookingId);
        }

        log.info("Jarima dan Bookingni ajratish jarayoni tugadi.");
    }
}
