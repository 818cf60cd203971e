/*
 * Exposes admin HTTP endpoints under /api/admin/fine that hand every request to FineService and
 * return its ResponseEntity unchanged. Three POST routes create lost, irreparable-damage and
 * damage fines from bean-validated bodies. Four POST routes settle an existing fine, chosen by the
 * id in the path, by money, book replacement, revert or cancel, each with a resolve-description
 * body. Two GET routes read one fine's settlement or a filtered, paged list. The controller keeps
 * no state besides the injected service.
 */
package aifu.project.libraryweb.controller.admin_controller.fine_controller;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.DamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.FineResolveDescriptionDTO;
import aifu.project.common_domain.dto.fine_dto.IrreparableDamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.LostFineCreateDTO;
import aifu.project.libraryweb.service.fine_service.FineService;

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
@RequestMapping(value = "/api/admin/fine")
@RequiredArgsConstructor
public class FineController {

  /**
   * Injected through the constructor Lombok generates for final fields. It is the only
   * collaborator, so status codes and bodies come entirely from the service.
   */
  private final FineService fineService;

  @PostMapping("/create/lost")
  public ResponseEntity<ResponseMessage> createLostFine(
          @RequestBody @Valid LostFineCreateDTO lostFineCreateDTO
  ){
    return fineService.createLostFine(lostFineCreateDTO);
  }

  @PostMapping("/create/irreparable-damage")
  public ResponseEntity<ResponseMessage> createIrreparableDamageLostFine(
          @RequestBody @Valid IrreparableDamageFineCreateDTO irreparableDamageFineCreateDTO
  ){
    return fineService.createIrreparableDamage(irreparableDamageFineCreateDTO);
  }

  @PostMapping("/create/damage")
  public ResponseEntity<ResponseMessage> createDamageFine(
          @RequestBody @Valid DamageFineCreateDTO damageFineCreateDTO
  ){
    return fineService.createDamageFine(damageFineCreateDTO);
  }

  /**
   * fineId is converted from the path segment to Long, so a non-numeric segment fails binding
   * before the service is called; the other settlement routes behave the same way.
   */
  @PostMapping("/settlement/money/{fineId}")
  public ResponseEntity<ResponseMessage> paymentFine(@PathVariable Long fineId,
                                                     @RequestBody FineResolveDescriptionDTO resolveDescriptionDTO){
    return fineService.payment(fineId, resolveDescriptionDTO);
  }

  @PostMapping("/settlement/book-replacement/{fineId}")
  public ResponseEntity<ResponseMessage> bookReplacement(@PathVariable Long fineId,
                                                         @RequestBody FineResolveDescriptionDTO resolveDescriptionDTO){
    return fineService.bookReplacement(fineId, resolveDescriptionDTO);
  }

  @PostMapping("/settlement/revert/{fineId}")
  public ResponseEntity<ResponseMessage> revert(@PathVariable Long fineId,
                                                @RequestBody FineResolveDescriptionDTO resolveDescriptionDTO){
    return fineService.revert(fineId, resolveDescriptionDTO);
  }

  @PostMapping("/settlement/cancel/{fineId}")
  public ResponseEntity<ResponseMessage> cancelFine(@PathVariable Long fineId,
                                                    @RequestBody FineResolveDescriptionDTO resolveDescriptionDTO){
    return fineService.cancelFine(fineId, resolveDescriptionDTO);
  }

  @GetMapping("/settlement/{fineId}")
  public ResponseEntity<ResponseMessage> getSettlement(@PathVariable Long fineId){
    return fineService.getSettlement(fineId);
  }

  /**
   * field and query arrive as null when omitted, and the rest fall back to status all, page 1, 10
   * per page and desc sort. A bare GET therefore calls getFines(null, null, "all", 1, 10, "desc").
   * A non-numeric pageNumber or pageSize fails conversion before the method runs.
   */
  @GetMapping
  public ResponseEntity<ResponseMessage> getAllFines(@RequestParam(required = false) String field,
                                                     @RequestParam(required = false) String query,
                                                     @RequestParam(defaultValue = "all") String status,
                                                     @RequestParam(defaultValue = "1") int pageNumber,
                                                     @RequestParam(defaultValue = "10") int pageSize,
                                                     @RequestParam(defaultValue = "desc") String sortDirection) {
    return fineService.getFines(field, query, status, pageNumber, pageSize, sortDirection);
  }

}
