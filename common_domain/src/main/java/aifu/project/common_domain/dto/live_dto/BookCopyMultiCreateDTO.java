/*
 * Groups several copy requests under one base book id. Neither field is validated here.
 */
package aifu.project.common_domain.dto.live_dto;

import java.util.List;

public record BookCopyMultiCreateDTO(
        Integer baseBookId,
        List<BookCopyCreateDTO> bookCopyDataList
) {
}
