/*
 * Read-only admin endpoints for finished loans under /api/admin/history; they need an
 * authenticated user and hand their input straight to HistoryService.
 */
package aifu.project.libraryweb.controller.admin_controller.history_controller;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.libraryweb.service.history_service.HistoryService;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/admin/history")
@RequiredArgsConstructor
public class HistoryController {

  private final HistoryService historyService;

  @GetMapping("/{id}")
  public ResponseEntity<ResponseMessage> getById(@PathVariable Long id){
    return historyService.getById(id);
  }

  /**
   * field and query are null when left out; otherwise paging falls back to page 1, page size 10
   * and descending order, and the service decides how each value is used.
   */
  @GetMapping
  public ResponseEntity<ResponseMessage> getAll(@RequestParam(required = false) String field,
                                                @RequestParam(required = false) String query,
                                                @RequestParam(defaultValue = "1") int pageNumber,
                                                @RequestParam(defaultValue = "10") int pageSize,
                                                @RequestParam(defaultValue = "desc") String sortDirection) {
    return historyService.getAll(field, query, pageNumber, pageSize, sortDirection);
  }

}
