/*
 * Input for creating a student, with no validation constraints on any field.
 */
package aifu.project.common_domain.dto.student_dto;

public record CreateStudentDTO(
        String name,
        String surname,
        String faculty,
        String cardNumber
) {
}
