/*
 * Read view of a finished loan with nested student and copy summaries, the three loan dates, and
 * the emails of the issuing and returning librarians in place of the full entities.
 */
package aifu.project.common_domain.dto.history_dto;

import aifu.project.common_domain.dto.fine_dto.BookCopyFineDTO;
import aifu.project.common_domain.dto.student_dto.StudentSummaryDTO;
import aifu.project.common_domain.entity.History;

import java.time.LocalDate;

public record HistoryDTO(
        Long id,
        StudentSummaryDTO student,
        BookCopyFineDTO bookCopy,
        LocalDate givenAt,
        LocalDate dueDate,
        LocalDate returnedAt,
        String issuedBy,
        String returnedBy
) {
    /**
     * A missing issuer gives a null issuedBy email, but the returning librarian is read directly,
     * so the History must have returnedBy set or a NullPointerException follows.
     */
    public static HistoryDTO toDTO(History history) {
        return new HistoryDTO(
                history.getId(),
                StudentSummaryDTO.toDTO(history.getStudent()),
                BookCopyFineDTO.toDTO(history.getBook()),
                history.getGivenAt(),
                history.getDueDate(),
                history.getReturnedAt(),
                history.getIssuedBy() != null ? history.getIssuedBy().getEmail() : null,
                history.getReturnedBy().getEmail()
        );
    }
}
