/*
 * Gives the integration tests a shared base that starts the whole application with MockMvc,
 * empties the tables before each test and seeds a librarian and a default base book. Subclasses
 * build students and copies through the helpers below, call endpoints through postJson and getUrl
 * as that librarian, and read results back through the repositories or plain SQL. cleanDatabase
 * must run first, because the HTTP helpers sign in with the librarian it saves and copy() attaches
 * every copy to the baseBook it creates. borrow goes through the real borrow endpoint, so
 * controller, service and database are exercised together.
 */
package aifu.project.libraryweb;

import aifu.project.common_domain.dto.live_dto.BookCopyCreateDTO;
import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Librarian;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.mapper.BookCopyMapper;
import aifu.project.libraryweb.repository.BookCopyRepository;
import aifu.project.libraryweb.repository.BookingRepository;
import aifu.project.libraryweb.repository.LibrarianRepository;
import aifu.project.libraryweb.repository.StudentRepository;

import jakarta.persistence.EntityManager;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.support.TransactionTemplate;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/** Runs the whole application on the PostgreSQL database library_test, emptied before each test. */
@SpringBootTest(properties = "DB_NAME=library_test")
@AutoConfigureMockMvc
public abstract class IntegrationTest {
    /**
     * Raw credentials sent by postJson and getUrl; cleanDatabase stores PASSWORD only in encoded
     * form, so the two must stay in step or every request is refused.
     */
    protected static final String EMAIL = "test@aifu.uz";
    protected static final String PASSWORD = "secret";

    @Autowired protected MockMvc mvc;
    @Autowired protected JdbcTemplate jdbc;
    @Autowired protected StudentRepository studentRepository;
    @Autowired protected BookCopyRepository bookCopyRepository;
    @Autowired protected BookingRepository bookingRepository;
    @Autowired protected LibrarianRepository librarianRepository;
    @Autowired protected PasswordEncoder passwordEncoder;
    @Autowired protected EntityManager entityManager;
    @Autowired protected TransactionTemplate tx;

    protected Librarian librarian;
    protected BaseBook baseBook;

    @BeforeEach
    void cleanDatabase() {
        // "restart identity" resets the id sequences, so ids start again from 1 in every test, and
        // "cascade" also empties tables that reference these ones by foreign key.
        jdbc.execute("truncate notification, admin_activity, history, fine, booking, book_copy, base_book,"
                + " student, librarian, penalty_rate restart identity cascade");
        librarian = new Librarian();
        librarian.setEmail(EMAIL);
        // Encoded with the application's PasswordEncoder so HTTP Basic authentication can match
        // the raw PASSWORD sent by the helpers.
        librarian.setPassword(passwordEncoder.encode(PASSWORD));
        // Reassigned to the returned instance, which carries the generated id.
        librarian = librarianRepository.save(librarian);
        baseBook = baseBook("O'tkan kunlar");
    }

    protected BaseBook baseBook(String title) {
        BaseBook book = new BaseBook();
        book.setTitle(title);
        book.setAuthor("Abdulla Qodiriy");
        // The ISBN is derived from the title, e.g. "O'tkan kunlar" gives "isbn-O'tkan kunlar", so
        // books with different titles get different ISBNs.
        book.setIsbn("isbn-" + title);
        // merge needs an active transaction, which tx supplies and commits; the managed instance
        // it returns, not the local object, holds the generated id.
        return tx.execute(s -> entityManager.merge(book));
    }

    protected Student student(String name, String surname, String cardNumber) {
        Student student = new Student();
        student.setName(name);
        student.setSurname(surname);
        student.setFaculty("Informatika");
        student.setCardNumber(cardNumber);
        return studentRepository.save(student);
    }

    protected BookCopy copy(String inventoryNumber) {
        // Every copy made here belongs to the default baseBook and gets the fixed values "A-1" and
        // 50000.0 and the EPC "EPC-" plus its inventory number, e.g. "INV-001" gives
        // "EPC-INV-001", which the validator tests rely on.
        BookCopyCreateDTO dto = new BookCopyCreateDTO(inventoryNumber, "A-1", 50000.0, null, baseBook.getId(), "EPC-" + inventoryNumber);
        return bookCopyRepository.save(BookCopyMapper.toEntity(dto, baseBook));
    }

    protected ResultActions postJson(String url, String json) throws Exception {
        // Each request carries HTTP Basic credentials of the seeded librarian.
        return mvc.perform(post(url).with(httpBasic(EMAIL, PASSWORD))
                .contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected ResultActions getUrl(String url) throws Exception {
        return mvc.perform(get(url).with(httpBasic(EMAIL, PASSWORD)));
    }

    /** Lends the copy through HTTP and gives back the new booking. */
    protected Booking borrow(Student student, BookCopy copy, int days) throws Exception {
        // The response is not checked; if lending fails, no booking exists for the copy and the
        // lookup below throws NoSuchElementException.
        postJson("/api/admin/booking/borrow", """
                {"studentId": %d, "bookingDataDTO": [{"bookCopyId": %d, "days": %d}]}"""
                .formatted(student.getId(), copy.getId(), days));
        // Takes the first booking whose copy id matches, so it expects the copy not to have been
        // lent before in the same test.
        return bookingRepository.findAll().stream()
                .filter(b -> b.getBook().getId().equals(copy.getId()))
                .findFirst().orElseThrow();
    }

    protected String copyStatus(BookCopy copy) {
        // Reads the copy again from the repository, so the status reflects changes made by
        // endpoints rather than the caller's stale instance.
        return bookCopyRepository.findById(copy.getId()).orElseThrow().getStatus().name();
    }

    protected int count(String sql, Object... args) {
        // args fill the ? placeholders in order, and the single result column is read as an
        // Integer.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
