/*
 * Implements the active-rate lookup by handing the call straight to the repository's entity query,
 * with no caching or extra checks.
 */
package aifu.project.libraryweb.service.penalty_rate;

import aifu.project.common_domain.entity.PenaltyRate;
import aifu.project.libraryweb.repository.PenaltyRateRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class PenaltyRateDomainServiceImpl implements PenaltyRateDomainService {

    private final PenaltyRateRepository penaltyRateRepository;

    @Override
    public PenaltyRate findActivePenaltyRate() {
        // The repository result is passed through unchanged, including a null, which the create
        // flow treats as no active rate.
        return penaltyRateRepository.findActivePenaltyRateEntity();
    }
}
