/*
 * Calls the library's services directly, with data set up through the base helpers and HTTP, and
 * pins down their results. The tests cover booking statistics after the overdue job, copy counts
 * per base book, the copy validator's rules and messages, admin activity rows for the signed-in
 * librarian, and which look-ups skip soft-deleted students. One test sets an authentication by
 * hand, so the security context is cleared after every test.
 */
package aifu.project.libraryweb;

import aifu.project.common_domain.dto.BookCopyStats;
import aifu.project.common_domain.dto.live_dto.BookCopyBaseDTO;
import aifu.project.common_domain.dto.live_dto.BookCopyCreateDTO;
import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BaseBookCategory;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Category;
import aifu.project.common_domain.entity.PdfBook;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.ActionType;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.common_domain.exceptions.BookCopyIsTakenException;
import aifu.project.libraryweb.entity.SecurityLibrarian;
import aifu.project.libraryweb.scheduler.OverdueScheduler;
import aifu.project.libraryweb.service.admin_activity_service.AdminActivityService;
import aifu.project.libraryweb.service.book_copy_service.BookCopyStatsService;
import aifu.project.libraryweb.service.book_copy_service.BookCopyValidatorService;
import aifu.project.libraryweb.service.booking_serivce.BookingQueryService;
import aifu.project.libraryweb.service.booking_serivce.BookingStatisticService;
import aifu.project.libraryweb.service.fine_service.FineQueryService;
import aifu.project.libraryweb.service.history_service.HistoryService;
import aifu.project.libraryweb.service.student_service.StudentQueryService;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ServiceCallsTest extends IntegrationTest {

    @Autowired BookingStatisticService bookingStatisticService;
    @Autowired BookCopyStatsService bookCopyStatsService;
    @Autowired BookCopyValidatorService validator;
    @Autowired AdminActivityService adminActivityService;
    @Autowired StudentQueryService studentQueryService;
    @Autowired FineQueryService fineQueryService;
    @Autowired BookingQueryService bookingQueryService;
    @Autowired HistoryService historyService;
    @Autowired OverdueScheduler overdueScheduler;

    @AfterEach
    void signOut() {
        // Without this, the librarian set in activityIsWrittenForEachKindForTheSignedInLibrarian
        // would stay in the thread's context for later tests.
        SecurityContextHolder.clearContext();
    }

    @Test
    void bookingStatisticsCountAndListTheRows() throws Exception {
        postJson("/api/admin/penalty-rate", "{\"pricePerDay\": 1000}");
        Student ali = student("Ali", "Valiyev", "CARD-001");
        borrow(ali, copy("INV-001"), 10);
        Booking late = borrow(ali, copy("INV-002"), 10);
        late.setDueDate(LocalDate.now().minusDays(1));
        bookingRepository.save(late);
        // After the job, the INV-002 booking is OVERDUE and INV-001 stays APPROVED, which yields
        // the counts below: 2 in all, 1 overdue, and 1 of each in the diagram.
        overdueScheduler.processOverdue();

        assertThat(bookingStatisticService.countAllBookings()).isEqualTo(2);
        assertThat(bookingStatisticService.countOverdueBookings()).isEqualTo(1);
        assertThat(bookingStatisticService.getBookingDiagram().approved()).isEqualTo(1);
        assertThat(bookingStatisticService.getBookingDiagram().overdue()).isEqualTo(1);
        // Both bookings were made today, but only INV-001 still has status APPROVED, so only it is
        // listed.
        assertThat(bookingStatisticService.getListBookingsToday(Status.APPROVED))
                .singleElement().satisfies(b -> assertThat(b.inventoryNumber()).isEqualTo("INV-001"));
        // The late booking, due yesterday and now OVERDUE, is the only one listed for that status.
        assertThat(bookingStatisticService.getListTodayOverdueBookings(Status.OVERDUE))
                .singleElement().satisfies(b -> assertThat(b.id()).isEqualTo(late.getId()));
        assertThat(bookingStatisticService.getAllOverdueBookings())
                .singleElement().satisfies(b -> assertThat(b.cardNumber()).isEqualTo("CARD-001"));
    }

    @Test
    void copyStatsOfTwoBaseBooks() throws Exception {
        BaseBook otherBook = baseBook("Mehrobdan chayon");
        BookCopy taken = copy("INV-001");
        copy("INV-002");
        BookCopy deleted = copy("INV-003");
        // Flagged deleted rather than removed, so its row stays in the table but must not count.
        deleted.setDeleted(true);
        bookCopyRepository.save(deleted);
        // Gives the second base book one copy that nobody borrows.
        bookCopyRepository.save(BookCopyBaseDTO.toEntity(otherBook, new BookCopyBaseDTO("INV-100", null, "B-2", 1.0, null)));
        borrow(student("Ali", "Valiyev", "CARD-001"), taken, 5);

        // Worked counts: baseBook has three copies, one flagged deleted, so total is 2, and one of
        // those is lent, so taken is 1.
        assertThat(bookCopyStatsService.getTotalAndTakenCount(baseBook.getId())).isEqualTo(Map.of("total", 2L, "taken", 1L));
        // Keyed by base book id; otherBook's single copy gives total 1 and taken 0.
        Map<Integer, BookCopyStats> stats = bookCopyStatsService.getStatsMap(List.of(baseBook.getId(), otherBook.getId()));
        assertThat(stats.get(baseBook.getId())).isEqualTo(new BookCopyStats(baseBook.getId(), 2L, 1L));
        assertThat(stats.get(otherBook.getId())).isEqualTo(new BookCopyStats(otherBook.getId(), 1L, 0L));
    }

    @Test
    void validatorRefusesTakenLostAndUsedCopies() throws Exception {
        BookCopy taken = copy("INV-001");
        borrow(student("Ali", "Valiyev", "CARD-001"), taken, 5);
        BookCopy free = copy("INV-002");
        BookCopy deleted = copy("INV-003");
        deleted.setDeleted(true);
        bookCopyRepository.save(deleted);

        // Re-read so the validator sees the copy as stored after the borrow endpoint ran, not the
        // instance saved before it.
        assertThatThrownBy(() -> validator.checkIsNotTaken(bookCopyRepository.findById(taken.getId()).orElseThrow()))
                .isInstanceOf(BookCopyIsTakenException.class);
        // Set only in memory and never saved, so the stored copy stays free, which is why
        // checkNotTakenAndGet on its id below still succeeds.
        free.setStatus(BookCopyStatus.LOST);
        assertThatThrownBy(() -> validator.checkIsNotLost(free)).hasMessageContaining("yo'qolgan");
        // With a taken and a free copy, the message names only the taken one, INV-001.
        assertThatThrownBy(() -> validator.checkNotTakenAndGet(List.of(taken.getId(), free.getId())))
                .isInstanceOf(BookCopyIsTakenException.class).hasMessageContaining("INV-001").hasMessageNotContaining("INV-002");
        assertThat(validator.checkNotTakenAndGet(List.of(free.getId()))).extracting(BookCopy::getId).containsExactly(free.getId());

        // The padded " INV-002 " still matches the existing copy, and the message shows the
        // trimmed value, so input is trimmed before the lookup.
        assertThatThrownBy(() -> validator.checkInventoryNumberAndEpc(createDTO(" INV-002 ", null)))
                .hasMessage("'INV-002' inventar raqamiga ega bo'lgan kitob nusxasi mavjud");
        // "INV-9" is new, so it is the trimmed EPC, which matches copy INV-001, that causes the
        // refusal.
        assertThatThrownBy(() -> validator.checkInventoryNumberAndEpc(createDTO("INV-9", " EPC-INV-001")))
                .hasMessage("'EPC-INV-001' EPC ega bo'lgan kitob nusxasi mavjud");
        // Passes although these values exist, because the only copy holding them is flagged
        // deleted.
        validator.checkInventoryNumberAndEpc(createDTO("INV-003", "EPC-INV-003"));
        // In the set form, one existing inventory number among new ones is enough to refuse.
        assertThatThrownBy(() -> validator.checkInventoryNumberAndEpc(Set.of("INV-001", "INV-9"), Set.of("X")))
                .hasMessageContaining("inventar raqam");
        // A new inventory number with an EPC in use is refused with the EPC message.
        assertThatThrownBy(() -> validator.checkInventoryNumberAndEpc(Set.of("INV-9"), Set.of("EPC-INV-002")))
                .hasMessageContaining("epc");
        validator.checkInventoryNumberAndEpc(Set.of("INV-003"), Set.of("EPC-INV-003"));
    }

    /**
     * Varies only the inventory number and EPC and attaches the copy to the default baseBook.
     */
    BookCopyCreateDTO createDTO(String inventoryNumber, String epc) {
        return new BookCopyCreateDTO(inventoryNumber, null, 1.0, null, baseBook.getId(), epc);
    }

    @Test
    void activityIsWrittenForEachKindForTheSignedInLibrarian() {
        // Signs in the seeded librarian by hand; the query below shows createActivity takes
        // librarian_id from this authentication.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                new SecurityLibrarian(librarian), null, List.of()));
        // These three entities are built in memory with fixed ids and never saved; the activity
        // stores the given id, e.g. entity_id 9 for the PDF book.
        Category category = new Category();
        category.setId(7);
        category.setName("Tarix");
        BaseBookCategory bookCategory = new BaseBookCategory();
        bookCategory.setId(8);
        bookCategory.setName("Roman");
        PdfBook pdfBook = new PdfBook();
        pdfBook.setId(9);
        pdfBook.setTitle("Qo'llanma");

        adminActivityService.createActivity(baseBook, ActionType.CREATE_BASE_BOOK);
        adminActivityService.createActivity(bookCategory, ActionType.CREATE_BASE_BOOK_CATEGORY);
        adminActivityService.createActivity(copy("INV-001"), ActionType.CREATE_BOOK_COPY);
        adminActivityService.createActivity(category, ActionType.CREATE_CATEGORY);
        adminActivityService.createActivity(pdfBook, ActionType.CREATE_PDF_BOOK);
        adminActivityService.createActivity(student("Ali", "Valiyev", "CARD-001"), ActionType.CREATE_USER);

        // One row per call, in call order, each named after the entity's class.
        assertThat(jdbc.queryForList("select entity_name from admin_activity where librarian_id = ? order by id",
                String.class, librarian.getId()))
                .containsExactly("BaseBook", "BaseBookCategory", "BookCopy", "Category", "PdfBook", "Student");
        // The description is "PDF Kitob: " plus the title; the doubled quote escapes the
        // apostrophe in SQL.
        assertThat(count("select count(*) from admin_activity where description = 'PDF Kitob: Qo''llanma' and entity_id = 9"))
                .isEqualTo(1);
    }

    @Test
    void lookUpsLeaveOutDeletedStudentsWhereTheQuerySays() throws Exception {
        Student ali = student("Ali", "Valiyev", "CARD-001");
        Student gone = student("Vali", "Aliyev", "CARD-002");
        Booking kept = borrow(ali, copy("INV-001"), 5);
        Booking returned = borrow(gone, copy("INV-002"), 5);
        // The assertions below expect this booking to end in history and to be gone from the
        // active bookings.
        postJson("/api/admin/fine/create/damage", "{\"bookingId\": %d, \"amount\": 5}".formatted(returned.getId()));
        // Soft-deletes gone only after the booking and fine exist, so the look-ups below meet data
        // that belongs to a deleted student.
        gone.setDeleted(true);
        studentRepository.save(gone);

        // Student list, student lookup and fine check all leave gone out, while the history
        // queries further down still find gone.
        assertThat(studentQueryService.getAll()).extracting(Student::getId).containsExactly(ali.getId());
        assertThatThrownBy(() -> studentQueryService.findStudent(gone.getId())).hasMessage("Student topilmadi. ID: " + gone.getId());
        assertThat(fineQueryService.hasFineForStudent(gone.getId())).isFalse();
        assertThat(bookingQueryService.hasBookingForUser(ali.getId())).isTrue();
        assertThat(bookingQueryService.hasBookingForUser(gone.getId())).isFalse();
        assertThat(bookingQueryService.getAllBookings()).extracting(Booking::getId).containsExactly(kept.getId());
        assertThat(bookingQueryService.getAllBookingsByStudent(ali.getId())).extracting(Booking::getId).containsExactly(kept.getId());
        // History keeps gone's entry even though the student is deleted.
        assertThat(historyService.getAll()).singleElement().satisfies(h -> assertThat(h.getStudent().getId()).isEqualTo(gone.getId()));
        assertThat(historyService.hasHistoryForUser(gone.getId())).isTrue();
        assertThat(historyService.hasHistoryForUser(ali.getId())).isFalse();
    }
}
