/*
 * Declares a single lookup that yields the penalty rate currently in effect.
 */
package aifu.project.libraryweb.service.penalty_rate;

import aifu.project.common_domain.entity.PenaltyRate;

public interface PenaltyRateDomainService {
    PenaltyRate findActivePenaltyRate();
}
