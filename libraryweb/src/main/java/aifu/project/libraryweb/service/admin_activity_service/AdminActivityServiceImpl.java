/*
 * Builds and saves one audit record per call for an action on a booking, book category, base book,
 * copy, PDF book or student. Each overload fills the same fields: acting librarian, action type, a
 * fixed entity-name literal, the entity's id, a readable description and two creation timestamps.
 * It then saves the record through the repository and logs before and after. Booking records use
 * the librarian the caller passes. Every other overload reads it from the current Spring Security
 * context through getLibrarian, so those must run with an authenticated librarian. The list
 * overload repeats the single-booking path.
 */
package aifu.project.libraryweb.service.admin_activity_service;

import aifu.project.common_domain.entity.AdminActivity;
import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BaseBookCategory;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Category;
import aifu.project.common_domain.entity.Librarian;
import aifu.project.common_domain.entity.PdfBook;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.ActionType;
import aifu.project.libraryweb.entity.SecurityLibrarian;
import aifu.project.libraryweb.repository.AdminActivityRepository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AdminActivityServiceImpl implements AdminActivityService {
    /**
     * Only collaborator; every single-entity overload ends in one save call on it.
     */
    private final AdminActivityRepository adminActivityRepository;

    @Override
    public void createActivity(Booking booking, ActionType actionType, Librarian librarian) {
        logStart();

        BookCopy bookCopy = booking.getBook();
        BaseBook baseBook = bookCopy.getBook();
        Student student = booking.getStudent();

        AdminActivity adminActivity = new AdminActivity();
        adminActivity.setLibrarian(librarian);
        adminActivity.setActionType(actionType);
        // Each overload uses its own fixed literal here, and together with entityId it identifies
        // which row the activity is about.
        adminActivity.setEntityName("Booking");
        adminActivity.setEntityId(booking.getId());
        // The description combines the copy's title, author and inventory number with the
        // student's name and surname, and ends with a newline.
        adminActivity.setDescription("Kitob: '%s' - %s (Inv. raqami: %s)\nTalaba: %s %s\n".formatted(baseBook.getTitle(), baseBook.getAuthor(), bookCopy.getInventoryNumber(), student.getName(), student.getSurname()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        // The result of save is kept so the success log shows the instance the repository
        // returned, not the one built above.
        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    @Override
    public void createActivity(List<Booking> bookings, ActionType type, Librarian librarian) {
        // Each booking goes through the single-booking overload, giving one record and one save
        // per element; an empty list saves nothing.
        bookings.forEach(i -> createActivity(i, type, librarian));
    }

    @Override
    public void createActivity(BaseBookCategory bookCategory, ActionType type) {
        logStart();

        AdminActivity adminActivity = new AdminActivity();
        // Unlike the booking overloads, the librarian comes from the security context rather than
        // from the caller.
        adminActivity.setLibrarian(getLibrarian());
        adminActivity.setActionType(type);
        adminActivity.setEntityName("BaseBookCategory");
        // The id is cast to long to fit entityId, which the Booking and Student overloads fill
        // without a cast.
        adminActivity.setEntityId((long) bookCategory.getId());
        adminActivity.setDescription("Kitob kategoriyasi: %s".formatted(bookCategory.getName()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    @Override
    public void createActivity(BaseBook book, ActionType type) {
        logStart();

        AdminActivity adminActivity = new AdminActivity();
        adminActivity.setLibrarian(getLibrarian());
        adminActivity.setActionType(type);
        adminActivity.setEntityName("BaseBook");
        adminActivity.setEntityId((long) book.getId());
        adminActivity.setDescription("Kitob: %s - %s".formatted(book.getTitle(), book.getAuthor()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    @Override
    public void createActivity(BookCopy book, ActionType type) {
        logStart();

        AdminActivity adminActivity = new AdminActivity();
        adminActivity.setLibrarian(getLibrarian());
        adminActivity.setActionType(type);
        adminActivity.setEntityName("BookCopy");
        adminActivity.setEntityId((long) book.getId());
        // The title is read through the copy's base book, so the copy's book reference must be
        // non-null.
        adminActivity.setDescription("Kitob nusxasi: %s (Inv. raqami: %s)".formatted(book.getBook().getTitle(), book.getInventoryNumber()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    @Override
    public void createActivity(Category category, ActionType type) {
        logStart();

        AdminActivity adminActivity = new AdminActivity();
        adminActivity.setLibrarian(getLibrarian());
        adminActivity.setActionType(type);
        adminActivity.setEntityName("Category");
        adminActivity.setEntityId((long) category.getId());
        adminActivity.setDescription("Kategoriya: %s".formatted(category.getName()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    @Override
    public void createActivity(PdfBook pdfBook, ActionType type) {
        logStart();

        AdminActivity adminActivity = new AdminActivity();
        adminActivity.setLibrarian(getLibrarian());
        adminActivity.setActionType(type);
        adminActivity.setEntityName("PdfBook");
        adminActivity.setEntityId((long) pdfBook.getId());
        // Only the title is recorded for PDF books, with no author, unlike the BaseBook overload.
        adminActivity.setDescription("PDF Kitob: %s".formatted(pdfBook.getTitle()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    @Override
    public void createActivity(Student student, ActionType type) {
        logStart();

        AdminActivity adminActivity = new AdminActivity();
        adminActivity.setLibrarian(getLibrarian());
        adminActivity.setActionType(type);
        adminActivity.setEntityName("Student");
        adminActivity.setEntityId(student.getId());
        adminActivity.setDescription("Talaba: %s %s".formatted(student.getName(), student.getSurname()));
        adminActivity.setCreatedAt(LocalDateTime.now());
        adminActivity.setCreatedDate(LocalDate.now());

        adminActivity = adminActivityRepository.save(adminActivity);
        logSuccess(adminActivity);
    }

    private void logStart() {
        log.info("Yangi Admin activity yaratish jarayoni...");
    }

    private void logSuccess(AdminActivity adminActivity) {
        log.info("Admin activity yaratildi: {}", adminActivity);
    }

    /**
     * Reads the principal from the current SecurityContext and casts it to SecurityLibrarian. With
     * no authentication, or with a principal of another type, this throws rather than returning
     * null. toBase turns it into the domain Librarian stored on the record.
     */
    private Librarian getLibrarian() {
        SecurityLibrarian principal = (SecurityLibrarian) SecurityContextHolder.getContext()
                .getAuthentication().getPrincipal();

        return principal.toBase();
    }
}
