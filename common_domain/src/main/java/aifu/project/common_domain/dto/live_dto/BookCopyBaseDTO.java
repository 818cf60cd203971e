/*
 * Holds the shared fields of a book copy and turns them, with a parent book, into a new BookCopy
 * entity.
 */
package aifu.project.common_domain.dto.live_dto;

import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;

import java.time.LocalDateTime;

public record BookCopyBaseDTO(
        String inventoryNumber,
        String epc,
        String shelfLocation,
        Double price,
        String notes
) {
    /**
     * The id is left null, the status starts as AVAILABLE and the boolean argument is fixed to
     * false. The creation time is now with nanoseconds cut to zero, so it keeps whole seconds
     * only. The argument order must match the BookCopy constructor, which takes notes before
     * status and price last.
     */
    public static BookCopy toEntity(BaseBook baseBook, BookCopyBaseDTO dto) {
        return new BookCopy(
                null,
                dto.inventoryNumber(),
                dto.epc(),
                dto.shelfLocation(),
                dto.notes(),
                BookCopyStatus.AVAILABLE,
                false,
                baseBook,
                LocalDateTime.now().withNano(0),
                dto.price()
        );
    }
}
