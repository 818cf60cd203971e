/*
 * Mutable response bean for a book copy.
 */
package aifu.project.common_domain.dto.live_dto;

import aifu.project.common_domain.entity.enums.BookCopyStatus;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Unlike the record DTOs, Lombok generates a getter and setter for every field, so instances are
 * filled one field at a time.
 */
@Getter
@Setter
public class BookCopyResponseDTO {
    private Integer id;
    private String inventoryNumber;
    private String shelfLocation;
    private String notes;

    /**
     * The parent book appears only as its id, not as a nested object.
     */
    private Integer baseBookId;

    private BookCopyStatus status;
    private Double price;
    private LocalDateTime createTime;
}
