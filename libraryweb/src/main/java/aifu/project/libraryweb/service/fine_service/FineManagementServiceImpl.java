/*
 * Creates, reads and raises library fines. All three create methods share one path. Each loads the
 * booking through BookingQueryService and rejects it in checkStatusCode when its status code is 1
 * or 2. It then builds a Fine with createFine and saves it. Finally it changes the book copy and
 * booking statuses. getSettlement and getFines turn stored fines into DTOs inside a
 * ResponseMessage. createDailyFinesForOverdueBookings starts OVERDUE fines at one day of the
 * active PenaltyRate. updateAmountDailyFines later adds that stored rate's daily price to fines
 * returned by getOverdueFines.
 */
package aifu.project.libraryweb.service.fine_service;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.DamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.DamageFineDTO;
import aifu.project.common_domain.dto.fine_dto.FineShortDTO;
import aifu.project.common_domain.dto.fine_dto.IrreparableDamageFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.IrreparableDamageFineSummaryDTO;
import aifu.project.common_domain.dto.fine_dto.LostFineCreateDTO;
import aifu.project.common_domain.dto.fine_dto.LostFineSummaryDTO;
import aifu.project.common_domain.dto.fine_dto.OverdueFineSummaryDTO;
import aifu.project.common_domain.dto.fine_dto.ResolvedFineDTO;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Fine;
import aifu.project.common_domain.entity.PenaltyRate;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.common_domain.entity.enums.PenaltyType;
import aifu.project.common_domain.entity.enums.Status;
import aifu.project.common_domain.exceptions.BusinessRuleViolationException;
import aifu.project.common_domain.exceptions.FineNotFoundException;
import aifu.project.libraryweb.repository.FineRepository;
import aifu.project.libraryweb.service.book_copy_service.BookCopyDomainService;
import aifu.project.libraryweb.service.booking_serivce.BookingQueryService;
import aifu.project.libraryweb.service.booking_serivce.BookingStatusService;
import aifu.project.libraryweb.service.booking_serivce.BookingWorkflowService;
import aifu.project.libraryweb.service.penalty_rate.PenaltyRateDomainService;
import aifu.project.libraryweb.utils.Util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class FineManagementServiceImpl
        implements FineManagementService {

    // Constants
    private static final String DEFAULT = "default";
    /**
     * These strings are compared exactly and case-sensitively with the trimmed field in getFines;
     * any other non-null field ends in IllegalArgumentException.
     */
    private static final String STUDENT_ID = "studentId";
    private static final String FULL_NAME = "fullName";
    private static final String CARD_NUMBER = "cardNumber";

    // Injected components
    private final FineRepository fineRepository;
    /**
     * Used only by createDamageFine, which closes the booking with a normal return instead of a
     * fine status.
     */
    private final BookingWorkflowService bookingWorkflowService;
    private final BookingQueryService bookingQueryService;
    private final BookingStatusService bookingStatusService;
    private final BookCopyDomainService bookCopyDomainService;
    /**
     * Supplies the active rate only when new overdue fines are created; the lost, damage and
     * irreparable fines take their amount from the request instead.
     */
    private final PenaltyRateDomainService penaltyRateDomainService;

    @Override
    public ResponseEntity<ResponseMessage> createLostFine(LostFineCreateDTO lostFineCreateDTO) {
        log.info("Kitob yo'qotish jarima yaratishlish jarayoni...");

        //1. kiritilgan ma'lumotlar ajratib olinadi
        Long bookingId = lostFineCreateDTO.bookingId();
        Double amount = lostFineCreateDTO.amount();

        //2. Malumotlarni bazadan yig'iladi
        Booking booking = bookingQueryService.findBooking(bookingId);
        Student student = booking.getStudent();
        // This copy is both recorded on the fine and the one whose status is switched to LOST
        // below.
        BookCopy book = booking.getBook();

        //2.1 Booking Status code tekshirilabdi
        Integer statusCode = bookingStatusService.getBookingStatusCode(bookingId);
        // The status lookup and check run after findBooking, so the booking is loaded before the
        // duplicate rule can reject the request.
        checkStatusCode(statusCode, lostFineCreateDTO);

        //3. Fine yaratiladi va bazaga saqlanadi
        Fine fine = createFine(booking, student, book, amount, PenaltyType.LOST);
        fineRepository.save(fine);
        log.info("Kitob Yo'qotish jarima yaratildi");

        //4. book copy statusini o'zgartiriladi
        bookCopyDomainService.changeStatus(book, BookCopyStatus.LOST);

        //5. Booking status o'zgartiriladi
        bookingStatusService.changeBookingStatus(booking, Status.LOST);

        // The DTO is built from the local fine instance handed to save, not from the value save
        // returns.
        LostFineSummaryDTO response = LostFineSummaryDTO.toDTO(fine);
        log.info("Kitob Yo'qotish jarima yaratilish jarayoni tugadi.");
        return ResponseEntity.status(HttpStatus.CREATED).body(
                new ResponseMessage(true, "Jarima talabaga muvaffaqiyatli biriktirldi", response)
        );
    }

    @Override
    public ResponseEntity<ResponseMessage> createIrreparableDamage(IrreparableDamageFineCreateDTO irreparableDamageFineCreateDTO) {
        log.info("Kitob yaroqsiz holat uchun jarima yaratishlish jarayoni...");

        //1. kiritilgan ma'lumotlar ajratib olinadi
        Long bookingId = irreparableDamageFineCreateDTO.bookingId();
        Double amount = irreparableDamageFineCreateDTO.amount();

        //2. Malumotlarni bazadan yig'iladi
        Booking booking = bookingQueryService.findBooking(bookingId);
        Student student = booking.getStudent();
        BookCopy book = booking.getBook();

        //2.1 Booking Status code tekshirilabdi
        Integer statusCode = bookingStatusService.getBookingStatusCode(bookingId);
        checkStatusCode(statusCode, irreparableDamageFineCreateDTO);

        //3. Fine yaratiladi va bazaga saqlanadi
        Fine fine = createFine(booking, student, book, amount, PenaltyType.IRREPARABLE_DAMAGE);
        fineRepository.save(fine);
        log.info("Kitob yaroqsizlik jarima yaratildi");

        //4. book copy statusini o'zgartiriladi
        bookCopyDomainService.changeStatus(book, BookCopyStatus.IRREPARABLE_DAMAGE);

        //5. Booking status o'zgartiriladi
        bookingStatusService.changeBookingStatus(booking, Status.IRREPARABLE_DAMAGE);

        IrreparableDamageFineSummaryDTO response = IrreparableDamageFineSummaryDTO.toDTO(fine);
        log.info("Yaroqsiz kitob jarima yaratilish jarayoni tugadi.");
        return ResponseEntity.status(HttpStatus.CREATED).body(
                new ResponseMessage(true, "Jarima talabaga muvaffaqiyatli biriktirldi", response)
        );
    }

    @Override
    public ResponseEntity<ResponseMessage> createDamageFine(DamageFineCreateDTO damageFineCreateDTO) {
        log.info("Kitobga shikast yetkazganlik uchun jarima yaratishlish jarayoni...");

        //1. kiritilgan ma'lumotlar ajratib olinadi
        Long bookingId = damageFineCreateDTO.bookingId();
        Double amount = damageFineCreateDTO.amount();

        //2. Malumotlarni bazadan yig'iladi
        Booking booking = bookingQueryService.findBooking(bookingId);
        Student student = booking.getStudent();
        BookCopy book = booking.getBook();

        //2.1 Booking Status code tekshirilabdi
        Integer statusCode = bookingStatusService.getBookingStatusCode(bookingId);
        // The same duplicate check applies here, so a booking that already carries a lost or
        // irreparable fine cannot also receive a damage fine.
        checkStatusCode(statusCode, damageFineCreateDTO);

        //3. Fine yaratiladi va bazaga saqlanadi
        Fine fine = createFine(null, student, book, amount, PenaltyType.DAMAGE);
        // Unlike the other two creates, this fine was built with a null booking, so it is linked
        // only to the student and the copy. The booking is then finished by returnBook rather than
        // given a fine status.
        fineRepository.save(fine);
        log.info("Kitob shikastlash jarimasi yaratildi");

        //4. Bookingni yakunlab qo'yamiz
        bookingWorkflowService.returnBook(booking);
        // Runs after returnBook, so the copy ends AVAILABLE whatever returnBook does to its
        // status.
        bookCopyDomainService.changeStatus(book, BookCopyStatus.AVAILABLE);

        DamageFineDTO response = DamageFineDTO.toDTO(fine);
        log.info("Kitobga shikast yetkazilish jarimasi yaratilish jarayoni tugadi.");
        return ResponseEntity.status(HttpStatus.CREATED).body(
                new ResponseMessage(true, "Jarima muvaffaqiyatli yaratildi. Kitob qaytib olindi", response)
        );
    }

    @Override
    public ResponseEntity<ResponseMessage> getSettlement(Long id) {
        log.info("Jarima ma'lumotlarini olish jarayoni...");
        Fine fine = fineRepository.findById(id).orElseThrow(() -> new FineNotFoundException(id));

        // A resolved fine always maps to ResolvedFineDTO whatever its type; an unresolved one
        // picks a DTO by PenaltyType. The switch expression has no default, so adding a
        // PenaltyType constant requires a new case here.
        Object response = fine.isResolved() ?
                ResolvedFineDTO.toDTO(fine)
                : switch (fine.getType()) {
            case LOST -> LostFineSummaryDTO.toDTO(fine);
            case IRREPARABLE_DAMAGE -> IrreparableDamageFineSummaryDTO.toDTO(fine);
            case DAMAGE -> DamageFineDTO.toDTO(fine);
            case OVERDUE -> OverdueFineSummaryDTO.toDTO(fine);
        };

        log.info("Jarima ma'lumotlarini olish jarayoni tugadi.");
        return ResponseEntity.status(HttpStatus.OK).body(
                new ResponseMessage(true, "Jarima ma'lumoatlari", response)
        );
    }


    @Override
    public ResponseEntity<ResponseMessage> getFines(
            String field,
            String query,
            String status,
            int pageNumber,
            int size,
            String sortDirection
    ) {
        log.info("Barcha jarimalarni olish jarayoni...");

        // Only field and query are null-checked; status and sortDirection are dereferenced below,
        // so a null in either throws NullPointerException.
        field = field == null ? DEFAULT : field.trim();
        query = query == null ? null : query.trim();
        // A query that trims to empty still passes this check; for example, field cardNumber with
        // query "  " searches for an empty card number.
        if (!field.equals(DEFAULT) && query == null) {
            throw new IllegalArgumentException("Query qiymati: null. Field qiymati: %s".formatted(field));
        }

        Sort.Direction direction = sortDirection.equalsIgnoreCase("asc")
                ? Sort.Direction.ASC
                : Sort.Direction.DESC;

        // Callers count pages from 1, while PageRequest counts from 0, so page 1 becomes index 0.
        // A pageNumber of 0 or below gives a negative index, and PageRequest.of rejects it with
        // IllegalArgumentException, as it does a size below 1.
        pageNumber--;
        Pageable pageable = PageRequest.of(pageNumber, size, Sort.by(direction, "id"));

        // The status is upper-cased first, so "resolved" matches too. Any value other than
        // RESOLVED or UNRESOLVED yields both flags, meaning all fines.
        List<Boolean> statusList = switch (status.toUpperCase()) {
            case "RESOLVED" -> List.of(true);
            case "UNRESOLVED" -> List.of(false);
            default -> List.of(true, false);
        };

        Page<FineShortDTO> page = switch (field) {
            case STUDENT_ID -> {
                try {
                    // A non-numeric query such as "12a" makes parseLong throw, and that is
                    // rethrown as IllegalArgumentException like every other malformed search here.
                    yield fineRepository.findFinesByStudentId(Long.parseLong(query), statusList, pageable);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Notp'g'ri so'rov yuborilid: field: %s, query: %s ".formatted(field, query));
                }
            }
            case FULL_NAME -> {
                // query "ism~familiya" ko'rinishida keladi
                String[] parts = query.split("~");
                if (parts.length == 2 && !parts[0].isBlank() && !parts[1].isBlank()) {
                    String first = parts[0].trim().toLowerCase();
                    String second = parts[1].trim().toLowerCase();
                    yield fineRepository.findFinesByStudentNameAndSurname(first, second, statusList, pageable);
                }
                throw new IllegalArgumentException("Talaba Ism Familiyasi to'lliq kiritlmadi");
            }
            // The trimmed card number is passed through with no format check.
            case CARD_NUMBER -> fineRepository.findFinesByCardNumber(query, statusList, pageable);
            // The default field ignores query entirely and filters by resolved status only.
            case DEFAULT -> fineRepository.findFinesByFilter(statusList, pageable);
            default -> throw new IllegalArgumentException("Noto'gri so'rov yuborildi. Field: %s ".formatted(field));
        };

        // The put below needs getPageInfo to return a mutable map; the body then carries the
        // paging metadata plus the page content under the key "data".
        Map<String, Object> mapData = Util.getPageInfo(page);
        mapData.put("data", page.getContent());

        log.info("Barcha jarimalarni olish jarayoni tugadi.");

        return ResponseEntity.ok(
                new ResponseMessage(true, "Jarimalar ro'yxati", mapData)
        );
    }

    @Override
    public void updateAmountDailyFines() {
        log.info("Mavjud bo'lgan kechiktirilgan jarimalar uchun jarima miqdorini yangilash jarayoni...");

        // Midnight at the start of today in the JVM default time zone, so every run on the same
        // day passes the same cutoff to getOverdueFines.
        LocalDateTime now = LocalDate.now().atStartOfDay();

        List<Fine> fines = fineRepository.getOverdueFines(now);
        log.info("Kechiktirilganlik uchun jarimalar {}", fines.stream().map(Fine::getId).toList());

        fines.forEach(fine -> {
            Double amount = fine.getAmount();
            // This needs every returned fine to carry a rate; in this class only createOverdueFine
            // sets one, while createFine leaves it null.
            Double pricePerDay = fine.getRate().getPricePerDay();
            // Each run adds exactly one day's price: a fine at 5000 with pricePerDay 1000 becomes
            // 6000.
            fine.setAmount(amount + pricePerDay);
        });

        fineRepository.saveAll(fines);

        log.info("");
        log.info("Mavjud bo'lgan kechiktirilgan jarimalar uchun jarima miqdorini yangilash jarayoni tugadi.");
    }

    @Override
    public void createDailyFinesForOverdueBookings() {
        log.info("Kechiktirilgan bookinglar uchun yangi kechiktirilgan jarimalar yaratish jarayoni...");

        List<Booking> bookings = bookingQueryService.getAllOverdueBookingsForCreateOverdueFine();
        log.info("Kechiktirilgan bookinglar (+3 kun): {}", bookings.stream().map(Booking::getId).toList());

        // The rate is fetched once and shared by every fine created in this run, so all of them
        // start at the same pricePerDay. With no overdue bookings, the rate is still fetched and
        // saveAll receives an empty list.
        PenaltyRate rate = penaltyRateDomainService.findActivePenaltyRate();

        List<Fine> newFines = bookings.stream().map(booking -> {
            Student student = booking.getStudent();
            BookCopy book = booking.getBook();
            return createOverdueFine(booking, student, book, rate);
        }).toList();

        fineRepository.saveAll(newFines);
        // The logged ids are read from the same instances that were passed to saveAll.
        log.info("Yangi kechiktirilgan jarimalar yaratildi: {}",
                newFines.stream()
                        .map(Fine::getId)
                        .toList()
        );
        log.info("Kechiktirilgan bookinglar uchun yangi kechiktirilgan jarimalar yaratish jarayoni tugadi.");
    }

    // === Helper Methods ===

    private Fine createFine(Booking booking,
                            Student student,
                            BookCopy book,
                            Double amount,
                            PenaltyType penaltyType
    ) {
        // Builds an unsaved, unresolved fine with createdAt cut to whole seconds. The payment
        // method and resolve time start null. The rate also stays null, unlike in
        // createOverdueFine.
        Fine fine = new Fine();
        fine.setCreatedAt(LocalDateTime.now().withNano(0));
        fine.setResolved(false);
        fine.setAmount(amount);
        fine.setBooking(booking);
        fine.setStudent(student);
        fine.setBookCopy(book);
        fine.setPaymentMethod(null);
        fine.setResolvedTime(null);
        fine.setRate(null);
        fine.setType(penaltyType);

        return fine;
    }

    private Fine createOverdueFine(Booking booking,
                                   Student student,
                                   BookCopy book,
                                   PenaltyRate rate
    ) {
        // Uses the same fields as createFine, but the starting amount is one day of the rate; for
        // example, a pricePerDay of 1000 gives an amount of 1000. The rate is stored so that
        // updateAmountDailyFines can add the same daily price later.
        Fine fine = new Fine();
        fine.setCreatedAt(LocalDateTime.now().withNano(0));
        fine.setResolved(false);
        fine.setAmount(rate.getPricePerDay());
        fine.setBooking(booking);
        fine.setStudent(student);
        fine.setBookCopy(book);
        fine.setPaymentMethod(null);
        fine.setResolvedTime(null);
        fine.setRate(rate);
        fine.setType(PenaltyType.OVERDUE);

        return fine;
    }

    // 1 - yo'qotish jarimasi, 2 - yaroqsizlik jarimasi allaqachon mavjud
    private void checkStatusCode(Integer statusCode, Object dto) {
        // Codes 1 and 2 abort the create with BusinessRuleViolationException; any other code, such
        // as 0, passes. statusCode is an Integer compared with an int, so a null code throws
        // NullPointerException on unboxing.
        if (statusCode == 1) {
            log.error("Ushbu booking uchun yo'qotish jarimasi allaqachon mavjud. DTO: {}", dto);
            log.info("Kitob Yo'qotish jarima yaratilish jarayoni tugadi.");
            throw new BusinessRuleViolationException("Talabaga ushbu kitobni YO'QOTISH jarimasi allaqachon biriktirilgan.");
        }
        if (statusCode == 2) {
            log.error("Ushbu booking uchun yaroqsizlik jarimasi allaqachon mavjud. DTO: {}", dto);
            log.info("Kitob Yaroqsiz holat jarima yaratilish jarayoni tugadi.");
            throw new BusinessRuleViolationException("Talabaga ushbu kitobni YAROQSIZLIK jarimasi allaqachon biriktirilgan.");
        }
    }

}
