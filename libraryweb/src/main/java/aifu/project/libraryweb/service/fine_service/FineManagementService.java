package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.DamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.IrreparableDamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.LostFineCreateDTO;

import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creates, reads and recalculates fines. Every method that writes is marked transactional, so a
 * fine save and the copy and booking status changes that go with it commit or roll back as one
 * unit. The two read methods carry no such mark here. Lost and irreparable-damage fines keep their
 * booking and leave it in the matching status. A damage fine is stored without a booking, and the
 * booking is closed with the copy returned. Both daily methods use the rate's daily price: one
 * adds it to the amounts of fines already overdue, the other opens new overdue fines at exactly
 * that price.
 */
public interface FineManagementService {

    /**
     * Yo'qolgan kitoblar uchun jarima yaratadi.
     * <p>
     * Ushbu metod quyidagi ishlarni bajaradi:
     * <ul>
     *   <li>Berilgan bookingId orqali booking, student va kitob nusxasini topadi.</li>
     *   <li>Booking status kodini tekshiradi.</li>
     *   <li>{@code LOST} turidagi yangi jarima yaratib bazaga saqlaydi.</li>
     *   <li>Kitob nusxasi va booking statuslarini {@code LOST} ga o'zgartiradi.</li>
     * </ul>
     *
     * @param lostFineCreateDTO bookingId va amount (jarima summasi) ni o'z ichiga oladi
     * @return HTTP 201 Created va yaratilgan jarima ma'lumotlari
     */
    @Transactional
    ResponseEntity<ResponseMessage> createLostFine(LostFineCreateDTO lostFineCreateDTO);

    /**
     * Yaroqsiz holga kelgan kitoblar uchun jarima yaratadi.
     * <p>
     * Bookingni topadi, status kodini tekshiradi, {@code IRREPARABLE_DAMAGE} turidagi jarimani saqlaydi
     * hamda kitob nusxasi va booking statuslarini {@code IRREPARABLE_DAMAGE} ga o'zgartiradi.
     *
     * @param irreparableDamageFineCreateDTO bookingId va amount ni o'z ichiga oladi
     * @return HTTP 201 Created va yaratilgan jarima ma'lumotlari
     */
    @Transactional
    ResponseEntity<ResponseMessage> createIrreparableDamage(IrreparableDamageFineCreateDTO irreparableDamageFineCreateDTO);

    /**
     * Shikastlangan kitoblar uchun jarima yaratadi.
     * <p>
     * Bookingni topadi, status kodini tekshiradi, bookingga bog'lanmagan {@code DAMAGE} turidagi jarimani
     * saqlaydi va kitobni qaytarib olib bookingni yakunlaydi.
     *
     * @param damageFineCreateDTO bookingId va amount ni o'z ichiga oladi
     * @return HTTP 201 Created va yaratilgan jarima ma'lumotlari
     */
    @Transactional
    ResponseEntity<ResponseMessage> createDamageFine(DamageFineCreateDTO damageFineCreateDTO);

    /**
     * Berilgan jarima ID bo'yicha jarima ma'lumotlarini qaytaradi.
     * <p>
     * Jarima topilmasa FineNotFoundException tashlanadi.
     * Jarima hal qilingan bo'lsa ResolvedFineDTO, aks holda jarima turiga qarab
     * LostFineSummaryDTO, IrreparableDamageFineSummaryDTO, DamageFineDTO yoki OverdueFineSummaryDTO qaytariladi.
     *
     * @param fineId jarima ID'si
     * @return {@link ResponseEntity} jarima ma'lumotlari bilan 200 OK statusida
     */
    ResponseEntity<ResponseMessage> getSettlement(Long fineId);

    /**
     * Jarimalarni filtr, qidiruv va sahifalash bilan qaytaradi.
     *
     * <p>
     * 1. Agar `field` null bo'lsa `default` qilinadi.
     * 2. Agar `field` `default` bo'lmasa va `query` null bo'lsa, {@link IllegalArgumentException} tashlanadi.
     * 3. `field` bo'yicha so'rov turi aniqlanadi: studentId, fullName ("ism~familiya"), cardNumber yoki default.
     * 4. Noma'lum `field` yoki noto'g'ri `query` uchun {@link IllegalArgumentException} tashlanadi.
     *
     * @param field         filtr qiymati yoki null (studentId, fullName, cardNumber, default)
     * @param query         qidiruv so'rovi
     * @param status        RESOLVED, UNRESOLVED yoki boshqa qiymat (barchasi)
     * @param pageNumber    joriy sahifa raqami (1 dan boshlanadi)
     * @param size          har bir sahifadagi element soni
     * @param sortDirection tartibni belgilaydi: "asc" bo'lsa ASC, aks holda DESC
     * @return {@link ResponseEntity} ichida {@link ResponseMessage} obyekti HTTP 200 statusida
     */
    ResponseEntity<ResponseMessage> getFines(
            String field,
            String query,
            String status,
            int pageNumber,
            int size,
            String sortDirection
    );

    /**
     * Bugungi kun boshiga nisbatan kechiktirilgan jarimalarni topadi va har birining miqdoriga
     * jarima stavkasining kunlik narxini qo'shib, bazaga saqlaydi.
     */
    @Transactional
    void updateAmountDailyFines();

    /**
     * Kechiktirilgan bookinglar uchun yangi {@code OVERDUE} jarimalar yaratadi.
     * <p>
     * Faol jarima stavkasi olinadi, har bir booking uchun miqdori stavkaning kunlik narxiga teng
     * jarima yaratiladi va barchasi bazaga saqlanadi.
     */
    @Transactional
    void createDailyFinesForOverdueBookings();
}
