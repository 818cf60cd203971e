package aifu.project.common_domain.entity.enums;

/**
 * Ways of paying. Only MONEY is cash; the others settle with a book.
 */
public enum PaymentMethod {
    MONEY,                // Pul orqali to‘lov
    BOOK_REPLACEMENT,     // O‘xshash kitob olib berish
    RETURNED_FOUND_BOOK   // Yo‘qotgan deb o‘ylangan, keyin o‘z rafida topilgan kitob qaytarildi
}
