/*
 * Turns returned bookings into History rows and serves them as DTOs, either one by id or as a
 * filtered, sorted page. add copies the student, copy, issuer and dates from the Booking, then
 * adds today's return date and the returning librarian. getAll maps one search field onto its own
 * arguments of HistoryRepository.findAllByFilter, leaves the rest null, and wraps the page with
 * Util.getPageInfo.
 */
package aifu.project.libraryweb.service.history_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.history_dto.HistoryDTO;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.History;
import aifu.project.common_domain.entity.Librarian;
import aifu.project.common_domain.exceptions.BookingNotFoundException;
import aifu.project.libraryweb.repository.HistoryRepository;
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
public class HistoryServiceImpl implements HistoryService {

    private final HistoryRepository historyRepository;
    /**
     * Field value for an unfiltered listing; a null field is turned into this value.
     */
    private static final String DEFAULT = "default";

    @Override
    public void add(Booking booking, Librarian librarian) {
        History history = new History();
        history.setStudent(booking.getStudent());
        history.setBook(booking.getBook());
        history.setIssuedBy(booking.getIssuedBy());
        history.setReturnedBy(librarian);
        history.setGivenAt(booking.getGivenAt());
        history.setDueDate(booking.getDueDate());
        // The return date is today's server date, not a value taken from the booking.
        history.setReturnedAt(LocalDate.now());
        history = historyRepository.save(history);
        log.info("Tarixga qo'shildi. History ID: {}, Booking ID: {}", history.getId(), booking.getId());
    }

    @Override
    public ResponseEntity<ResponseMessage> getById(Long id) {
        // A missing id throws BookingNotFoundException carrying that id.
        HistoryDTO data = historyRepository.findById(id)
                .map(HistoryDTO::toDTO)
                .orElseThrow(() -> new BookingNotFoundException("Tarix topilmadi. ID: " + id));
        return ResponseEntity.ok(new ResponseMessage(true, "History by id: " + id, data));
    }

    @Override
    public ResponseEntity<ResponseMessage> getAll(String field, String query, int page, int pageSize, String sortDirection) {
        query = query == null ? null : query.trim();
        field = field == null ? DEFAULT : field;
        // Every field except the default one needs a query, so field cardNumber with no query
        // throws IllegalArgumentException.
        if (!field.equals(DEFAULT) && query == null) {
            throw new IllegalArgumentException("Query qiymati: null. Field qiymati: %s".formatted(field));
        }
        // Only "desc", in any letter case, sorts descending; any other value sorts ascending by
        // id.
        Sort.Direction direction = sortDirection.equalsIgnoreCase("desc") ? Sort.Direction.DESC : Sort.Direction.ASC;
        // Callers count pages from 1, so page 1 becomes PageRequest index 0. A page or pageSize
        // below 1 makes PageRequest throw IllegalArgumentException.
        Pageable pageable = PageRequest.of(page - 1, pageSize, Sort.by(direction, "id"));

        Page<History> histories = switch (field) {
            case "cardNumber" -> historyRepository.findAllByFilter(query, null, null, null, null, null, pageable);
            case "fullName" -> {
                // query "ism~familiya" ko'rinishida keladi; qismlardan biri bo'sh bo'lishi mumkin
                String[] split = query.split("~");
                // split drops trailing empty parts. So "ali~" gives ["ali"]: firstname "%ali%" and
                // no lastname. "~kari" gives ["", "kari"]: the blank first part becomes null and
                // lastname is "%kari%". A lone "~" gives an empty array and no names.
                String firstname = split.length == 0 || split[0].isBlank() ? null : "%" + split[0].trim().toLowerCase() + "%";
                // A surname is used only when there are exactly two parts, so "a~b~c" filters on
                // the first name alone.
                String lastname = split.length == 2 ? "%" + split[1].trim().toLowerCase() + "%" : null;
                yield historyRepository.findAllByFilter(null, firstname, lastname, null, null, null, pageable);
            }
            case "bookEpc" -> historyRepository.findAllByFilter(null, null, null, query, null, null, pageable);
            case "student" -> {
                try {
                    yield historyRepository.findAllByFilter(null, null, null, null, Long.parseLong(query), null, pageable);
                } catch (NumberFormatException e) {
                    // A non-numeric id gives an empty unpaged page instead of an error, so the
                    // page info describes that page, not the one requested.
                    yield Page.empty();
                }
            }
            case "inventoryNumber" -> historyRepository.findAllByFilter(null, null, null, null, null, query, pageable);
            case DEFAULT -> historyRepository.findAllByFilter(null, null, null, null, null, null, pageable);
            // Unknown fields throw IllegalArgumentException naming the field.
            default -> throw new IllegalArgumentException("Mavjud bo'lmagan field: " + field);
        };
        log.info("Tarix ro'yxati: field={}, query={}, page={}, pageSize={}, sortDirection={}",
                field, query, page, pageSize, sortDirection);

        Map<String, Object> pageInfo = Util.getPageInfo(histories);
        pageInfo.put("data", histories.getContent().stream().map(HistoryDTO::toDTO).toList());
        return ResponseEntity.ok(new ResponseMessage(true, "data", pageInfo));
    }

    @Override
    public List<History> getAll() {
        return historyRepository.findAll();
    }

    @Override
    public Boolean hasHistoryForUser(Long userId) {
        // True when any history row points at the student with this id.
        return historyRepository.existsByStudent_Id(userId);
    }
}
