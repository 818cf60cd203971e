/*
 * Reads the penalty rate not marked deleted, either as a PenaltyRateShortDTO projection or as the
 * full entity. Both queries expect at most one such row.
 */
package aifu.project.libraryweb.repository;

import aifu.project.common_domain.dto.fine_dto.PenaltyRateShortDTO;
import aifu.project.common_domain.entity.PenaltyRate;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface PenaltyRateRepository extends JpaRepository<PenaltyRate, Integer> {

    /**
     * Returns null when every rate is deleted. With two or more non-deleted rates, Spring Data
     * throws instead of choosing one.
     */
    @Query("""
                select new aifu.project.common_domain.dto.fine_dto.PenaltyRateShortDTO(
                    pr.id,
                    pr.pricePerDay,
                    pr.startDate
                ) from PenaltyRate pr
                where pr.deleted = false
            """)
    PenaltyRateShortDTO findActivePenaltyRate();

    /**
     * Same filter and single-row rule as the projection above, but returns the full entity.
     */
    @Query("select pr from PenaltyRate  pr where pr.deleted = false")
    PenaltyRate findActivePenaltyRateEntity();
}
