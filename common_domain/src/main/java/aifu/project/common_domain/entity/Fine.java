/*
 * A charge against a student for a copy, optionally tied to the booking and the penalty rate it
 * came from, with the amount, payment method and settlement details.
 */
package aifu.project.common_domain.entity;

import aifu.project.common_domain.entity.enums.PaymentMethod;
import aifu.project.common_domain.entity.enums.PenaltyType;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Getter
@Setter
@Entity
public class Fine {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Enumerated(EnumType.STRING)
    private PenaltyType type;
    @ManyToOne
    private Student student;
    @ManyToOne
    private BookCopy bookCopy;
    // booking qaytarilib o'chirilganda jarima saqlanib qoladi
    @ManyToOne
    @OnDelete(action = OnDeleteAction.SET_NULL)
    private Booking booking;
    @ManyToOne
    private PenaltyRate rate;
    private Double amount;
    @Enumerated(EnumType.STRING)
    private PaymentMethod paymentMethod;
    /**
     * Marks a settled fine; resolvedTime and resolveDescription hold when it was settled and the
     * note given.
     */
    private boolean resolved;
    private LocalDateTime createdAt;
    private LocalDateTime resolvedTime;
    private String resolveDescription;
}
