/*
 * Changes book copy statuses and saves them, logging before and after. The single-copy overload
 * sets whatever status it is given. The list overload always marks every copy TAKEN and saves all
 * of them in one saveAll call.
 */
package aifu.project.libraryweb.service.book_copy_service;

import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.libraryweb.repository.BookCopyRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookCopyStatusService {
    private final BookCopyRepository bookCopyRepository;

    public void updateStatus(BookCopy bookCopy, BookCopyStatus bookCopyStatus){
        // This is logged before setStatus, so it records the old status and the next log records
        // the new one.
        log.info("BookCopy statusini yangilash jarayoni boshlandi... ID: {}, Status: {}", bookCopy.getId(), bookCopy.getStatus());
        bookCopy.setStatus(bookCopyStatus);
        bookCopyRepository.save(bookCopy);
        log.info("BookCopy status yangilandi. ID: {}, Status: {}", bookCopy.getId(), bookCopyStatus);
        log.info("BookCopy statusini yangilash jarayoni tugadi");
    }

    public void updateStatus(List<BookCopy> bookCopies){
        // The ids are collected up front so that both log lines name the same copies.
        List<Integer> list = bookCopies.stream()
                .map(BookCopy::getId)
                .toList();
        log.info("BookCopy statusini yangilash jarayoni boshlandi... ID: {}", list);

        bookCopies.forEach(i -> i.setStatus(BookCopyStatus.TAKEN));
        bookCopyRepository.saveAll(bookCopies);

        log.info("BookCopy status yangilandi. ID: {}", list);
        log.info("BookCopy statusini yangilash jarayoni tugadi");
    }
}
