/*
 * Contract for booking history: add records a booking together with a librarian, entries are read
 * by id, as a filtered paged response or as a plain entity list, and a per-user existence check is
 * offered.
 */
package aifu.project.libraryweb.service.history_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.History;
import aifu.project.common_domain.entity.Librarian;

import java.util.List;

import org.springframework.http.ResponseEntity;

public interface HistoryService {

    void add(Booking booking, Librarian librarian);

    ResponseEntity<ResponseMessage> getById(Long id);

    ResponseEntity<ResponseMessage> getAll(
            String field,
            String query,
            int page,
            int pageSize,
            String sortDirection);

    List<History> getAll();

    Boolean hasHistoryForUser(Long userId);
}
