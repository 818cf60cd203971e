/*
 * Audit log entity: each row ties a librarian to an action type and to the affected record, given
 * by entity name and id, with free text and both a full timestamp and a plain date.
 */
package aifu.project.common_domain.entity;

import aifu.project.common_domain.entity.enums.ActionType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Entity
public class AdminActivity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne
    private Librarian librarian;
    /**
     * Stored as the constant's name, so renaming an ActionType constant leaves older rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private ActionType actionType;
    private String entityName;
    private Long entityId;
    /**
     * Declared as a database text column instead of the default varchar, so long descriptions fit.
     */
    @Column(columnDefinition = "text")
    private String description;
    private LocalDateTime createdAt;
    private LocalDate createdDate;
}
