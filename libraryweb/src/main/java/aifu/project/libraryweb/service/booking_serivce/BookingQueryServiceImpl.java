/*
 * Answers booking read requests through BookingRepository, and uses StudentQueryService to resolve
 * a student before listing that student's bookings. The paged search in getAll works in a fixed
 * order. It normalises the field and query, builds a one-based page request sorted by id, and maps
 * the filter to a list of statuses. It then sends the call to one repository query chosen by
 * field. The resulting page and its metadata go into a single response map.
 */
package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.booking_dto.BookingShortDTO;
import aifu.project.common_domain.dto.booking_dto.BookingSummaryDTO;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.common_domain.exceptions.BookingNotFoundException;
import aifu.project.libraryweb.repository.BookingRepository;
import aifu.project.libraryweb.service.student_service.StudentQueryService;
import aifu.project.libraryweb.utils.Util;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookingQueryServiceImpl implements BookingQueryService {

    private final BookingRepository bookingRepository;
    private final StudentQueryService studentQueryService;
    /**
     * Sentinel field value that selects the unfiltered listing. It is a constant, so it can also
     * serve as a switch label below.
     */
    private static final String DEFAULT = "default";

    @Override
    public ResponseEntity<ResponseMessage> getBooking(Long id) {
        BookingSummaryDTO data = bookingRepository.findSummary(id)
                .orElseThrow(() -> new BookingNotFoundException("Booking not found. By id: " + id));
        return ResponseEntity.ok(new ResponseMessage(true, "Booking by id: " + id, data));
    }

    @Override
    public ResponseEntity<ResponseMessage> getAll(String field, String query, String filter, int pageNum, int pageSize, String sortDirection) {
        // Only surrounding whitespace is removed, so an all-space query becomes "" rather than
        // null and passes the check below.
        query = query == null ? null : query.trim();
        field = field == null ? DEFAULT : field;
        // Every field except the default needs a query; the default listing ignores the query
        // entirely.
        if (!field.equals(DEFAULT) && query == null) {
            throw new IllegalArgumentException("Query qiymati: null. Field qiymati: %s".formatted(field));
        }
        // Only "desc" in any letter case gives descending order; every other value falls back to
        // ascending.
        Sort.Direction direction = sortDirection.equalsIgnoreCase("desc") ? Sort.Direction.DESC : Sort.Direction.ASC;
        // Callers count pages from 1, while PageRequest counts from 0. So pageNum 1 maps to the
        // first page, and 0 becomes -1, which PageRequest.of rejects.
        --pageNum;
        Pageable pageable = PageRequest.of(pageNum, pageSize, Sort.by(direction, "id"));
        // Matching ignores case. An unrecognised filter, such as "all", falls to the default
        // branch and includes all four statuses.
        List<Status> statuses = switch (filter.toUpperCase()) {
            case "APPROVED" -> List.of(Status.APPROVED);
            case "OVERDUE" -> List.of(Status.OVERDUE);
            case "LOST" -> List.of(Status.LOST);
            case "IRREPARABLE_DAMAGE" -> List.of(Status.IRREPARABLE_DAMAGE);
            default -> List.of(Status.APPROVED, Status.OVERDUE, Status.LOST, Status.IRREPARABLE_DAMAGE);
        };

        Page<BookingShortDTO> page;
        switch (field) {
            case "cardNumber" ->
                    page = bookingRepository.findAllBookingShortDTOByStudentCardNumber(query, statuses, pageable);
            case "fullName" -> {
                // query has the form "first~second"; either part may be empty
                String[] split = query.split("~");
                // String.split drops trailing empty parts. "John~" gives ["John"] (first name
                // only), "~Smith" gives ["", "Smith"] (last name only), and "~" gives an empty
                // array (neither). Each part is lowercased and wrapped in % for a pattern match.
                String firstname = split.length == 0 || split[0].isBlank() ? null : "%" + split[0].trim().toLowerCase() + "%";
                // A last name is used only when there are exactly two parts, so "a~b~c" searches
                // by first name alone.
                String lastname = split.length == 2 ? "%" + split[1].trim().toLowerCase() + "%" : null;
                page = bookingRepository.findAllBookingShortDTOByStudentFullName(firstname, lastname, statuses, pageable);
            }
            case "bookEpc" -> page = bookingRepository.findAllBookingShortDTOByBookEpc(query, statuses, pageable);
            case "student" -> {
                try {
                    Long studentId = Long.parseLong(query);
                    page = bookingRepository.findAllBookingShortDTOByStudentId(studentId, statuses, pageable);
                } catch (NumberFormatException e) {
                    // A student id that is not a number yields an empty page instead of an error.
                    page = Page.empty();
                }
            }
            case "inventoryNumber" ->
                    page = bookingRepository.findAllBookingShortDTOByBookInventoryNumber(query, statuses, pageable);
            case DEFAULT -> page = bookingRepository.findAllBookingShortDTO(pageable, statuses);
            // Any field name outside the cases above is rejected, with the name included in the
            // message.
            default -> throw new IllegalArgumentException("Mavjud bo'lmagan field: " + field);
        }
        List<BookingShortDTO> content = page.getContent();

        // pageNum has already been decremented here, so the log shows the zero-based index.
        log.info("Bookinglar ro'yxati: field={}, query={}, filter={}, pageNum={}, pageSize={}, sortDirection={}",
                field, query, filter, pageNum, pageSize, sortDirection);
        log.info("Bookinglar ro'yxati: {}", content.stream().map(BookingShortDTO::id).toList());

        Map<String, Object> pageInfo = Util.getPageInfo(page);

        // The page content is stored under "data" next to the paging metadata that Util builds
        // from the same page.
        pageInfo.put("data", content);
        return ResponseEntity.ok(new ResponseMessage(true, "data", pageInfo));
    }

    @Override
    public ResponseEntity<ResponseMessage> getBookingByStudentId(Long id) {
        log.info("Student ID bo'yicha student bronlari olib chiqish jarayoni...");
        // The student entity is resolved first and passed to the repository query. The response
        // message still uses the raw id.
        var student = studentQueryService.findStudent(id);
        var bookingShortDTO = bookingRepository.findAllStudentBookingShortDTO(student);
        log.info("'{}' Studenni bronlar ro'yxati: {}", student.getId(), bookingShortDTO);
        return ResponseEntity.ok(new ResponseMessage(true, "'%s' studentning bronlar ro'yxati".formatted(id), bookingShortDTO));
    }


    @Override
    public List<Booking> getAllBookings() {
        return bookingRepository.findAll();
    }

    @Override
    public List<Booking> getAllBookingsByStudent(Long studentId) {
        return bookingRepository.findAllByStudent(studentId);
    }

    @Override
    public Booking findBooking(long bookingId) {
        // Unlike getBooking, this returns the entity itself and throws BookingNotFoundException
        // when no row has that id.
        return bookingRepository.findById(bookingId)
                .orElseThrow(() -> new BookingNotFoundException("Aktiv kitob ijarasi topilmadi:" + bookingId));
    }

    @Override
    public boolean hasBookingForUser(Long userId) {
        return bookingRepository.existsBookingByStudent_Id(userId);
    }


    @Override
    public List<Booking> getAllOverdueBookingsForCreateOverdueFine() {
        // The repository receives the date three days from today; called on the 10th, it receives
        // the 13th.
        return bookingRepository.findAllOverdueBookingsForCreateOverdueFine(LocalDate.now().plusDays(3));
    }
}
