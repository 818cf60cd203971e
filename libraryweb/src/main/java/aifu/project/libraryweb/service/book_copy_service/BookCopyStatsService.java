/*
 * Answers copy-count questions for base books from repository queries, counting only non-deleted
 * copies in the single-book case.
 */
package aifu.project.libraryweb.service.book_copy_service;

import aifu.project.common_domain.dto.BookCopyStats;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.libraryweb.repository.BookCopyRepository;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookCopyStatsService {
    private final BookCopyRepository bookCopyRepository;

    /**
     * Runs two count queries over one base book's non-deleted copies. For example, 5 copies with 2
     * TAKEN gives {total=5, taken=2}. Map.of makes the result unmodifiable.
     */
    public Map<String, Long> getTotalAndTakenCount(Integer baseBookId) {
        long total = bookCopyRepository.countByBook_IdAndIsDeletedFalse(baseBookId);
        long count = bookCopyRepository.countByBook_IdAndStatusAndIsDeletedFalse(baseBookId, BookCopyStatus.TAKEN);
        return Map.of("total", total, "taken", count);
    }

    public Map<Integer, BookCopyStats> getStatsMap(List<Integer> bookIds) {
        // Indexes each stats row by its base book id; toMap throws IllegalStateException if two
        // rows share an id.
        return bookCopyRepository.getStatsForBooks(bookIds).stream()
                .collect(Collectors.toMap(BookCopyStats::baseBookId, stat -> stat));
    }
}
