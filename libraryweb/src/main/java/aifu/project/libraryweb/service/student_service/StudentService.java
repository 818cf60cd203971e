/*
 * Contract for managing students, where each operation returns a ResponseEntity wrapping a
 * ResponseMessage rather than a bare entity.
 */
package aifu.project.libraryweb.service.student_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.student_dto.CreateStudentDTO;
import aifu.project.common_domain.dto.student_dto.StudentUpdateDTO;

import org.springframework.http.ResponseEntity;

public interface StudentService {
    /**
     * Filters by first name, last name and passport, then pages and sorts. The interface leaves
     * the valid ranges for size and page and the format of sort to the implementation.
     */
    ResponseEntity<ResponseMessage> getAll(String firstname,String lastname,String passport,int size,int page,String sort);
    ResponseEntity<ResponseMessage> getStudent(Long id);
    ResponseEntity<ResponseMessage> getStudentByCardNumber(String cardNumber);
    ResponseEntity<ResponseMessage> getStudentByPassport(String passport);

    ResponseEntity<ResponseMessage> update(Long id, StudentUpdateDTO studentUpdateDTO);
    ResponseEntity<ResponseMessage> deleteStudent(Long id);
    ResponseEntity<ResponseMessage> createStudent(CreateStudentDTO createStudentDTO);

}
