/*
 * Sets the given copy's status and saves it inside one transaction, then logs the new status name.
 */
package aifu.project.libraryweb.service.book_copy_service;

import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.libraryweb.repository.BookCopyRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookCopyDomainServiceImpl implements BookCopyDomainService {
    private final BookCopyRepository bookCopyRepository;

    @Override
    @Transactional
    public void changeStatus(BookCopy book, BookCopyStatus status) {
        // The passed entity is changed in place, so the caller's object carries the new status
        // after the call.
        book.setStatus(status);
        bookCopyRepository.save(book);
        log.info("book copy status {} o'zgaritildi", status.name());
    }
}
