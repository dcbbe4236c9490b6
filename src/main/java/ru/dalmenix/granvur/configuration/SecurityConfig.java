/*
 * Supplies the two beans that login checks rely on: a BCrypt password encoder and a DAO
 * authentication provider. The provider loads the user through UserDetailsServiceImpl and compares
 * the entered password with the stored hash through that same encoder bean.
 */
package ru.dalmenix.granvur.configuration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

import ru.dalmenix.granvur.authentication.UserDetailsServiceImpl;

/**
 * Logins are checked against USERS.HASH (BCrypt, so passwords are limited to 72 characters), and
 * the @PreAuthorize checks of the services are enforced.
 */
@Configuration
@EnableMethodSecurity
public class SecurityConfig {

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Default strength; each encode uses a fresh salt, so one password gives different hashes
        // and a password can only be checked through matches, never by comparing hashes.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public AuthenticationProvider authenticationProvider(UserDetailsServiceImpl userDetailsService,
            PasswordEncoder passwordEncoder) {
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider(userDetailsService);
        provider.setPasswordEncoder(passwordEncoder);
        return provider;
    }
}
