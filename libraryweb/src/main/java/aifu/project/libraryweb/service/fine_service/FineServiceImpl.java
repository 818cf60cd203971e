/*
 * Single entry point for fine operations that splits the FineService contract between two
 * services: creation, settlement lookup and fine listing go to FineManagementService, while every
 * way of closing a fine goes to FineResolveService. Each method forwards its arguments unchanged
 * and returns the delegate's response, so status codes, bodies and exceptions come straight from
 * the delegate and no logic lives here.
 */
package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.DamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.FineResolveDescriptionDTO;
import aifu.project.common_domain.dto.fine_dto.IrreparableDamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.LostFineCreateDTO;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class FineServiceImpl implements FineService {

    /**
     * Handles fine creation, settlement retrieval and paged search.
     */
    private final FineManagementService fineManagementService;
    /**
     * Handles the four resolution paths, each of which loads only an unresolved fine of the types
     * it allows.
     */
    private final FineResolveService fineResolveService;

    @Override
    public ResponseEntity<ResponseMessage> createLostFine(LostFineCreateDTO lostFineCreateDTO) {
        return fineManagementService.createLostFine(lostFineCreateDTO);
    }

    @Override
    public ResponseEntity<ResponseMessage> createIrreparableDamage(IrreparableDamageFineCreateDTO irreparableDamageFineCreateDTO) {
        return fineManagementService.createIrreparableDamage(irreparableDamageFineCreateDTO);
    }

    @Override
    public ResponseEntity<ResponseMessage> createDamageFine(DamageFineCreateDTO damageFineCreateDTO) {
        return fineManagementService.createDamageFine(damageFineCreateDTO);
    }

    /**
     * The id here is the fine's id, as FineResolveServiceImpl looks the fine up by it and reports
     * it in FineNotFoundException.
     */
    @Override
    public ResponseEntity<ResponseMessage> payment(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        return fineResolveService.payment(id, resolveDescriptionDTO);
    }

    @Override
    public ResponseEntity<ResponseMessage> bookReplacement(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        return fineResolveService.bookReplacement(id, resolveDescriptionDTO);
    }

    @Override
    public ResponseEntity<ResponseMessage> revert(Long id, FineResolveDescriptionDTO resolveDescriptionDTO) {
        return fineResolveService.revert(id, resolveDescriptionDTO);
    }

    @Override
    public ResponseEntity<ResponseMessage> cancelFine(Long fineId, FineResolveDescriptionDTO resolveDescriptionDTO) {
        return fineResolveService.cancelFine(fineId, resolveDescriptionDTO);
    }

    @Override
    public ResponseEntity<ResponseMessage> getSettlement(Long id) {
        return fineManagementService.getSettlement(id);
    }

    @Override
    public ResponseEntity<ResponseMessage> getFines(String field, String query, String status, int pageNumber, int size, String sortDirection) {
        // Filtering, paging and sort handling happen entirely in FineManagementService; this layer
        // does no checks on pageNumber or size.
        return fineManagementService.getFines(field, query, status, pageNumber, size, sortDirection);
    }
}
