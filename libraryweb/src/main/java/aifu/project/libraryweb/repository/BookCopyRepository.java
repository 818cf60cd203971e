/*
 * Spring Data queries over book copies for stock counts per base book, bulk duplicate checks on
 * inventory numbers and EPC tags, and availability checks when copies are lent.
 */
package aifu.project.libraryweb.repository;

import aifu.project.common_domain.dto.BookCopyStats;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface BookCopyRepository extends JpaRepository<BookCopy, Integer> {
    /**
     * Counts the copies of one base book that are not soft-deleted.
     */
    long countByBook_IdAndIsDeletedFalse(Integer baseBookId);

    long countByBook_IdAndStatusAndIsDeletedFalse(Integer baseBookId, BookCopyStatus status);

    /**
     * Counts for many base books in one query; a base book with no live copy does not appear. For
     * example, book 5 with one AVAILABLE copy, one TAKEN copy and one deleted TAKEN copy gives (5,
     * 2, 1).
     */
    @Query("""
                select new aifu.project.common_domain.dto.BookCopyStats(
                    bc.book.id,
                    count(bc),
                    sum(case when bc.status = 'TAKEN' then 1L else 0L end)
                )
                from BookCopy bc
                where bc.book.id in :bookIds and bc.isDeleted = false
                group by bc.book.id
            """)
    List<BookCopyStats> getStatsForBooks(List<Integer> bookIds);

    boolean existsByInventoryNumberAndIsDeletedFalse(String inventoryNumber);

    boolean existsByEpcAndIsDeletedFalse(String epc);

    /**
     * Returns those of the given numbers that a live copy already holds, so an empty list means
     * none of them clash.
     */
    @Query("select bc.inventoryNumber from BookCopy bc where bc.isDeleted = false and bc.inventoryNumber in :inventoryNumbers")
    List<String> existsInventoryNumbers(Collection<String> inventoryNumbers);

    @Query("select bc.epc from BookCopy bc where bc.isDeleted = false and bc.epc in :epcList")
    List<String> existsEpc(Collection<String> epcList);

    /**
     * Returns only live AVAILABLE copies, so a result shorter than ids means at least one
     * requested copy is missing, deleted or not available.
     */
    @Query("select bc from BookCopy bc where bc.id in :ids and bc.isDeleted = false and bc.status = 'AVAILABLE'")
    List<BookCopy> findByIsDeletedFalseAndIsNotTaken(List<Integer> ids);

    /**
     * Has no isDeleted filter, so numbers of deleted copies come back too; ids with no copy are
     * simply absent.
     */
    @Query("select bc.inventoryNumber from BookCopy bc where bc.id in :ids")
    List<String> findInventoryNumberByIds(List<Integer> ids);
}
