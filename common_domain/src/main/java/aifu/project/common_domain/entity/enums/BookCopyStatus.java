package aifu.project.common_domain.entity.enums;

/**
 * Lifecycle state of one physical copy; new copies start AVAILABLE.
 */
public enum BookCopyStatus {
    AVAILABLE,          // Mavjud
    TAKEN,              // Talaba o'qiyotgan, hali qaytarilmagan
    LOST,               // Yo'qotgan deb belgilangan
    IRREPARABLE_DAMAGE  // Tuzatib bo'lmas shikast
}
