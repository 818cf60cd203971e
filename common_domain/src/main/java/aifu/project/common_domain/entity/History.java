/*
 * Record of a finished loan that keeps the student, the copy, the issuing and returning
 * librarians, and the given, due and return dates.
 */
package aifu.project.common_domain.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class History {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne
    private Student student;
    @ManyToOne
    private BookCopy book;
    /**
     * May be null; HistoryDTO turns a missing issuer into a null email.
     */
    @ManyToOne
    private Librarian issuedBy;
    @ManyToOne
    private Librarian returnedBy;
    private LocalDate givenAt;
    private LocalDate dueDate;
    private LocalDate returnedAt;
}
