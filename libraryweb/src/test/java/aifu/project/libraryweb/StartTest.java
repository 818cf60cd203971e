/*
 * Checks the web layer end to end: the admin endpoints answer only requests with the seeded
 * librarian's valid Basic credentials, and project exceptions reach the caller as a JSON body with
 * success, message and data fields and a matching HTTP status.
 */
package aifu.project.libraryweb;

import org.junit.jupiter.api.Test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class StartTest extends IntegrationTest {

    @Test
    void signedInLibrarianIsServedAndOthersAreRefused() throws Exception {
        getUrl("/api/admin/penalty-rate/active").andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
        // No credentials at all, and below a wrong password, are both answered with 401.
        mvc.perform(get("/api/admin/penalty-rate/active")).andExpect(status().isUnauthorized());
        mvc.perform(get("/api/admin/penalty-rate/active").with(httpBasic(EMAIL, "wrong")))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void projectExceptionsReachTheCallerAsResponseMessage() throws Exception {
        // Id 999 cannot exist, because the tables are emptied and ids restarted before each test,
        // so the lookup fails with 404 and a message naming the id.
        getUrl("/api/admin/fine/settlement/999").andExpect(status().isNotFound())
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("Jarima topilmadi. ID: 999"))
                .andExpect(jsonPath("$.data").doesNotExist());
        // A lost-fine request without a bookingId is answered with 400 and success false.
        postJson("/api/admin/fine/create/lost", "{\"amount\": 5}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.success").value(false));
    }
}
