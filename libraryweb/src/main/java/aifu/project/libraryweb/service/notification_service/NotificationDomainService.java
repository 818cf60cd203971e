/*
 * Contract for removing a booking's notification, with the deletion marked @Transactional.
 */
package aifu.project.libraryweb.service.notification_service;

import aifu.project.common_domain.entity.Booking;

import org.springframework.transaction.annotation.Transactional;

public interface NotificationDomainService {

    @Transactional
    void deleteNotificationByBooking(Booking booking);
}
