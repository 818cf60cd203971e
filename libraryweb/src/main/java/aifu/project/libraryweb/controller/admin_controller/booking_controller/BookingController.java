package aifu.project.libraryweb.controller.admin_controller.booking_controller;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.booking_dto.BorrowBookDTO;
import aifu.project.common_domain.dto.booking_dto.ExtendBookingDTO;
import aifu.project.common_domain.dto.booking_dto.ReturnBookDTO;
import aifu.project.libraryweb.service.booking_serivce.BookingService;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/admin/booking")
@RequiredArgsConstructor
public class BookingController {

  private final BookingService bookingService;

  /**
   * The body must name a student and a non-empty list of copy and day pairs, each with a positive
   * day count; the service runs only after all of these pass.
   */
  @PostMapping("/borrow")
  public ResponseEntity<ResponseMessage> borrowBook(@RequestBody @Valid BorrowBookDTO borrowBookDTO){
    return bookingService.borrowBook(borrowBookDTO);
  }

  /**
   * Only the booking id is read from the body, and it must be present.
   */
  @PostMapping("/return")
  public ResponseEntity<ResponseMessage> returnBook(@RequestBody @Valid ReturnBookDTO returnBookDTO){
    return bookingService.returnBook(returnBookDTO);
  }

  /**
   * extendDays must be at least 1, so a zero or negative value fails validation before the service
   * runs.
   */
  @PostMapping("/extend")
  public ResponseEntity<ResponseMessage> extendBooking(@RequestBody @Valid ExtendBookingDTO extendBookingDTO){
    return bookingService.extendBooking(extendBookingDTO);
  }

  @GetMapping("/{id}")
  public ResponseEntity<ResponseMessage> getBooking(@PathVariable Long id){
    return bookingService.getBooking(id);
  }

  /**
   * The path id here is a student id, not a booking id.
   */
  @GetMapping("/student/{id}")
  public ResponseEntity<ResponseMessage> getBookingByStudentId(@PathVariable Long id){
    return bookingService.getBookingByStudentId(id);
  }

  /**
   * Every search and paging value is optional: field and query arrive as null when left out, and
   * the others fall back to filter "all", page 1, page size 10 and descending order before they
   * reach the service.
   */
  @GetMapping
  public ResponseEntity<ResponseMessage> getAll(@RequestParam(required = false) String field,
                                                @RequestParam(required = false) String query,
                                                @RequestParam(defaultValue = "all") String filter,
                                                @RequestParam(defaultValue = "1") int pageNumber,
                                                @RequestParam(defaultValue = "10") int pageSize,
                                                @RequestParam(defaultValue = "desc") String sortDirection) {
    return bookingService.getAll(field, query, filter, pageNumber, pageSize, sortDirection);
  }

}
