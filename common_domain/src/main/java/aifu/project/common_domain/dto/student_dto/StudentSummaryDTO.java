/*
 * Compact student view that nested booking and history responses reuse.
 */
package aifu.project.common_domain.dto.student_dto;

import aifu.project.common_domain.entity.Student;

public record StudentSummaryDTO(
        Long id,
        String name,
        String surname,
        String faculty,
        String cardNumber
) {
    /**
     * Copies all five values straight from the entity, card number included, and does not look at
     * the soft-delete flag.
     */
    public static StudentSummaryDTO toDTO(Student student) {
        return new StudentSummaryDTO(
                student.getId(),
                student.getName(),
                student.getSurname(),
                student.getFaculty(),
                student.getCardNumber()
        );
    }
}
