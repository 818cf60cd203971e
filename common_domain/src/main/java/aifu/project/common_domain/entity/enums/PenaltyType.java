package aifu.project.common_domain.entity.enums;

/**
 * Why a penalty is charged; LOST is charged at the book's price.
 */
public enum PenaltyType {
    OVERDUE,            // Kitoblarni o'z vaqtida qaytarmagan talabalar uchun
    LOST,               // Kitobni yo'qotgan yoki o'rniga kitob olib bermagan talabalar uchun (narxi bilan)
    DAMAGE,             // Kitobni ishdan chiqargan yoki shikastlagan, lekin o'zi tiklanadigan talabalar uchun
    IRREPARABLE_DAMAGE  // Kitobni tiklab bo'lmaydigan darajada shikastlagan yoki o'rniga kitob (kitoblar) olib kelish
}
