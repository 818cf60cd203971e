/*
 * Flattens a book copy and its parent book into one record that fine views embed.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BookCopy;

public record BookCopyFineDTO(
        Integer bookCopyId,
        String author,
        String title,
        String isbn,
        String inventoryNumber
) {
    public static BookCopyFineDTO toDTO(BookCopy bookCopy) {
        // Author, title and ISBN are read from the parent book, so a copy whose getBook returns
        // null throws a NullPointerException here.
        BaseBook baseBook = bookCopy.getBook();
        return new BookCopyFineDTO(
                bookCopy.getId(),
                baseBook.getAuthor(),
                baseBook.getTitle(),
                baseBook.getIsbn(),
                bookCopy.getInventoryNumber()
        );
    }
}
