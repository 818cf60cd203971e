/*
 * Fine price per day, valid between a start date and an end date, with a soft-delete flag.
 */
package aifu.project.common_domain.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class PenaltyRate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Double pricePerDay;
    private LocalDate startDate;
    private LocalDate endDate;
    private boolean deleted;
}
