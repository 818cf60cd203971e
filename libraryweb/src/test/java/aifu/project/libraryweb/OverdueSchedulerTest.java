/*
 * Checks the overdue job against bookings stored in the database. A booking due before today turns
 * OVERDUE and gets one fine at the daily rate, while a booking due today stays APPROVED. Running
 * the job again on the same day adds no second fine, but a fine created on an earlier day grows by
 * the rate. Each test first sets a rate of 1000 per day through the endpoint and creates the
 * student ali.
 */
package aifu.project.libraryweb;

import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.libraryweb.scheduler.OverdueScheduler;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class OverdueSchedulerTest extends IntegrationTest {

    @Autowired OverdueScheduler overdueScheduler;

    Student ali;

    @BeforeEach
    void rate() throws Exception {
        // A rate of 1000 per day is why the fine amounts asserted below are multiples of 1000.
        postJson("/api/admin/penalty-rate", "{\"pricePerDay\": 1000}");
        ali = student("Ali", "Valiyev", "CARD-001");
    }

    /**
     * Lends for 10 days through HTTP, then overwrites the due date in the repository to place the
     * booking in the past without waiting.
     */
    Booking dueOn(String inventoryNumber, LocalDate dueDate) throws Exception {
        Booking booking = borrow(ali, copy(inventoryNumber), 10);
        booking.setDueDate(dueDate);
        return bookingRepository.save(booking);
    }

    @Test
    void bookingDueYesterdayBecomesOverdueWithOneFineAndCannotBeExtended() throws Exception {
        Booking late = dueOn("INV-001", LocalDate.now().minusDays(1));
        Booking onTime = dueOn("INV-002", LocalDate.now());

        // Run twice so the asserts show that a second run on the same day neither adds a fine nor
        // raises the existing one: the count stays 1 and the amount stays 1000.
        overdueScheduler.processOverdue();
        overdueScheduler.processOverdue();

        assertThat(bookingRepository.findById(late.getId()).orElseThrow().getStatus()).isEqualTo(Status.OVERDUE);
        assertThat(bookingRepository.findById(onTime.getId()).orElseThrow().getStatus()).isEqualTo(Status.APPROVED);
        assertThat(jdbc.queryForList("select amount from fine where type = 'OVERDUE' and booking_id = ?", Double.class, late.getId()))
                .containsExactly(1000.0);
        assertThat(count("select count(*) from fine")).isEqualTo(1);
        // Extending a booding that is already OVERDUE is answered with 409 Conflict.
        postJson("/api/admin/booking/extend", "{\"bookingId\": %d, \"extendDays\": 3}".formatted(late.getId()))
                .andExpect(status().isConflict());
    }

    @Test
    void fineMadeBeforeTodayGrowsByTheDailyPrice() throws Exception {
        dueOn("INV-001", LocalDate.now().minusDays(2));
        dueOn("INV-002", LocalDate.now().minusDays(1));
        overdueScheduler.processOverdue();
        // Moves only the first fine, the one for INV-001, one day back. Trace: the first run gives
        // both bookings 1000, and after the shift the second run raises the older fine to 2000
        // while the fine made today stays at 1000.
        jdbc.update("update fine set created_at = created_at - interval '1 day' where id = (select min(id) from fine)");

        overdueScheduler.processOverdue();

        assertThat(jdbc.queryForList("select amount from fine order by id", Double.class)).containsExactly(2000.0, 1000.0);
    }
}
