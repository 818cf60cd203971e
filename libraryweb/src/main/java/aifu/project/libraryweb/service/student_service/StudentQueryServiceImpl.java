/*
 * Reads students through the repository and skips soft-deleted rows. A single lookup that finds
 * nothing throws, while the list just leaves such students out.
 */
package aifu.project.libraryweb.service.student_service;

import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.exceptions.UserNotFoundException;
import aifu.project.libraryweb.repository.StudentRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class StudentQueryServiceImpl implements StudentQueryService {

    private final StudentRepository studentRepository;

    @Override
    public Student findStudent(Long id) {
        // An unknown id and a soft-deleted student throw the same UserNotFoundException with the
        // id in its message, so callers cannot tell the two apart.
        return studentRepository.findByIdAndIsDeletedFalse(id)
                .orElseThrow(() -> new UserNotFoundException("Student topilmadi. ID: " + id));
    }

    @Override
    public List<Student> getAll() {
        return studentRepository.findAllByIsDeletedFalse();
    }
}
