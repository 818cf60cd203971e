/*
 * Drives the lending flow end to end over HTTP through the booking, history and fine endpoints,
 * then checks the database through repositories and SQL counts. The helpers student, copy, borrow,
 * postJson, getUrl, count and copyStatus, plus the jdbc and bookingRepository fields, come from
 * IntegrationTest. The tests cover lending several copies at once, returning into history,
 * extending, refusals and booking search.
 */
package aifu.project.libraryweb;

import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Notification;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.FineExtendErrorType;
import aifu.project.common_domain.entity.enums.FineReturnErrorType;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.libraryweb.repository.NotificationRepository;
import aifu.project.libraryweb.service.fine_service.FineManagementService;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class BookingFlowTest extends IntegrationTest {

    @Autowired NotificationRepository notificationRepository;
    @Autowired FineManagementService fineManagementService;

    Student ali;
    BookCopy first;
    BookCopy second;

    /**
     * Runs before each test, so every test gets a new student Ali with card CARD-001 and two new
     * copies, INV-001 and INV-002.
     */
    @BeforeEach
    void data() {
        ali = student("Ali", "Valiyev", "CARD-001");
        first = copy("INV-001");
        second = copy("INV-002");
    }

    /**
     * One borrow call carrying two entries lends both copies and logs one BORROW_BOOK activity per
     * copy. Each due date is today plus its own days, so the 10-day entry is due today plus 10.
     */
    @Test
    void lendsTwoCopiesInOneCallAndListsThem() throws Exception {
        postJson("/api/admin/booking/borrow", """
                {"studentId": %d, "bookingDataDTO": [{"bookCopyId": %d, "days": 10}, {"bookCopyId": %d, "days": 5}]}"""
                .formatted(ali.getId(), first.getId(), second.getId()))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.success").value(true));

        assertThat(copyStatus(first)).isEqualTo("TAKEN");
        assertThat(copyStatus(second)).isEqualTo("TAKEN");
        assertThat(count("select count(*) from admin_activity where action_type = 'BORROW_BOOK'")).isEqualTo(2);
        getUrl("/api/admin/booking/student/" + ali.getId())
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[*].dueDate").value(hasItem(LocalDate.now().plusDays(10).toString())));
    }

    @Test
    void takesBackIntoHistory() throws Exception {
        Booking booking = borrow(ali, first, 10);
        // Tying a notification to the booking lets the test check that returning the book removes
        // it along with the booking.
        Notification notification = new Notification();
        notification.setBooking(booking);
        notificationRepository.save(notification);

        postJson("/api/admin/booking/return", "{\"bookingId\": %d}".formatted(booking.getId()))
                .andExpect(status().isOk());

        // After the return the copy is AVAILABLE again, the booking is gone, and one RETURN_BOOK
        // activity is logged.
        assertThat(copyStatus(first)).isEqualTo("AVAILABLE");
        assertThat(bookingRepository.count()).isZero();
        assertThat(notificationRepository.count()).isZero();
        assertThat(count("select count(*) from admin_activity where action_type = 'RETURN_BOOK'")).isEqualTo(1);
        // queryForObject needs exactly one row, so this line also checks that a single history row
        // was written.
        long historyId = jdbc.queryForObject("select id from history", Long.class);
        // The history entry names the copy's inventory number, today's return date, and the
        // logged-in librarian's email as returnedBy.
        getUrl("/api/admin/history/" + historyId)
                .andExpect(jsonPath("$.data.bookCopy.inventoryNumber").value("INV-001"))
                .andExpect(jsonPath("$.data.returnedAt").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.data.returnedBy").value(EMAIL));
        // Searching by the student id finds the one row; an unmatched card number finds none.
        getUrl("/api/admin/history?field=student&query=" + ali.getId()).andExpect(jsonPath("$.data.totalElements").value(1));
        getUrl("/api/admin/history?field=cardNumber&query=CARD-X").andExpect(jsonPath("$.data.totalElements").value(0));
    }

    @Test
    void extendsFromTheDueDateOrFromTodayWhenItHasPassed() throws Exception {
        Booking booking = borrow(ali, first, 10);
        postJson("/api/admin/booking/extend", "{\"bookingId\": %d, \"extendDays\": 3}".formatted(booking.getId()))
                .andExpect(status().isOk());
        // The first extension counts from the due date: today plus 10, plus 3 days, gives today
        // plus 13.
        assertThat(bookingRepository.findById(booking.getId()).orElseThrow().getDueDate())
                .isEqualTo(LocalDate.now().plusDays(13));
        assertThat(count("select count(*) from admin_activity where action_type = 'EXTEND_BOOK'")).isEqualTo(1);

        booking = bookingRepository.findById(booking.getId()).orElseThrow();
        // The due date is moved four days into the past and the booking marked OVERDUE. The next
        // extension therefore counts from today, giving today plus 3, and the status returns to
        // APPROVED.
        booking.setDueDate(LocalDate.now().minusDays(4));
        booking.setStatus(Status.OVERDUE);
        bookingRepository.save(booking);
        postJson("/api/admin/booking/extend", "{\"bookingId\": %d, \"extendDays\": 3}".formatted(booking.getId()))
                .andExpect(status().isOk());
        Booking extended = bookingRepository.findById(booking.getId()).orElseThrow();
        assertThat(extended.getDueDate()).isEqualTo(LocalDate.now().plusDays(3));
        assertThat(extended.getStatus()).isEqualTo(Status.APPROVED);
    }

    @Test
    void refusesLendingWhatIsOutOrToAnUnknownStudent() throws Exception {
        // INV-001 is already out, so a request for both copies is refused with a conflict naming
        // INV-001. INV-002 stays AVAILABLE, so nothing from the rejected request is lent.
        borrow(ali, first, 10);
        postJson("/api/admin/booking/borrow", """
                {"studentId": %d, "bookingDataDTO": [{"bookCopyId": %d, "days": 3}, {"bookCopyId": %d, "days": 3}]}"""
                .formatted(ali.getId(), first.getId(), second.getId()))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.message").value(containsString("INV-001")));
        assertThat(copyStatus(second)).isEqualTo("AVAILABLE");

        // An unknown student id gives 404 with a message carrying that id.
        postJson("/api/admin/booking/borrow", """
                {"studentId": 999, "bookingDataDTO": [{"bookCopyId": %d, "days": 3}]}""".formatted(second.getId()))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("Student topilmadi. ID: 999"));
    }

    @Test
    void refusesExtendingWithAnOverdueFineAndTakingBackALostBook() throws Exception {
        // A rate of 1000 per day starting today lets the daily job fine the booking that was due
        // yesterday.
        jdbc.update("insert into penalty_rate (price_per_day, start_date, deleted) values (1000, current_date, false)");
        Booking overdue = borrow(ali, first, 10);
        overdue.setDueDate(LocalDate.now().minusDays(1));
        overdue.setStatus(Status.OVERDUE);
        bookingRepository.save(overdue);
        fineManagementService.createDailyFinesForOverdueBookings();
        // An unpaid overdue fine blocks extension with the OVERDUE_FINE message.
        postJson("/api/admin/booking/extend", "{\"bookingId\": %d, \"extendDays\": 3}".formatted(overdue.getId()))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.message").value(FineExtendErrorType.OVERDUE_FINE.getMessage()));

        Booking lost = borrow(ali, second, 10);
        // The return below depends on this lost fine having been recorded.
        postJson("/api/admin/fine/create/lost", "{\"bookingId\": %d, \"amount\": 5}".formatted(lost.getId()));
        postJson("/api/admin/booking/return", "{\"bookingId\": %d}".formatted(lost.getId()))
                .andExpect(status().isConflict())
                .andExpect(jsonPath("$.message").value(FineReturnErrorType.UNPAID_LOSS.getMessage()));
        // The refused return leaves the booking in place.
        assertThat(bookingRepository.existsById(lost.getId())).isTrue();
    }

    @Test
    void searchesBookingsByEachField() throws Exception {
        borrow(ali, first, 10);
        // Laylo Karimova with CARD-002 borrows INV-002, so each search below can tell the two
        // bookings apart.
        borrow(student("Laylo", "Karimova", "CARD-002"), second, 10);
        String url = "/api/admin/booking?field=%s&query=%s";
        getUrl(url.formatted("cardNumber", "CARD-002")).andExpect(jsonPath("$.data.data[0].inventoryNumber").value("INV-002"));
        // fullName takes "first~last" with either side allowed to be empty and matches parts
        // case-insensitively: "ali~" finds Ali and "~kari" finds Karimova.
        getUrl(url.formatted("fullName", "ali~")).andExpect(jsonPath("$.data.data[0].inventoryNumber").value("INV-001"));
        getUrl(url.formatted("fullName", "~kari")).andExpect(jsonPath("$.data.data[0].inventoryNumber").value("INV-002"));
        getUrl(url.formatted("bookEpc", "EPC-INV-001")).andExpect(jsonPath("$.data.totalElements").value(1));
        getUrl(url.formatted("student", ali.getId())).andExpect(jsonPath("$.data.data[0].name").value("Ali"));
        // A non-numeric student id gives an empty result rather than an error.
        getUrl(url.formatted("student", "abc")).andExpect(jsonPath("$.data.totalElements").value(0));
        getUrl(url.formatted("inventoryNumber", "INV-002")).andExpect(jsonPath("$.data.totalElements").value(1));
        // Neither booking is overdue, so the overdue filter finds none.
        getUrl("/api/admin/booking?filter=overdue").andExpect(jsonPath("$.data.totalElements").value(0));
        // With one booking per page there are two pages, and ascending order puts INV-001,
        // borrowed first, on page one.
        getUrl("/api/admin/booking?sortDirection=asc&pageSize=1")
                .andExpect(jsonPath("$.data.totalPages").value(2))
                .andExpect(jsonPath("$.data.data[0].inventoryNumber").value("INV-001"));
        // A field without a query and an unknown field are both rejected with 400.
        getUrl("/api/admin/booking?field=cardNumber").andExpect(status().isBadRequest());
        getUrl(url.formatted("unknown", "x")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Mavjud bo'lmagan field: unknown"));
        // An unknown booking id gives 404.
        getUrl("/api/admin/booking/999").andExpect(status().isNotFound());
    }
}
