/*
 * Contract for fine operations: creating fines for lost, irreparably damaged and damaged copies;
 * resolving an open fine by payment, book replacement, return of the lost copy or cancellation;
 * and reading a settlement or a filtered, paged list of fines. Every operation returns a finished
 * ResponseEntity wrapping a ResponseMessage.
 */
package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.DamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.FineResolveDescriptionDTO;
import aifu.project.common_domain.dto.fine_dto.IrreparableDamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.LostFineCreateDTO;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;

public interface FineService {
    ResponseEntity<ResponseMessage> createLostFine(@Valid LostFineCreateDTO lostFineCreateDTO);
    ResponseEntity<ResponseMessage> createIrreparableDamage(IrreparableDamageFineCreateDTO irreparableDamageFineCreateDTO);
    ResponseEntity<ResponseMessage> createDamageFine(@Valid DamageFineCreateDTO damageFineCreateDTO);

    /**
     * Each resolve method takes the fine's id and the description text stored on the closed fine.
     */
    ResponseEntity<ResponseMessage> payment(Long id, FineResolveDescriptionDTO resolveDescriptionDTO);
    ResponseEntity<ResponseMessage> revert(Long id, FineResolveDescriptionDTO resolveDescriptionDTO);
    ResponseEntity<ResponseMessage> bookReplacement(Long id, FineResolveDescriptionDTO resolveDescriptionDTO);
    ResponseEntity<ResponseMessage> cancelFine(Long fineId, FineResolveDescriptionDTO resolveDescriptionDTO);

    ResponseEntity<ResponseMessage> getSettlement(Long id);

    ResponseEntity<ResponseMessage> getFines(
            String field,
            String query,
            String status,
            int pageNumber,
            int size,
            String sortDirection);
}
