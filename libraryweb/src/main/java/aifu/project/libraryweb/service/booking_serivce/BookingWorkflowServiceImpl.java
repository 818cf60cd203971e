package aifu.project.libraryweb.service.booking_serivce;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.booking_dto.BookingDataDTO;
import aifu.project.common_domain.dto.booking_dto.BookingSummaryDTO;
import aifu.project.common_domain.dto.booking_dto.BorrowBookDTO;
import aifu.project.common_domain.dto.booking_dto.ExtendBookingDTO;
import aifu.project.common_domain.dto.booking_dto.NewBookingDataDTO;
import aifu.project.common_domain.dto.booking_dto.ReturnBookDTO;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Librarian;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.ActionType;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.common_domain.exceptions.BookingNotFoundException;
import aifu.project.libraryweb.entity.SecurityLibrarian;
import aifu.project.libraryweb.repository.BookingRepository;
import aifu.project.libraryweb.service.admin_activity_service.AdminActivityService;
import aifu.project.libraryweb.service.book_copy_service.BookCopyStatusService;
import aifu.project.libraryweb.service.book_copy_service.BookCopyValidatorService;
import aifu.project.libraryweb.service.history_service.HistoryService;
import aifu.project.libraryweb.service.notification_service.NotificationDomainService;
import aifu.project.libraryweb.service.student_service.StudentQueryService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * <h1>BookingWorkflowServiceImpl</h1>
 * <p>
 * Kitob berish, qaytarish va booking'ni uzaytirish jarayonlarini boshqaruvchi xizmat.
 * <ul>
 *   <li>Kitob berish (borrow) jarayonini boshqaradi.</li>
 *   <li>Kitob qaytarish (return) jarayonini boshqaradi.</li>
 *   <li>Kitobning qaytarish muddatini uzaytirishni amalga oshiradi.</li>
 * </ul>
 * </p>
 *
 * <p>Ushbu xizmat orqali student kitobni olish, qaytarish va booking muddatini uzaytirish imkoniyatiga ega.</p>
 *
 * @see StudentQueryService
 * @see BookCopyValidatorService
 * @see BookCopyStatusService
 * @see BookingRepository
 * @see AdminActivityService
 * @see HistoryService
 * @see FineBookingRuleService
 * @see NotificationDomainService
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class BookingWorkflowServiceImpl implements BookingWorkflowService {

    private final StudentQueryService studentQueryService;
    private final BookCopyValidatorService bookCopyValidatorService;
    private final BookCopyStatusService bookCopyStatusService;
    private final BookingRepository bookingRepository;
    private final AdminActivityService adminActivityService;
    private final HistoryService historyService;
    private final FineBookingRuleService fineBookingRuleService;
    private final NotificationDomainService notificationDomainService;

    /**
     * Kitobni studentga berish jarayonini amalga oshiradi.
     * <p>
     * Student tomonidan tanlangan kitoblar bo‘yicha bo‘sh nusxalarni tekshiradi,
     * yangi booking’lar yaratadi va kitob nusxalarining holatini yangilaydi.
     * </p>
     *
     * @param request studentId va kitob ma'lumotlarini o‘z ichiga olgan DTO
     * @return muvaffaqiyatli yaratilgan booking haqida {@link ResponseMessage}
     */
    @Override
    public ResponseEntity<ResponseMessage> borrow(BorrowBookDTO request) {
        log.info("Kitob berish jarayoni...");
        Long studentId = request.studentId();
        List<BookingDataDTO> bookingDataDTO = request.bookingDataDTO();
        Student student = studentQueryService.findStudent(studentId);

        List<Integer> bookCopyIds = bookingDataDTO.stream()
                .map(BookingDataDTO::bookCopyId)
                .toList();

        // Only copies returned by checkNotTakenAndGet are booked. A request entry whose id is
        // absent from that result produces no booking.
        List<NewBookingDataDTO> newBookingDataDTOS = bookCopyValidatorService.checkNotTakenAndGet(bookCopyIds).stream()
                .flatMap(bookCopy -> {
                    Integer id = bookCopy.getId();
                    return bookingDataDTO.stream()
                            .filter(dataDTO -> id.equals(dataDTO.bookCopyId()))
                            .map(dataDTO -> new NewBookingDataDTO(bookCopy, dataDTO.days()));
                }).toList();

        createBooking(student, newBookingDataDTOS);

        bookCopyStatusService.updateStatus(
                newBookingDataDTOS.stream()
                        .map(NewBookingDataDTO::bookCopy)
                        .toList()
        );
        log.info("Kitob berish jarayoni yakunlandi.");
        return ResponseEntity.status(HttpStatus.CREATED)
                .body(new ResponseMessage(true, "Booking muvaffaqiyatli yaratildi", null));
    }

    /**
     * Kitobni qaytarish jarayonini amalga oshiradi.
     * <p>
     * Agar jarima bo‘lsa, xatolik qaytariladi. Aks holda, booking yakunlanadi,
     * kitob nusxasi AVAILABLE holatga qaytariladi va tarixga yoziladi.
     * </p>
     *
     * @param request booking ID ma’lumotini o‘z ichiga olgan DTO
     * @return qaytarish natijasi haqida {@link ResponseMessage}
     */
    @Override
    public ResponseEntity<ResponseMessage> returnBook(ReturnBookDTO request) {
        log.info("Kitobni qaytarish jarayoni...");
        SecurityLibrarian securityLibrarian = (SecurityLibrarian) SecurityContextHolder.getContext()
                .getAuthentication()
                .getPrincipal();
        Librarian librarian = securityLibrarian.toBase();
        log.info("Kitobni qaytib olayotgan kutubxonachi: {}", librarian);
        Booking booking = bookingRepository.findById(request.bookingId())
                .orElseThrow(() -> new BookingNotFoundException("Booking topilmadi. ID: " + request.bookingId()));

        // Runs before any state change, so a return rejected because of fines leaves the booking
        // and the copy untouched.
        fineBookingRuleService.validateReturn(booking);

        BookCopy bookCopy = booking.getBook();
        bookCopyStatusService.updateStatus(bookCopy, BookCopyStatus.AVAILABLE);

        // History and the activity record are written from the booking before it is deleted. The
        // notification is removed first because it refers to the booking.
        historyService.add(booking, librarian);
        notificationDomainService.deleteNotificationByBooking(booking);
        adminActivityService.createActivity(booking, ActionType.RETURN_BOOK, librarian);
        bookingRepository.delete(booking);
        log.info("Kitob muvaffaqiyatli qaytarildi. Booking: {}", booking);
        log.info("Kitob ochirildi va tarixga qo'shildi");
        log.info("Kitob qayatarish jarayoni yakunlandi.");
        return ResponseEntity.ok(new ResponseMessage(true,
                "Kitob muvaffaqiyatli qaytib olindi", null));
    }


    @Override
    public void returnBook(Booking booking) {
        log.info("Kitobni qaytarish jarayoni...");
        SecurityLibrarian securityLibrarian = (SecurityLibrarian) SecurityContextHolder.getContext()
                .getAuthentication()
                .getPrincipal();
        Librarian librarian = securityLibrarian.toBase();
        log.info("Kitobni qaytib olayotgan kutubxonachi: {}", librarian);
        historyService.add(booking, librarian);
        adminActivityService.createActivity(booking, ActionType.RETURN_BOOK, librarian);
        bookingRepository.delete(booking);
        log.info("Kitob muvaffaqiyatli qaytarildi. Booking: {}", BookingSummaryDTO.toDTO(booking));
        log.info("Kitob ochirildi va tarixga qo'shildi");
        log.info("Kitob qayatarish jarayoni yakunlandi.");
    }


    /**
     * Booking muddatini uzaytirish jarayonini amalga oshiradi.
     * <p>
     * Agar jarima bo‘lsa, xatolik qaytariladi. Aks holda, muddat uzaytiriladi.
     * Agar booking allaqachon muddati o‘tgan bo‘lsa, bugungi kundan boshlab yangi muddat beriladi.
     * </p>
     *
     * @param request bookingId va qo‘shimcha kun sonini o‘z ichiga olgan DTO
     * @return muvaffaqiyatli uzaytirilganligi haqida {@link ResponseMessage}
     */
    @Override
    public ResponseEntity<ResponseMessage> extend(ExtendBookingDTO request) {
        log.info("Kitob qaytarish vaqtni uzaytirish jarayoni...");
        Long id = request.bookingId();
        Integer extendDays = request.extendDays();

        Booking booking = bookingRepository.findById(id)
                .orElseThrow(() -> new BookingNotFoundException("Booking not found with id: " + id));

        fineBookingRuleService.validateExtend(booking);

        extendDueDate(booking, extendDays);

        log.info("Kitob qaytarish vaqtini uzaytirish jarayoni yakunlandi.");
        return ResponseEntity.ok(new ResponseMessage(true, "Booking extended successfully", null));
    }


    /**
     * Booking obyektlarini yaratadi va ma’lumotlar bazasiga saqlaydi.
     * <p>
     * Har bir kitob nusxasi uchun yangi {@link Booking} obyekti yaratiladi va
     * statistikaga qo‘shiladi.
     * </p>
     *
     * @param student             student ma’lumotlari
     * @param newBookingDataDTOS  kitob nusxalari va muddatlarini o‘z ichiga olgan ro‘yxat
     */
    public void createBooking(Student student, List<NewBookingDataDTO> newBookingDataDTOS) {
        SecurityLibrarian securityLibrarian = (SecurityLibrarian) SecurityContextHolder.getContext()
                .getAuthentication()
                .getPrincipal();
        Librarian librarian = securityLibrarian.toBase();
        log.info("Kitob berayotgan kutubxonachi: {}", librarian);

        List<Booking> newBookings = new ArrayList<>();

        newBookingDataDTOS.forEach(dto -> {
            Booking booking = new Booking();
            booking.setIssuedBy(librarian);
            booking.setStudent(student);
            booking.setBook(dto.bookCopy());
            booking.setGivenAt(LocalDate.now());
            booking.setDueDate(LocalDate.now().plusDays(dto.days()));
            booking.setStatus(Status.APPROVED);

            newBookings.add(booking);
        });

        List<Booking> savedAll = bookingRepository.saveAll(newBookings);

        log.info("Booking muvaffaqiyatli yaratildi. Bookings: {}"
                , savedAll.stream()
                        .map(Booking::getId)
                        .toList()
        );
        adminActivityService.createActivity(savedAll, ActionType.BORROW_BOOK, librarian);
    }

    /**
     * Booking muddatini uzaytirish logikasi.
     * <p>
     * Agar booking hali muddati o‘tmagan bo‘lsa, avvalgi muddat ustiga kunlar qo‘shiladi.
     * Aks holda, bugungi kundan boshlab yangi muddat hisoblanadi.
     * </p>
     *
     * @param booking    uzaytirilayotgan booking
     * @param extendDays qo‘shimcha kunlar soni
     */
    // ======================== Booking uzaytirish funksiyasi ========================
    private void extendDueDate(Booking booking, Integer extendDays) {
        SecurityLibrarian securityLibrarian = (SecurityLibrarian) SecurityContextHolder.getContext()
                .getAuthentication()
                .getPrincipal();
        Librarian librarian = securityLibrarian.toBase();
        log.info("Kitobni qaytarish vaqtini uzaytirayotgan kutubxonachi: {}", librarian);

        LocalDate dueDate = booking.getDueDate();
        LocalDate now = LocalDate.now();
        // isAfter is strict, so a booking due today counts as expired. Due the 20th, today the
        // 10th, 7 days gives the 27th. Due the 10th or earlier gives the 17th.
        LocalDate newDueDate = dueDate.isAfter(now) ? dueDate.plusDays(extendDays) : now.plusDays(extendDays);

        // Resets the status, so an OVERDUE booking becomes APPROVED again.
        booking.setStatus(Status.APPROVED);
        booking.setDueDate(newDueDate);
        booking.setExtendedBy(librarian);
        booking.setExtendedAt(LocalDate.now());
        log.info("Booking uzaytirildi. Booking ID: {}, yangi muddati: {}", booking.getId(), newDueDate);
        // The saved instance is reassigned so the activity record refers to the persisted booking.
        booking = bookingRepository.save(booking);
        adminActivityService.createActivity(booking, ActionType.EXTEND_BOOK, librarian);
    }


}
