/*
 * Spring Data JPA repository for Notification rows, with a JPQL lookup of the notification tied to
 * a booking id.
 */
package aifu.project.libraryweb.repository;

import aifu.project.common_domain.entity.Notification;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface NotificationRepository extends JpaRepository<Notification, Long> {
    /**
     * A booking with no notification gives an empty Optional, and more than one match makes the
     * call fail.
     */
    @Query("select n from Notification n where n.booking.id = :bookingId")
    Optional<Notification> findNotificationByBookingId(Long bookingId);
}
