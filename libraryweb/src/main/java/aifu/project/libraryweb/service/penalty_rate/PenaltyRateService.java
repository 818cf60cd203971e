/*
 * Declares the penalty rate operations used by the web layer: setting a new daily rate and reading
 * the active one. Both answer with a ResponseMessage wrapped in an HTTP response.
 */
package aifu.project.libraryweb.service.penalty_rate;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.PenaltyRateCreateDTO;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;

public interface PenaltyRateService {
    ResponseEntity<ResponseMessage> create(@Valid PenaltyRateCreateDTO penaltyRateCreateDTO);
    ResponseEntity<ResponseMessage> getActivePenaltyRate();
}
