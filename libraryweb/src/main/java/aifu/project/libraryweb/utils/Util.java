/*
 * Static helper that turns a Spring Data page into the map of paging fields that the services
 * return.
 */
package aifu.project.libraryweb.utils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;

public class Util {

    public static Map<String, Object> getPageInfo(Page<?> page) {
        Map<String, Object> pageInfo = new HashMap<>();
        // Page numbers are reported 1-based, so index 0 comes back as page 1.
        pageInfo.put("currentPage", page.getNumber() + 1);
        pageInfo.put("pageSize", page.getSize());
        pageInfo.put("totalPages", page.getTotalPages());
        pageInfo.put("totalElements", page.getTotalElements());
        return pageInfo;
    }

    private Util() {}
}
