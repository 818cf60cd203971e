/*
 * Holds pre-checks that throw before a book copy is edited, created or lent. The status guards
 * reject TAKEN and LOST copies. The uniqueness checks test inventory numbers and EPCs against
 * non-deleted copies, for single and bulk creation. A lookup returns the requested copies only if
 * every one is available. Each check returns normally when its rule holds and throws otherwise, so
 * callers run it before changing any data.
 */
package aifu.project.libraryweb.service.book_copy_service;

import aifu.project.common_domain.dto.live_dto.BookCopyCreateDTO;
import aifu.project.common_domain.entity.BookCopy;
import aifu.project.common_domain.entity.enums.BookCopyStatus;
import aifu.project.common_domain.exceptions.BookCopyIsTakenException;
import aifu.project.libraryweb.repository.BookCopyRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class BookCopyValidatorService {
    private final BookCopyRepository bookCopyRepository;

    /**
     * Only TAKEN blocks here; every other status passes.
     */
    public void checkIsNotTaken(BookCopy bookCopy){
        if (bookCopy.getStatus() == BookCopyStatus.TAKEN){
            log.error("BookCopyni tahrirlab bo'lmadydi. BookCopyga tegishli aktiv booking mavjud!");
            throw new BookCopyIsTakenException("Kitob nusxasini tahrirlab bo'lmaydi !" +
            "Ushbu kitob nusxasi talaba tomondan bron qilingan.");
        }
    }

    /**
     * This throws the same exception type as the taken check, so a caller catching it covers both
     * cases.
     */
    public void checkIsNotLost(BookCopy bookCopy){
        if (bookCopy.getStatus() == BookCopyStatus.LOST){
            log.error("BookCopyni tahrirlab bo'lmadydi. BookCopy yo'qolgan");
            throw new BookCopyIsTakenException("Kitob nusxasini tahrirlab bo'lmaydi! " +
                    "Ushbu kitob nusxasi yo'qolgan.");
        }
    }

    public void checkInventoryNumberAndEpc(BookCopyCreateDTO dto){
        // The inventory number must be non-null and is trimmed before lookup, so values differing
        // only by surrounding spaces count as the same. The EPC is optional and its check is
        // skipped when null.
        String inventoryNumber = dto.inventoryNumber().trim();
        String epc = dto.epc() == null ? null : dto.epc().trim();

        if (bookCopyRepository.existsByInventoryNumberAndIsDeletedFalse(inventoryNumber)){
            throw new IllegalArgumentException(
                    "'%s' inventar raqamiga ega bo'lgan kitob nusxasi mavjud".formatted(inventoryNumber)
            );
        }

        if (epc != null && bookCopyRepository.existsByEpcAndIsDeletedFalse(epc)){
            throw new IllegalArgumentException(
                    "'%s' EPC ega bo'lgan kitob nusxasi mavjud".formatted(epc)
            );
        }
    }

    public void checkInventoryNumberAndEpc(Set<String> inventoryNumbers, Set<String> setEpc){
        // Unlike the DTO variant, values are looked up as given, without trimming. Inventory
        // numbers are checked first, so a batch clashing on both reports only the inventory error.
        List<String> existInventoryNumbers = bookCopyRepository.existsInventoryNumbers(inventoryNumbers);

        if (!existInventoryNumbers.isEmpty()){
            throw new IllegalArgumentException(
                    "Mavjud bo'lgan inventar raqam kiritildi. Iltimos tekshirib qaytadan yuboring"
            );
        }

        List<String> existsEpc = bookCopyRepository.existsEpc(setEpc);

        if (!existsEpc.isEmpty()){
            throw new IllegalArgumentException(
                    "Mavjud bo'lgan chip (epc) kiritildi. Iltimos tekshirib qaytadan yuboring"
            );
        }
    }

    public List<BookCopy> checkNotTakenAndGet(List<Integer> bookCopyIds){
        List<BookCopy> bookCopies = bookCopyRepository.findByIsDeletedFalseAndIsNotTaken(bookCopyIds);

        // A size mismatch means some requested ids did not come back as non-deleted and not taken.
        // For example, ids [1,2,3] returning copies 1 and 3 leaves 2 as the offending id.
        if (bookCopies.size() != bookCopyIds.size()){
            Set<Integer> foundBookCopyIds = bookCopies.stream()
                    .map(BookCopy::getId)
                    .collect(Collectors.toSet());
            List<Integer> takenBooksId = new ArrayList<>();

            for (Integer id : bookCopyIds) {
                if (!foundBookCopyIds.contains(id)){
                    takenBooksId.add(id);
                }
            }

            // The inventory numbers of the offending ids go into the exception message, so the
            // user sees which copies are unavailable.
            List<String> alreadyTakenBooksInventoryNumber =
                    bookCopyRepository.findInventoryNumberByIds(takenBooksId);
            throw new BookCopyIsTakenException(BookCopyIsTakenException.getMessage(alreadyTakenBooksInventoryNumber));
        }

        return bookCopies;
    }
}
