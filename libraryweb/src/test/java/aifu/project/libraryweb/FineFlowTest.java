/*
 * Exercises fines end to end over HTTP: setting the penalty rate, creating lost, damage and
 * irreparable-damage fines, settling them by money, cancel, revert or book replacement, and
 * listing and serializing them. Each test starts with Ali holding INV-001 for 10 days. The helpers
 * fine and settle wrap the create and settlement endpoints. overdueWithFine makes the shared
 * booking overdue and runs the daily fine creation, so several tests begin from a booking that
 * already carries an overdue fine.
 */
package aifu.project.libraryweb;

import aifu.project.common_domain.dto.fine_dto.FineSummaryDTO;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.FineExtendErrorType;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.libraryweb.service.fine_service.FineDomainService;
import aifu.project.libraryweb.service.fine_service.FineManagementService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class FineFlowTest extends IntegrationTest {

    @Autowired FineManagementService fineManagementService;
    @Autowired FineDomainService fineDomainService;
    @Autowired ObjectMapper objectMapper;

    Student ali;
    BookCopy copy;
    Booking booking;

    @BeforeEach
    void data() throws Exception {
        ali = student("Ali", "Valiyev", "CARD-001");
        copy = copy("INV-001");
        booking = borrow(ali, copy, 10);
    }

    /**
     * Posts a fine of the given type, expects 201, and takes the highest fine id as the one just
     * created.
     */
    long fine(String type, Booking booking, double amount) throws Exception {
        postJson("/api/admin/fine/create/" + type, "{\"bookingId\": %d, \"amount\": %s}".formatted(booking.getId(), amount))
                .andExpect(status().isCreated());
        return jdbc.queryForObject("select max(id) from fine", Long.class);
    }

    /**
     * Returns the HTTP status as text, such as "200" or "404", so a test can compare it without
     * extra matchers.
     */
    String settle(String how, long fineId) throws Exception {
        return postJson("/api/admin/fine/settlement/%s/%d".formatted(how, fineId), "{\"resolveDescription\": \"izoh\"}")
                .andReturn().getResponse().getStatus() + "";
    }

    Booking overdueWithFine() {
        // A rate of 1000 per day from today and a due date of yesterday give the daily job an
        // overdue booking to fine.
        jdbc.update("insert into penalty_rate (price_per_day, start_date, deleted) values (1000, current_date, false)");
        booking.setDueDate(LocalDate.now().minusDays(1));
        booking.setStatus(Status.OVERDUE);
        bookingRepository.save(booking);
        fineManagementService.createDailyFinesForOverdueBookings();
        return booking;
    }

    /**
     * 1000 and then 1500 are accepted. A repeat of 1500 is refused with the current rate in data,
     * and 0 is refused. One rate row ends up deleted with end date today: the 1000 rate, closed
     * when 1500 replaced it.
     */
    @Test
    void setsThePenaltyRateAndRefusesTheSameValue() throws Exception {
        postJson("/api/admin/penalty-rate", "{\"pricePerDay\": 1000}").andExpect(status().isOk());
        postJson("/api/admin/penalty-rate", "{\"pricePerDay\": 1500}").andExpect(status().isOk());
        postJson("/api/admin/penalty-rate", "{\"pricePerDay\": 1500}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.data.pricePerDay").value(1500.0));
        postJson("/api/admin/penalty-rate", "{\"pricePerDay\": 0}").andExpect(status().isBadRequest());
        getUrl("/api/admin/penalty-rate/active").andExpect(jsonPath("$.data.pricePerDay").value(1500.0));
        assertThat(count("select count(*) from penalty_rate where deleted and end_date = current_date")).isEqualTo(1);
    }

    @Test
    void lostFineIsSeenPaidAndListedAsResolved() throws Exception {
        // A lost fine marks both the copy and the booking LOST but keeps the booking, which the
        // settlement detail still links.
        long fineId = fine("lost", booking, 50000);
        assertThat(copyStatus(copy)).isEqualTo("LOST");
        assertThat(bookingRepository.findById(booking.getId()).orElseThrow().getStatus()).isEqualTo(Status.LOST);
        getUrl("/api/admin/fine/settlement/" + fineId)
                .andExpect(jsonPath("$.data.booking.bookingId").value(booking.getId()))
                .andExpect(jsonPath("$.data.amount").value(50000.0));

        // Paying by money closes the booking into one history row and stores the payment method
        // and the description.
        assertThat(settle("money", fineId)).isEqualTo("200");
        assertThat(bookingRepository.count()).isZero();
        assertThat(count("select count(*) from history")).isEqualTo(1);
        getUrl("/api/admin/fine/settlement/" + fineId)
                .andExpect(jsonPath("$.data.paymentMethod").value("MONEY"))
                .andExpect(jsonPath("$.data.resolveDescription").value("izoh"));
        // The fine then appears under resolved and not under unresolved.
        getUrl("/api/admin/fine?status=resolved").andExpect(jsonPath("$.data.data[0].id").value(fineId));
        getUrl("/api/admin/fine?status=unresolved").andExpect(jsonPath("$.data.totalElements").value(0));
    }

    @Test
    void damageFineClosesTheBookingAndTheCopyCanBeLentAgain() throws Exception {
        // Unlike a lost fine, a damage fine closes the booking at once: the copy is AVAILABLE, a
        // RETURN_BOOK activity is logged, and the copy can be lent again.
        long fineId = fine("damage", booking, 10000);
        assertThat(bookingRepository.count()).isZero();
        assertThat(copyStatus(copy)).isEqualTo("AVAILABLE");
        assertThat(count("select count(*) from admin_activity where action_type = 'RETURN_BOOK'")).isEqualTo(1);
        getUrl("/api/admin/fine/settlement/" + fineId).andExpect(jsonPath("$.data.amount").value(10000.0));
        borrow(ali, copy, 5);
        assertThat(copyStatus(copy)).isEqualTo("TAKEN");
    }

    @Test
    void refusesASecondLossFineAndBadInput() throws Exception {
        fine("irreparable-damage", booking, 30000);
        // Irreparable damage marks the copy IRREPARABLE_DAMAGE, and a later lost fine on the same
        // booking is refused with 409.
        assertThat(copyStatus(copy)).isEqualTo("IRREPARABLE_DAMAGE");
        postJson("/api/admin/fine/create/lost", "{\"bookingId\": %d, \"amount\": 5}".formatted(booking.getId()))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.message").value("Talabaga ushbu kitobni YAROQSIZLIK jarimasi allaqachon biriktirilgan."));
        // Amount 0 and a missing bookingId give 400; an unknown booking gives 404.
        postJson("/api/admin/fine/create/damage", "{\"bookingId\": %d, \"amount\": 0}".formatted(booking.getId()))
                .andExpect(status().isBadRequest());
        postJson("/api/admin/fine/create/damage", "{\"amount\": 5}").andExpect(status().isBadRequest());
        postJson("/api/admin/fine/create/lost", "{\"bookingId\": 999, \"amount\": 5}").andExpect(status().isNotFound());
    }

    @Test
    void eachSettlementTakesOnlyItsFineTypes() throws Exception {
        // Each wrong pairing gives 404: cancel on lost, revert on irreparable damage, and both
        // book-replacement and revert on damage.
        long lost = fine("lost", booking, 50000);
        assertThat(settle("cancel", lost)).isEqualTo("404");
        BookCopy other = copy("INV-002");
        long irreparable = fine("irreparable-damage", borrow(ali, other, 5), 40000);
        assertThat(settle("revert", irreparable)).isEqualTo("404");
        long damage = fine("damage", borrow(ali, copy("INV-003"), 5), 100);
        assertThat(settle("book-replacement", damage)).isEqualTo("404");
        assertThat(settle("revert", damage)).isEqualTo("404");

        // Book replacement keeps the copy IRREPARABLE_DAMAGE, while revert on the lost fine makes
        // the copy AVAILABLE. The damage fine closed its booking at creation, so all three
        // bookings are gone and three history rows exist.
        assertThat(settle("book-replacement", irreparable)).isEqualTo("200");
        assertThat(copyStatus(other)).isEqualTo("IRREPARABLE_DAMAGE");
        assertThat(settle("revert", lost)).isEqualTo("200");
        assertThat(copyStatus(copy)).isEqualTo("AVAILABLE");
        assertThat(bookingRepository.count()).isZero();
        assertThat(count("select count(*) from history")).isEqualTo(3);
        assertThat(settle("money", damage)).isEqualTo("200");
        // Paying the damage fine a second time gives 404, since it is already resolved.
        assertThat(settle("money", damage)).isEqualTo("404");
        // All three fines end resolved, with a resolved time and no booking link.
        assertThat(count("select count(*) from fine where resolved and booking_id is null and resolved_time is not null")).isEqualTo(3);
    }

    @Test
    void overdueFineIsCancelledAndSurvivesTheReturn() throws Exception {
        overdueWithFine();
        long overdue = jdbc.queryForObject("select id from fine", Long.class);
        getUrl("/api/admin/fine/settlement/" + overdue)
                .andExpect(jsonPath("$.data.rate.pricePerDay").value(1000.0))
                .andExpect(jsonPath("$.data.booking.bookingId").value(booking.getId()));
        // An overdue fine alone does not block the return, and afterwards the fine survives
        // without its booking link.
        postJson("/api/admin/booking/return", "{\"bookingId\": %d}".formatted(booking.getId())).andExpect(status().isOk());
        getUrl("/api/admin/fine/settlement/" + overdue).andExpect(jsonPath("$.data.booking").doesNotExist());
        // Cancel settles the overdue fine as resolved with no payment method.
        assertThat(settle("cancel", overdue)).isEqualTo("200");
        getUrl("/api/admin/fine/settlement/" + overdue).andExpect(jsonPath("$.data.paymentMethod").doesNotExist())
                .andExpect(jsonPath("$.data.isResolved").value(true));
    }

    @Test
    void lossFineOnAnOverdueBookingEndsInTheCodesOwnAnswers() throws Exception {
        overdueWithFine();
        long lost = fine("lost", booking, 50000);
        // When the booking has both an overdue fine and a lost fine, extension is refused with the
        // UNPAID_LOSS message, not OVERDUE_FINE.
        postJson("/api/admin/booking/extend", "{\"bookingId\": %d, \"extendDays\": 3}".formatted(booking.getId()))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.message").value(FineExtendErrorType.UNPAID_LOSS.getMessage()));
        postJson("/api/admin/booking/return", "{\"bookingId\": %d}".formatted(booking.getId()))
                .andExpect(status().isConflict());
        // The return check reports code 1 for this booking.
        assertThat(fineDomainService.getTypeCodeFineForReturnBooking(booking.getId())).isEqualTo(1);
        // Paying the lost fine closes the booking while the overdue fine stays unresolved.
        assertThat(settle("money", lost)).isEqualTo("200");
        assertThat(bookingRepository.count()).isZero();
        assertThat(count("select count(*) from fine where type = 'OVERDUE' and not resolved")).isEqualTo(1);
    }

    @Test
    void lossFinesAreShownAfterTheirBookingIsDeleted() throws Exception {
        long lost = fine("lost", booking, 50000);
        long irreparable = fine("irreparable-damage", borrow(ali, copy("INV-002"), 5), 40000);
        // Deleting the booking rows straight through JDBC checks that loss fines still load: the
        // lost fine shows no booking and the irreparable one keeps its amount.
        jdbc.update("delete from booking");
        getUrl("/api/admin/fine/settlement/" + lost).andExpect(status().isOk()).andExpect(jsonPath("$.data.booking").doesNotExist());
        getUrl("/api/admin/fine/settlement/" + irreparable).andExpect(status().isOk()).andExpect(jsonPath("$.data.amount").value(40000.0));
    }

    @Test
    void fineSummaryWritesAfternoonHours() throws Exception {
        // Serializing a FineSummaryDTO writes both timestamps as a date plus 24-hour time, so
        // 14:30 stays 14:30.
        LocalDateTime afternoon = LocalDateTime.of(2026, 1, 5, 14, 30);
        assertThat(objectMapper.writeValueAsString(new FineSummaryDTO(1L, "LOST", null, null, 1.0, null, true, afternoon, afternoon)))
                .contains("\"createdAt\":\"2026-01-05 14:30\"", "\"resolvedTime\":\"2026-01-05 14:30\"");
    }

    @Test
    void listsFinesByFieldAndStatus() throws Exception {
        // Ali gets a lost fine and Laylo a damage fine, so each filter can pick out one of them.
        fine("lost", booking, 50000);
        Student laylo = student("Laylo", "Karimova", "CARD-002");
        fine("damage", borrow(laylo, copy("INV-002"), 5), 100);
        String url = "/api/admin/fine?field=%s&query=%s";
        // studentId for Laylo finds DAMAGE, and fullName "ALI~valiyev" finds Ali's LOST fine
        // regardless of case. Laylo's damage fine is unresolved, so the resolved filter on her
        // card finds none.
        getUrl(url.formatted("studentId", laylo.getId())).andExpect(jsonPath("$.data.data[0].type").value("DAMAGE"));
        getUrl(url.formatted("fullName", "ALI~valiyev")).andExpect(jsonPath("$.data.data[0].type").value("LOST"));
        getUrl(url.formatted("cardNumber", "CARD-002") + "&status=resolved").andExpect(jsonPath("$.data.totalElements").value(0));
        // the query orders by createdAt first, so only paging is checked here
        getUrl("/api/admin/fine?sortDirection=asc&pageSize=1")
                .andExpect(jsonPath("$.data.totalPages").value(2))
                .andExpect(jsonPath("$.data.data.length()").value(1));
        // Each of these is rejected with 400: studentId without a query, a non-numeric studentId,
        // a fullName without "~", and an unknown field.
        getUrl("/api/admin/fine?field=studentId").andExpect(status().isBadRequest());
        getUrl(url.formatted("studentId", "abc")).andExpect(status().isBadRequest());
        getUrl(url.formatted("fullName", "ali")).andExpect(status().isBadRequest());
        getUrl(url.formatted("unknown", "x")).andExpect(status().isBadRequest());
    }
}
