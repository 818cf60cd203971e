/*
 * Converts between book copy DTOs and entities through static methods only. toEntity builds a new
 * AVAILABLE copy linked to a base book the caller has already loaded, and toResponseDTO flattens a
 * copy into a response that carries just the base book's id instead of the book.
 */
package aifu.project.common_domain.mapper;

import aifu.project.common_domain.dto.live_dto.BookCopyCreateDTO;
import aifu.project.common_domain.dto.live_dto.BookCopyResponseDTO;
import aifu.project.common_domain.entity.BaseBook;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;

import java.time.LocalDateTime;

public class BookCopyMapper {

    /**
     * The inventory number is trimmed without a null check, so the DTO must supply it; shelf
     * location, notes and EPC are trimmed only when present and otherwise stay null.
     */
    public static BookCopy toEntity(BookCopyCreateDTO dto, BaseBook baseBook) {

        // createdAt drops seconds and nanoseconds, so a copy made at 10:15:42.3 is stamped
        // 10:15:00.
        return BookCopy.builder()
                .inventoryNumber(dto.inventoryNumber().trim())
                .shelfLocation(dto.shelfLocation() != null ? dto.shelfLocation().trim() : null)
                .price(dto.price())
                .status(BookCopyStatus.AVAILABLE)
                .createdAt(LocalDateTime.now().withSecond(0).withNano(0))
                .notes(dto.notes() != null ? dto.notes().trim() : null)
                .book(baseBook)
                .epc(dto.epc() != null ? dto.epc().trim() : null)
                .build();
    }

    public static BookCopyResponseDTO toResponseDTO (BookCopy entity) {
        BookCopyResponseDTO dto=new BookCopyResponseDTO();
        dto.setId(entity.getId());
        dto.setInventoryNumber(entity.getInventoryNumber());
        dto.setShelfLocation(entity.getShelfLocation());
        dto.setNotes(entity.getNotes());
        // The copy must have a linked book, otherwise getBook() returns null and this line throws
        // a NullPointerException.
        dto.setBaseBookId(entity.getBook().getId());
        dto.setStatus(entity.getStatus());
        dto.setCreateTime(entity.getCreatedAt());
        dto.setPrice(entity.getPrice());
        return dto;
    }




    /**
     * Private constructor stops instantiation of this static-only class.
     */
    private BookCopyMapper() {}
}
