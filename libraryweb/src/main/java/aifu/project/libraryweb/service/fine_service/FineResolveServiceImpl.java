/*
 * Closes open fines in one of four ways and returns the closed fine as a ResolvedFineDTO inside an
 * HTTP 200 ResponseMessage. Each public method first loads the fine through fineRepository,
 * limited to unresolved fines of the penalty types that method accepts. It throws
 * FineNotFoundException when nothing matches, so an already resolved fine or one of another type
 * is rejected the same way as a missing id. The shared closeFine step marks the fine resolved,
 * records method, time and description, detaches the booking and saves. Lost or irreparable-damage
 * paths also end the booking through BookingWorkflowService.
 */
package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.FineResolveDescriptionDTO;
import aifu.project.common_domain.dto.fine_dto.ResolvedFineDTO;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Fine;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.common_domain.entity.enums.PaymentMethod;
import aifu.project.common_domain.entity.enums.PenaltyType;
import aifu.project.common_domain.exceptions.FineNotFoundException;
import aifu.project.libraryweb.repository.FineRepository;
import aifu.project.libraryweb.service.book_copy_service.BookCopyDomainService;
import aifu.project.libraryweb.service.booking_serivce.BookingWorkflowService;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class FineResolveServiceImpl implements FineResolveService {

    private final FineRepository fineRepository;
    private final BookingWorkflowService bookingWorkflowService;
    private final BookCopyDomainService bookCopyDomainService;

    @Override
    public ResponseEntity<ResponseMessage> payment(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        log.info("Tolov bajarilish jarayoni...");

        // PenaltyType.values() passes every penalty type, so an unresolved fine of any type can be
        // closed by money payment.
        Fine fine = fineRepository.findByIdAndTypeAndResolvedFalse(id, PenaltyType.values())
                .orElseThrow(() -> new FineNotFoundException(id));

        // Only lost or irreparably damaged copies end the booking on payment. returnBook runs
        // before closeFine because closeFine sets the fine's booking to null.
        if (fine.getType() == PenaltyType.LOST || fine.getType() == PenaltyType.IRREPARABLE_DAMAGE)  {
            // book return process
            Booking booking = fine.getBooking();
            bookingWorkflowService.returnBook(booking);
        }
        // close fine as paid with money
        closeFine(fine, PaymentMethod.MONEY, resolveDescriptionDTO);

        ResolvedFineDTO response = ResolvedFineDTO.toDTO(fine);
        log.info("Tolov bajarilish jarayoni tugadi.");
        return ResponseEntity.status(HttpStatus.OK)
                .body(new ResponseMessage(true, "Jarima to'lov orqali yopildi", response));
    }

    @Override
    public ResponseEntity<ResponseMessage> bookReplacement(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        log.info("O'ringa orin kitob berish jarayoni...");

        // Replacing the book applies only to LOST and IRREPARABLE_DAMAGE fines; any other type
        // ends in FineNotFoundException.
        PenaltyType[] types = new PenaltyType[]{PenaltyType.LOST, PenaltyType.IRREPARABLE_DAMAGE};
        Fine fine = fineRepository.findByIdAndTypeAndResolvedFalse(id, types)
                .orElseThrow(() -> new FineNotFoundException(id));

        // The booking is captured before closeFine clears it on the fine, then returned
        // afterwards.
        Booking booking = fine.getBooking();
        // close fine
        closeFine(fine, PaymentMethod.BOOK_REPLACEMENT, resolveDescriptionDTO);
        bookingWorkflowService.returnBook(booking);

        ResolvedFineDTO response = ResolvedFineDTO.toDTO(fine);
        log.info("O'ringa orin kitob berish tugadi.");
        return ResponseEntity.status(HttpStatus.OK)
                .body(new ResponseMessage(true,
                        "Jarima o'ringa o'rin kitob berish orqali yopildi", response));
    }

    @Override
    public ResponseEntity<ResponseMessage> revert(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        log.info("Yo'qolgan kitobni qaytarish orqali Jarmini tugatish jarayoni...");

        // Only a LOST fine can be settled by bringing the missing copy back.
        PenaltyType[] types = new PenaltyType[]{PenaltyType.LOST};
        Fine fine = fineRepository.findByIdAndTypeAndResolvedFalse(id, types)
                .orElseThrow(() -> new FineNotFoundException(id));

        Booking booking = fine.getBooking();
        BookCopy bookCopy = fine.getBookCopy();
        // fine close and change copy to available status
        closeFine(fine, PaymentMethod.RETURNED_FOUND_BOOK, resolveDescriptionDTO);
        bookingWorkflowService.returnBook(booking);
        // Only this path puts the copy itself back to AVAILABLE, after the booking has been
        // returned.
        bookCopyDomainService.changeStatus(bookCopy, BookCopyStatus.AVAILABLE);

        ResolvedFineDTO response = ResolvedFineDTO.toDTO(fine);
        log.info("Yo'qolgan kitob qaytarish  orqali Jarmini tugatish tugadi.");
        return ResponseEntity.status(HttpStatus.OK)
                .body(new ResponseMessage(true, "Jarima kitobni qaytarish orqali yopildi", response));
    }

    @Override
    public ResponseEntity<ResponseMessage> cancelFine(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        log.info("Vaqti otib ketgan ijara Jarimasini rad etish jarayoni...");

        // Only OVERDUE fines can be cancelled; closeFine then stores a null payment method.
        PenaltyType[] types = new PenaltyType[]{PenaltyType.OVERDUE};
        Fine fine = fineRepository.findByIdAndTypeAndResolvedFalse(id, types)
                .orElseThrow(() -> new FineNotFoundException(id));

        // fine close
        closeFine(fine, null, resolveDescriptionDTO);

        ResolvedFineDTO response = ResolvedFineDTO.toDTO(fine);
        log.info("Vaqti otib ketgan ijara Jarimasini rad etish jarayoni tugatildi...");
        return ResponseEntity.status(HttpStatus.OK)
                .body(new ResponseMessage(true, "Jarima rad etildi", response));
    }

    /**
     * Mutates the fine in place before saving, so callers build their ResolvedFineDTO from the
     * same object afterwards and must read the booking beforehand.
     */
    private void closeFine(Fine fine, PaymentMethod paymentMethod, FineResolveDescriptionDTO resolveDescriptionDTO) {
        fine.setResolved(true);
        fine.setPaymentMethod(paymentMethod);
        // Drops the sub-second part: 10:15:30.123456789 is stored as 10:15:30.
        fine.setResolvedTime(LocalDateTime.now().withNano(0));
        fine.setBooking(null);
        fine.setResolveDescription(resolveDescriptionDTO.resolveDescription());
        fineRepository.save(fine);
    }

}
