/*
 * Runs the daily overdue pass on the library.overdue.cron schedule: it marks late bookings
 * overdue, raises the amounts of existing daily fines, then creates daily fines for overdue
 * bookings.
 */
package aifu.project.libraryweb.scheduler;

import aifu.project.libraryweb.service.booking_serivce.BookingService;
import aifu.project.libraryweb.service.fine_service.FineManagementService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class OverdueScheduler {

    private final BookingService bookingService;
    private final FineManagementService fineManagementService;

    @Scheduled(cron = "${library.overdue.cron}")
    public void processOverdue() {
        log.info("Kunlik kechikishlarni qayta ishlash jarayoni...");
        // Comes first because new daily fines are made for bookings already in OVERDUE status.
        bookingService.changeStatusToOverdue();
        fineManagementService.updateAmountDailyFines();
        fineManagementService.createDailyFinesForOverdueBookings();
        log.info("Kunlik kechikishlarni qayta ishlash jarayoni tugadi.");
    }
}
