package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.FineResolveDescriptionDTO;

import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;

/**
 * Four separate ways to end or reverse a fine. Each is marked transactional on its own, so a
 * failure inside one rolls back every change it made. None of them shares a transaction with
 * another call unless the caller already holds one.
 */
public interface FineResolveService {
    /**
     * Jarimani to'lov orqali hal qilish jarayoni.
     *
     * @param id    jarima identifikatori
     * @param dto   jarima yopish uchun qo'shimcha ma'lumotlar
     * @return {@link ResponseEntity} ResponseMessage bilan
     */
    @Transactional
    ResponseEntity<ResponseMessage> payment(Long id, FineResolveDescriptionDTO dto);

    /**
     * Jarimani kitobni almashtirib berish orqali hal qilish jarayoni.
     *
     * @param id    jarima identifikatori
     * @param dto   jarima yopish uchun qo'shimcha ma'lumotlar
     * @return {@link ResponseEntity} ResponseMessage bilan
     */
    @Transactional
    ResponseEntity<ResponseMessage> bookReplacement(Long id, FineResolveDescriptionDTO dto);

    /**
     * Jarimani teskari qaytarish (Revert) jarayoni.
     *
     * @param id    jarima identifikatori
     * @param dto   revert uchun qo'shimcha ma'lumotlar
     * @return {@link ResponseEntity} ResponseMessage bilan
     */
    @Transactional
    ResponseEntity<ResponseMessage> revert(Long id, FineResolveDescriptionDTO dto);

    /**
     * Jarimani bekor qilish jarayoni.
     *
     * @param id    jarima identifikatori
     * @param dto   cancel uchun qo'shimcha ma'lumotlar
     * @return {@link ResponseEntity} ResponseMessage bilan
     */
    @Transactional
    ResponseEntity<ResponseMessage> cancelFine(Long id, FineResolveDescriptionDTO dto);

}
