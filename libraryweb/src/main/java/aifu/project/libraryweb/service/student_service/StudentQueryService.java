/*
 * Read-only student lookups: a single student by id, or all students.
 */
package aifu.project.libraryweb.service.student_service;

import aifu.project.common_domain.entity.Student;

import java.util.List;

public interface StudentQueryService {
    Student findStudent(Long id);
    List<Student> getAll();
}
