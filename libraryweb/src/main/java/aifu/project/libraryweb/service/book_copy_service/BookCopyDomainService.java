/*
 * Declares one operation that sets a book copy's status and stores it.
 */
package aifu.project.libraryweb.service.book_copy_service;

import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;

public interface BookCopyDomainService {

    void changeStatus(BookCopy book, BookCopyStatus status);

}
