/*
 * Declares how audit activities are recorded for library entities and the action taken on each.
 * There is one overload per entity kind, so the caller's static argument type picks the variant.
 * The booking variants take the librarian from the caller. The other variants take none, so an
 * implementation must find the acting librarian itself.
 */
package aifu.project.libraryweb.service.admin_activity_service;

import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BaseBookCategory;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Category;
import aifu.project.common_domain.entity.Librarian;
import aifu.project.common_domain.entity.PdfBook;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.ActionType;

import java.util.List;

public interface AdminActivityService {
    void createActivity(Booking book, ActionType type, Librarian librarian);
    void createActivity(List<Booking> bookings, ActionType type, Librarian librarian);

    void createActivity(BaseBookCategory bookCategory, ActionType type);
    void createActivity(BaseBook book, ActionType type);
    void createActivity(BookCopy book, ActionType type);
    void createActivity(Category category, ActionType type);
    void createActivity(PdfBook pdfBook, ActionType type);
    void createActivity(Student student, ActionType type);
}
