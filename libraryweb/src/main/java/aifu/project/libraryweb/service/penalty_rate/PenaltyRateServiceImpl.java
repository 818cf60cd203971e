/*
 * Manages the daily penalty rate as a history of records in which one record stays active.
 * Creating a rate first retires the current record by marking it deleted with today's end date,
 * then saves a new record that starts today. A price equal to the active one is refused with 400
 * and the unchanged rate. Reading returns the repository's short DTO of the active rate, wrapped
 * in a success message.
 */
package aifu.project.libraryweb.service.penalty_rate;

import aifu.project.common_domain.dto.ResponseMessage;
import aifu.project.common_domain.dto.fine_dto.PenaltyRateCreateDTO;
import aifu.project.common_domain.dto.fine_dto.PenaltyRateShortDTO;
import aifu.project.common_domain.entity.PenaltyRate;
import aifu.project.libraryweb.repository.PenaltyRateRepository;

import java.time.LocalDate;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class PenaltyRateServiceImpl implements PenaltyRateService {
    private final PenaltyRateRepository penaltyRateRepository;

    @Override
    public ResponseEntity<ResponseMessage> create(PenaltyRateCreateDTO penaltyRateCreateDTO) {
        log.info("Jarima qiymati yaratilish jarayoni...");

        PenaltyRate active = penaltyRateRepository.findActivePenaltyRateEntity();
        Double newPricePerDay = penaltyRateCreateDTO.pricePerDay();
        PenaltyRate newPenaltyRate;
        if (active != null) {
            Double oldPricePerDay = active.getPricePerDay();
            // Double.equals needs an exact match, so 5.0 against 5.0 is refused while 5.0 against
            // 5.5 goes on to replace the rate.
            if (oldPricePerDay.equals(newPricePerDay)) {
                log.info("Jarima qiymati yaratilmadi. Sabab: Eski jarima qiyamit bilan teng");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(new ResponseMessage(false, "Jarima stavkasi o‘zgarmadi", PenaltyRateShortDTO.toDTO(active)));
            }
            // The old record is retired before the new one is saved, so only one record is left
            // undeleted afterwards.
            deleteOldPricePerDay(active);
            newPenaltyRate = createNewPricePerDay(newPricePerDay);
        }else {
            newPenaltyRate = createNewPricePerDay(newPricePerDay);
        }

        log.info("Jarima qiymati yaratilish jarayoni tugadi");
        PenaltyRateShortDTO dto = PenaltyRateShortDTO.toDTO(newPenaltyRate);
        return ResponseEntity.ok(new ResponseMessage(true, "Jarima qiyamti muvaffaqiyatli o'rnatildi", dto));
    }

    @Override
    public ResponseEntity<ResponseMessage> getActivePenaltyRate() {
        // Returns 200 with whatever DTO the repository projection gives, with no null check on it.
        PenaltyRateShortDTO dto = penaltyRateRepository.findActivePenaltyRate();
        return ResponseEntity.ok(new ResponseMessage(true, "Muvaffaqiyatli qabul qilindi", dto));
    }

    private PenaltyRate createNewPricePerDay(Double newPricePerDay) {
        PenaltyRate newPenaltyRate = new PenaltyRate();
        newPenaltyRate.setPricePerDay(newPricePerDay);
        newPenaltyRate.setDeleted(false);
        newPenaltyRate.setStartDate(LocalDate.now());
        PenaltyRate save = penaltyRateRepository.save(newPenaltyRate);
        log.info("Yangi jarima qiymati yaratildi");
        return save;
    }

    /**
     * This is a soft delete: the row is kept with deleted set and an end date of today, which
     * preserves the rate history.
     */
    private void deleteOldPricePerDay(PenaltyRate penaltyRate) {
        penaltyRate.setDeleted(true);
        penaltyRate.setEndDate(LocalDate.now());
        penaltyRateRepository.save(penaltyRate);
        log.info("Eski jarima o'chirildi");
    }

}
