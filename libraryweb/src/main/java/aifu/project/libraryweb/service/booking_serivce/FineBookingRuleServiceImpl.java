/*
 * Enforces fine rules before a booking is extended or returned. Each check may skip based on the
 * booking's status, then asks the fine service for a type code and throws a business-rule
 * exception when that code maps to an error type.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.enums.FineExtendErrorType;
import aifu.project.common_domain.entity.enums.FineReturnErrorType;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.common_domain.exceptions.BusinessRuleViolationException;
import aifu.project.libraryweb.service.fine_service.FineDomainService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class FineBookingRuleServiceImpl implements FineBookingRuleService {

    private final FineDomainService fineDomainService;


    @Override
    public void validateExtend(Booking booking) {
        // An APPROVED booking passes without a fine lookup.
        if (booking.getStatus() == Status.APPROVED) return;
        Integer code = fineDomainService.getTypeCodeFineForExtendBooking(booking.getId());
        // A null code lets the extension proceed.
        if (code == null) return;

        FineExtendErrorType error = FineExtendErrorType.fromCode(code);
        // A code that fromCode does not map gives null, so the extension also proceeds.
        if (error != null) {
            log.error("{} Booking ID: {}", error.getMessage(), booking.getId());
            throw new BusinessRuleViolationException(error.getMessage());
        }
    }

    @Override
    public void validateReturn(Booking booking) {
        // Only LOST or IRREPARABLE_DAMAGE bookings are checked; every other status returns at
        // once.
        if (booking.getStatus() != Status.LOST && booking.getStatus() != Status.IRREPARABLE_DAMAGE) return;
        Integer code = fineDomainService.getTypeCodeFineForExtendBooking(booking.getId());
        if (code == null) return;
        // Code 3 is handled before mapping: the booking is detached from its fine and the return
        // proceeds.
        if (code == 3) {
            fineDomainService.detachBookingFromFine(booking.getId());
            return;
        }
        FineReturnErrorType error = FineReturnErrorType.fromCode(code);
        // A mapped code throws, which stops the caller's return before the book copy's status
        // changes.
        if (error != null) {
            log.error("{} Booking ID: {}", error.getMessage(), booking.getId());
            throw new BusinessRuleViolationException(error.getMessage());
        }
    }

}
