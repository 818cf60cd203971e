/*
 * Spring Data access to bookings. One filterable, pageable query backs a set of default methods;
 * each fixes all but one search value to null and maps the rows to BookingShortDTO. Other queries
 * build flat report rows or aggregate counts directly in JPQL, or pick bookings by date and
 * status. The queries that compare status against literals depend on the Status constant names.
 */
package aifu.project.libraryweb.repository;

import aifu.project.common_domain.dto.booking_dto.BookingResponse;
import aifu.project.common_domain.dto.booking_dto.BookingShortDTO;
import aifu.project.common_domain.dto.booking_dto.BookingSummaryDTO;
import aifu.project.common_domain.dto.booking_dto.OverdueBookingDTO;
import aifu.project.common_domain.dto.statistic_dto.BookingDiagramDTO;
import aifu.project.common_domain.entity.Booking;
import aifu.project.common_domain.entity.Student;
import aifu.project.common_domain.entity.enums.Status;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BookingRepository extends JpaRepository<Booking, Long> {

    /**
     * Empty when no booking has this id; otherwise the loaded entity is mapped in memory, so the
     * student, copy and base book links must be present.
     */
    default Optional<BookingSummaryDTO> findSummary(Long id) {
        return findById(id).map(BookingSummaryDTO::toDTO);
    }

    // null qiymatli parametrlar filtrda hisobga olinmaydi
    @Query("""
                select b from Booking b
                join b.student s
                join b.book bc
                where b.status in :statuses
                and (:cardNumber is null or s.cardNumber = :cardNumber)
                and (:firstname is null or lower(s.name) like :firstname)
                and (:lastname is null or lower(s.surname) like :lastname)
                and (:epc is null or bc.epc = :epc)
                and (:studentId is null or s.id = :studentId)
                and (:inventoryNumber is null or bc.inventoryNumber = :inventoryNumber)
            """)
    Page<Booking> findAllByFilter(String cardNumber, String firstname, String lastname, String epc,
                                  Long studentId, String inventoryNumber, List<Status> statuses, Pageable pageable);

    /**
     * Only the card number narrows the result, as an exact match; the status list and paging still
     * apply.
     */
    default Page<BookingShortDTO> findAllBookingShortDTOByStudentCardNumber(String cardNumber, List<Status> statuses, Pageable pageable) {
        return findAllByFilter(cardNumber, null, null, null, null, null, statuses, pageable).map(BookingShortDTO::toDTO);
    }

    /**
     * Names are matched with like against lower-cased columns, and nothing lower-cases or wraps
     * the argument, so the caller must pass a lower-case pattern such as "%ali%"; a null name
     * skips that condition.
     */
    default Page<BookingShortDTO> findAllBookingShortDTOByStudentFullName(String firstname, String lastname, List<Status> statuses, Pageable pageable) {
        return findAllByFilter(null, firstname, lastname, null, null, null, statuses, pageable).map(BookingShortDTO::toDTO);
    }

    /**
     * Exact match on the copy's EPC tag, combined with the status list.
     */
    default Page<BookingShortDTO> findAllBookingShortDTOByBookEpc(String epc, List<Status> statuses, Pageable pageable) {
        return findAllByFilter(null, null, null, epc, null, null, statuses, pageable).map(BookingShortDTO::toDTO);
    }

    /**
     * Narrows by the student's id only, with the status list and paging still applied.
     */
    default Page<BookingShortDTO> findAllBookingShortDTOByStudentId(Long studentId, List<Status> statuses, Pageable pageable) {
        return findAllByFilter(null, null, null, null, studentId, null, statuses, pageable).map(BookingShortDTO::toDTO);
    }

    /**
     * Exact match on the copy's inventory number, combined with the status list.
     */
    default Page<BookingShortDTO> findAllBookingShortDTOByBookInventoryNumber(String inventoryNumber, List<Status> statuses, Pageable pageable) {
        return findAllByFilter(null, null, null, null, null, inventoryNumber, statuses, pageable).map(BookingShortDTO::toDTO);
    }

    /**
     * With every other value null, only the status list and paging restrict the rows.
     */
    default Page<BookingShortDTO> findAllBookingShortDTO(Pageable pageable, List<Status> statuses) {
        return findAllByFilter(null, null, null, null, null, null, statuses, pageable).map(BookingShortDTO::toDTO);
    }

    /**
     * Returns every booking of the student in any status, without paging; only the student's id is
     * read.
     */
    default List<BookingShortDTO> findAllStudentBookingShortDTO(Student student) {
        return findAllByStudent(student.getId()).stream().map(BookingShortDTO::toDTO).toList();
    }

    @Query("select b from Booking b where b.student.id = :studentId")
    List<Booking> findAllByStudent(Long studentId);

    /**
     * True if the student has any booking at all, whatever its status.
     */
    boolean existsBookingByStudent_Id(Long studentId);

    /**
     * Counts bookings in one status across the whole table.
     */
    long countBookingByStatus(Status status);

    /**
     * One aggregate row over all bookings, with one conditional sum per status; with no bookings
     * at all SQL SUM gives null, so the fields can be null instead of 0.
     */
    @Query("""
                select new aifu.project.common_domain.dto.statistic_dto.BookingDiagramDTO(
                    sum(case when b.status = 'APPROVED' then 1L else 0L end),
                    sum(case when b.status = 'OVERDUE' then 1L else 0L end),
                    sum(case when b.status = 'LOST' then 1L else 0L end),
                    sum(case when b.status = 'IRREPARABLE_DAMAGE' then 1L else 0L end)
                )
                from Booking b
            """)
    BookingDiagramDTO getDiagramData();

    /**
     * Exact match on the given date and the status, returned as flat rows without paging.
     */
    @Query("""
                select new aifu.project.common_domain.dto.booking_dto.BookingResponse(
                    b.id, s.name, s.surname, bc.book.title, bc.inventoryNumber, b.dueDate, b.status
                )
                from Booking b join b.student s join b.book bc
                where b.givenAt = :givenAt and b.status = :status
            """)
    List<BookingResponse> findAllBookingByGivenAtAndStatus(LocalDate givenAt, Status status);

    /**
     * Exact match on the due date, so a date one day ahead finds only bookings that fall due on
     * that day.
     */
    @Query("""
                select new aifu.project.common_domain.dto.booking_dto.BookingResponse(
                    b.id, s.name, s.surname, bc.book.title, bc.inventoryNumber, b.dueDate, b.status
                )
                from Booking b join b.student s join b.book bc
                where b.dueDate = :dueDate and b.status = :status
            """)
    List<BookingResponse> findAllBookingByDueDateAndStatus(LocalDate dueDate, Status status);

    /**
     * Every booking in the given status, without paging, with the student's card number included.
     */
    @Query("""
                select new aifu.project.common_domain.dto.booking_dto.OverdueBookingDTO(
                    b.id, s.name, s.surname, s.cardNumber, bc.book.title, bc.inventoryNumber, b.dueDate
                )
                from Booking b join b.student s join b.book bc
                where b.status = :status
            """)
    List<OverdueBookingDTO> findAllBookingByStatus(Status status);

    // 1 - LOST, 2 - IRREPARABLE_DAMAGE, 0 - boshqa holat
    @Query("""
                select
                    case
                        when b.status = 'LOST' then 1
                        when b.status = 'IRREPARABLE_DAMAGE' then 2
                        else 0
                    end
                from Booking b
                where b.id = :bookingId
            """)
    Integer getStatusCode(Long bookingId);

    /**
     * A strict less-than check: a booking due today is not returned, and one due yesterday is;
     * only APPROVED bookings qualify, so bookings already marked OVERDUE are not picked again.
     */
    @Query("select b from Booking b where b.status = 'APPROVED' and b.dueDate < :today")
    List<Booking> findExpiredBookings(LocalDate today);

    /**
     * Leaves out any booking that a Fine of any type already references, so once a fine is linked
     * the same booking is not returned again.
     */
    @Query("""
                select b from Booking b
                where b.status = 'OVERDUE' and b.dueDate < :date
                and not exists (select f from Fine f where f.booking = b)
            """)
    List<Booking> findAllOverdueBookingsForCreateOverdueFine(LocalDate date);
}
