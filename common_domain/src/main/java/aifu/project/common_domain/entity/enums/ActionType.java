/*
 * Enumerates the auditable actions on categories, digital and paper books, their categories, book
 * copies, borrowings and student users, each carrying an Uzbek display label. Lombok's @Getter on
 * the enum generates getValue() for the label field, so callers can read it either directly or
 * through the getter.
 */
package aifu.project.common_domain.entity.enums;

import lombok.Getter;

@Getter
public enum ActionType {
    // Categories
    CREATE_CATEGORY("Kategoriya yaratish"),
    UPDATE_CATEGORY("Kategoriyani tahrirlash"),
    DELETE_CATEGORY("Kategoriyani o‘chirish"),

    // Digital Books
    CREATE_PDF_BOOK("PDF kitob yaratish"),
    UPDATE_PDF_BOOK("PDF kitobni tahrirlash"),
    DELETE_PDF_BOOK("PDF kitobni o‘chirish"),

    // Paper Books / BaseBooks
    CREATE_BASE_BOOK("Asosiy kitob yaratish"),
    UPDATE_BASE_BOOK("Asosiy kitobni tahrirlash"),
    DELETE_BASE_BOOK("Asosiy kitobni o‘chirish"),

    // Paper Book Categories
    CREATE_BASE_BOOK_CATEGORY("Asosiy kitob kategoriyasini yaratish"),
    UPDATE_BASE_BOOK_CATEGORY("Asosiy kitob kategoriyasini tahrirlash"),
    DELETE_BASE_BOOK_CATEGORY("Asosiy kitob kategoriyasini o‘chirish"),

    // Book Copies
    CREATE_BOOK_COPY("Kitob nusxasini yaratish"),
    UPDATE_BOOK_COPY("Kitob nusxasini tahrirlash"),
    DELETE_BOOK_COPY("Kitob nusxasini o‘chirish"),
    MARK_LOST_BOOK_COPY("Kitob nusxasini yo'qoldi qilib belgilash"),

    // Borrowings
    BORROW_BOOK("Kitobni bron qilish"),
    RETURN_BOOK("Kitobni qaytarib olish"),
    EXTEND_BOOK("Bron muddatni uzaytirish"),

    // Users (talabalar uchun)
    CREATE_USER("Talaba yaratish"),
    UPDATE_USER("Talabani tahrirlash"),
    DELETE_USER("Talabani o‘chirish");

    /**
     * Label passed to the constructor; public and final, so it is set once per constant and never
     * changes.
     */
    public final String value;

    ActionType(String uz) {
        this.value = uz;
    }
}
