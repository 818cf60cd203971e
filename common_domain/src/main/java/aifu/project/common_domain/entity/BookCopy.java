/*
 * One physical copy of a base book, identified by inventory number and EPC tag, with shelf place,
 * notes, price, creation time and lending status.
 */
package aifu.project.common_domain.entity;

import aifu.project.common_domain.entity.enums.BookCopyStatus;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
public class BookCopy {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String inventoryNumber;
    private String epc;
    private String shelfLocation;
    private String notes;
    /**
     * Stored by name, and repository queries compare it with the literals 'TAKEN' and 'AVAILABLE',
     * so those constants must keep their names.
     */
    @Enumerated(EnumType.STRING)
    private BookCopyStatus status;
    /**
     * Soft-delete flag; most copy queries keep only rows where it is false, so deleted copies drop
     * out of counts, duplicate checks and lending.
     */
    private boolean isDeleted;
    @ManyToOne
    private BaseBook book;
    private LocalDateTime createdAt;
    private Double price;
}
