/*
 * Exposes admin endpoints under /api/admin/penalty-rate that read the active penalty rate and
 * create a new one, delegating both to PenaltyRateService and returning its response as is.
 */
package aifu.project.libraryweb.controller.admin_controller.fine_controller;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.PenaltyRateCreateDTO;
import aifu.project.libraryweb.service.penalty_rate.PenaltyRateService;

import jakarta.validation.Valid;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/admin/penalty-rate")
@RequiredArgsConstructor
public class PenaltyRateController {

  private final PenaltyRateService penaltyRateService;

  /**
   * Takes no input; which rate counts as active is decided by the service.
   */
  @GetMapping("/active")
  public ResponseEntity<ResponseMessage> getActivePenaltyRate(){
    return penaltyRateService.getActivePenaltyRate();
  }

  @PostMapping()
  public ResponseEntity<ResponseMessage> createPenaltyRate(@RequestBody @Valid PenaltyRateCreateDTO penaltyRateCreateDTO){
    return penaltyRateService.create(penaltyRateCreateDTO);
  }

}
