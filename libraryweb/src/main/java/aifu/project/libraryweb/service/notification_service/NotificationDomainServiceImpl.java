/*
 * Removes the notification linked to a booking by looking it up with the booking's id and deleting
 * it through NotificationRepository. When no notification exists the call does nothing and logs
 * nothing, so it can be called for bookings that never had one.
 */
package aifu.project.libraryweb.service.notification_service;

import aifu.project.common_domain.entity.Booking;
import aifu.project.libraryweb.repository.NotificationRepository;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class NotificationDomainServiceImpl implements NotificationDomainService {

    private final NotificationRepository notificationRepository;

    @Override
    public void deleteNotificationByBooking(Booking booking) {
        notificationRepository.findNotificationByBookingId(booking.getId())
                .ifPresent(notification -> {
                    notificationRepository.delete(notification);
                    log.info("Notification o'chirildi. Booking: {}", booking.getId());
                });
    }
}
