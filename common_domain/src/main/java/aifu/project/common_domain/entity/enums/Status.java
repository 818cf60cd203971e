/*
 * Borrowing states; getStatus matches a name case-insensitively, so "overdue" gives OVERDUE, and
 * returns null on no match or null input.
 */
package aifu.project.common_domain.entity.enums;

public enum Status {
    APPROVED,
    OVERDUE,
    LOST,
    IRREPARABLE_DAMAGE;

    public static Status getStatus(String status){
        for (Status value : Status.values()) {
            if (value.name().equalsIgnoreCase(status)) {
                return value;
            }
        }
        return null;
    }

}
