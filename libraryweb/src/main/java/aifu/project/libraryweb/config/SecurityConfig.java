/*
 * Secures the application with HTTP Basic: paths under /api/ need a logged-in librarian, and every
 * other path is open. A login looks up the librarian by email, wraps the entity as UserDetails and
 * checks the password with BCrypt.
 */
package aifu.project.libraryweb.config;

import aifu.project.libraryweb.entity.SecurityLibrarian;
import aifu.project.libraryweb.repository.LibrarianRepository;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        return http
                .csrf(AbstractHttpConfigurer::disable)
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers("/api/**").authenticated()
                        .anyRequest().permitAll())
                .httpBasic(Customizer.withDefaults())
                .build();
    }

    @Bean
    public UserDetailsService userDetailsService(LibrarianRepository librarianRepository) {
        // The username typed at login is taken as an email; an unknown email raises
        // UsernameNotFoundException, which Spring Security reports as a failed login.
        return email -> librarianRepository.findByEmail(email)
                .map(SecurityLibrarian::new)
                .orElseThrow(() -> new UsernameNotFoundException("Kutubxonachi topilmadi: " + email));
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Passwords stored in the database must be BCrypt hashes, because this encoder checks them
        // at login.
        return new BCryptPasswordEncoder();
    }
}
