package aifu.project.common_domain.dto.fine_dto;

public record StudentFineDTO(
        Long id,
        String name,
        String surname
) {
}
