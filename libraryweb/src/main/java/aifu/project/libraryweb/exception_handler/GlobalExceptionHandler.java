/*
 * Turns the application's exceptions into ResponseMessage bodies with success set to false and no
 * data. Not-found errors give 404, rule violations and taken-copy errors give 409, and
 * IllegalArgumentException and bean validation failures give 400. Every branch goes through one
 * helper that logs the status and message before building the response.
 */
package aifu.project.libraryweb.exception_handler;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.exceptions.BookCopyIsTakenException;
import aifu.project.common_domain.exceptions.BookingNotFoundException;
import aifu.project.common_domain.exceptions.BusinessRuleViolationException;
import aifu.project.common_domain.exceptions.FineNotFoundException;
import aifu.project.common_domain.exceptions.UserNotFoundException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler({BookingNotFoundException.class, FineNotFoundException.class, UserNotFoundException.class})
    public ResponseEntity<ResponseMessage> handleNotFound(RuntimeException e) {
        return answer(HttpStatus.NOT_FOUND, e.getMessage());
    }

    @ExceptionHandler({BusinessRuleViolationException.class, BookCopyIsTakenException.class})
    public ResponseEntity<ResponseMessage> handleConflict(RuntimeException e) {
        return answer(HttpStatus.CONFLICT, e.getMessage());
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<ResponseMessage> handleBadRequest(IllegalArgumentException e) {
        return answer(HttpStatus.BAD_REQUEST, e.getMessage());
    }

    /**
     * Joins each field error as "field: message" and prints the list in bracketed form, so two
     * errors give "[days: m1, bookCopyId: m2]"; errors not tied to a field are left out.
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<ResponseMessage> handleValidation(MethodArgumentNotValidException e) {
        String message = e.getBindingResult().getFieldErrors().stream()
                .map(error -> error.getField() + ": " + error.getDefaultMessage())
                .toList()
                .toString();
        return answer(HttpStatus.BAD_REQUEST, message);
    }

    /**
     * Logs every handled error at error level, including 400 and 404 cases caused by the client.
     */
    private ResponseEntity<ResponseMessage> answer(HttpStatus status, String message) {
        log.error("Xatolik: {} - {}", status.value(), message);
        return ResponseEntity.status(status).body(new ResponseMessage(false, message, null));
    }
}
