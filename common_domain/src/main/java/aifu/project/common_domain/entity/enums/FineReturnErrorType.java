/*
 * Same code-and-message scheme as the extend errors, but with only two reasons, unpaid loss and
 * irreparable damage, which use the same codes 1 and 2 as there.
 */
package aifu.project.common_domain.entity.enums;

import java.util.Arrays;

import lombok.Getter;

public enum FineReturnErrorType {
    UNPAID_LOSS(
            1,
            "Ushbu kitob uchun to'lo'v qilinmagan jarima mavjud. Kitob topshirish muddatini uzaytirib bo'lmaydi."
    ),

    IRREPARABLE_DAMAGE(
            2,
            "Ushbu kitobga Tuzatib bo'lmas shikast yetkazilgani uchun qaytarib bo'lmaydi. Kitob topshirish muddatini uzaytirib bo'lmaydi."
    );


    private final int code;
    @Getter
    private final String message;

    FineReturnErrorType(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns null for any code other than 1 or 2, e.g. 3, which the extend enum would map to
     * OVERDUE_FINE.
     */
    public static FineReturnErrorType fromCode(int code) {
        return Arrays.stream(values())
                .filter(v -> v.code == code)
                .findFirst()
                .orElse(null);
    }

}
