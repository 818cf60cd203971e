/*
 * Boots the web application, turns on processing of @Scheduled methods, and points JPA entity
 * scanning at the common_domain package, which lies outside this application's package and would
 * not be scanned by default.
 */
package aifu.project.libraryweb;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
@EntityScan("aifu.project.common_domain.entity")
public class LibraryWebApplication {

    public static void main(String[] args) {
        SpringApplication.run(LibraryWebApplication.class, args);
    }
}
