/*
 * Declares a single check: whether a student has any fine.
 */
package aifu.project.libraryweb.service.fine_service;

public interface FineQueryService {
    boolean hasFineForStudent(Long studentId);
}
