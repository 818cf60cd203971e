/*
 * Carries copy counts for one base book: how many live copies it has and how many of them are
 * taken.
 */
package aifu.project.common_domain.dto;

public record BookCopyStats(
        Integer baseBookId,
        Long total,
        Long taken
) {
}
