/*
 * Wraps Spring Security's SecurityContextHolder so callers can read and replace the current
 * Authentication, its principal cast to User, and its granted authorities, with null returned when
 * no authentication is set. hasAuthority builds on getAuthorities to test for one exact authority
 * name. As a single Spring bean, it also holds one password string that every caller shares.
 */
package ru.dalmenix.granvur.authentication;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Component;

@Component
public class SecurityContextFacade {
    /**
     * Unlike the authentication, which the default holder strategy keeps per thread, this field
     * lives on the one bean, so all threads see the same value.
     */
    private String password;
    
    public String getUsername() {
        User user = getAuthenticatedUser();
        return Objects.nonNull(user) ? user.getUsername() : null;
    }
    
    public Authentication getAuthentication() {
        return SecurityContextHolder.getContext().getAuthentication();
    }
    
    public void setAuthentication(Authentication auth) {
        SecurityContextHolder.getContext().setAuthentication(auth);
    }
    
    public User getAuthenticatedUser() {
        Authentication auth = getAuthentication();
        // The cast assumes the principal is a Spring User; any other principal type makes this
        // throw ClassCastException.
        return Objects.nonNull(auth) ? (User) auth.getPrincipal() : null;
    }
    
    public Collection<? extends GrantedAuthority> getAuthorities() {
        Authentication auth = getAuthentication();
        return Objects.nonNull(auth) ? auth.getAuthorities() : null;
    }
    
    public boolean hasAuthority(final String authority) {
        // Null or blank input returns false before the context is read.
        if (StringUtils.isBlank(authority)) return false;
        Collection<? extends GrantedAuthority> authorities = getAuthorities();
        if (Objects.isNull(authorities) || authorities.isEmpty()) return false;
        // The match is exact and case-sensitive, so "admin" does not match an authority named
        // "ADMIN".
        Optional<? extends GrantedAuthority> grantedAuthority = authorities.stream()
                .filter(a -> a.getAuthority().equals(authority))
                .findAny();
        return grantedAuthority.isPresent();
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(final String password) {
        this.password = password;
    }
}
