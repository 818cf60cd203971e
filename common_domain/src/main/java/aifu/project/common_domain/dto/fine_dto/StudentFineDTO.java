/*
 * Minimal student view with only id, name and surname, built from a Student.
 */
package aifu.project.common_domain.dto.fine_dto;

import aifu.project.common_domain.entity.Student;

public record StudentFineDTO(
        Long id,
        String name,
        String surname
) {
    /**
     * Copies three fields and nothing else, so a null student throws here.
     */
    public static StudentFineDTO toDTO(Student student) {
        return new StudentFineDTO(
                student.getId(),
                student.getName(),
                student.getSurname()
        );
    }
}
