/*
 * Spring Data JPA access to History rows: a paged search over each row's student and book copy,
 * and a check whether a student has any rows.
 */
package aifu.project.libraryweb.repository;

import aifu.project.common_domain.entity.History;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

/**
 * The name filters compare the lowercased stored name with LIKE, so callers must pass a pattern
 * that is already lowercased and carries its own % wildcards. The inner joins leave out any row
 * without a student or book.
 */
@Repository
public interface HistoryRepository extends JpaRepository<History, Long> {

    // null qiymatli parametrlar filtrda hisobga olinmaydi
    @Query("""
                select h from History h
                join h.student s
                join h.book bc
                where (:cardNumber is null or s.cardNumber = :cardNumber)
                and (:firstname is null or lower(s.name) like :firstname)
                and (:lastname is null or lower(s.surname) like :lastname)
                and (:epc is null or bc.epc = :epc)
                and (:studentId is null or s.id = :studentId)
                and (:inventoryNumber is null or bc.inventoryNumber = :inventoryNumber)
            """)
    Page<History> findAllByFilter(String cardNumber, String firstname, String lastname, String epc,
                                  Long studentId, String inventoryNumber, Pageable pageable);

    /**
     * Derived query: Student_Id walks the student association to its id.
     */
    boolean existsByStudent_Id(Long studentId);
}
