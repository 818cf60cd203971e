/*
 * Answers whether a student has fines by delegating directly to FineRepository.existsByStudentId,
 * adding no resolved-status filter of its own.
 */
package aifu.project.libraryweb.service.fine_service;

import aifu.project.libraryweb.repository.FineRepository;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class FineQueryServiceImpl implements FineQueryService {
    private final FineRepository fineRepository;

    @Override
    public boolean hasFineForStudent(Long studentId) {
        return fineRepository.existsByStudentId(studentId);
    }
}
