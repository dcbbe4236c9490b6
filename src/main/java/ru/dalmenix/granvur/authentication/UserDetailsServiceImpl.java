/*
 * Loads a user by login through UsersRepository and turns it into a Spring Security User for
 * authentication. The stored hash becomes the password Spring checks, and the four account flags
 * (enabled, non-expired, credentials non-expired, non-locked) are all passed as true, so only a
 * failed lookup rejects a user here. Authorities come from four Boolean role fields, each mapped
 * to one plain name without a ROLE_ prefix, the form SecurityContextFacade.hasAuthority compares
 * against.
 */
package ru.dalmenix.granvur.authentication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.Users;
import ru.dalmenix.granvur.repository.UsersRepository;

@RequiredArgsConstructor
@Service
public class UserDetailsServiceImpl implements UserDetailsService {
    private final static Logger log = LoggerFactory.getLogger(UserDetailsServiceImpl.class);
    
    private final UsersRepository usersRepository;
    
    @Override
    public UserDetails loadUserByUsername(final String username) throws UsernameNotFoundException {
        Optional<Users> user = usersRepository.getByLogin(username);
        
        if (user.isPresent()) {
            List<GrantedAuthority> grantedAuthorities = getGrantedAuthorities(user.get());
            // The login returned comes from the stored record rather than the typed username.
            return new User(user.get().getLogin(), user.get().getHash(), true, true, true, true, grantedAuthorities);
        } else {
            // Thrown whenever the repository returns an empty Optional; the message embeds the
            // requested login.
            throw new UsernameNotFoundException(String.format("Пользователь с логином %s не найден", username));
        }
    }
    
    private List<GrantedAuthority> getGrantedAuthorities(final Users user) {
        if (Objects.isNull(user)) throw new IllegalArgumentException("Пользователь не задан");
        List<GrantedAuthority> grantedAuthorities = new ArrayList<>();
        // Boolean.TRUE.equals treats a null flag as false, so unset role columns add nothing
        // instead of throwing; e.g. rAdmin=true, rEdit=null, rPrint=false, rExport=true yields
        // [ADMIN, EXPORT].
        if (Boolean.TRUE.equals(user.getRAdmin())) {
            grantedAuthorities.add(new SimpleGrantedAuthority("ADMIN"));
        }
        if (Boolean.TRUE.equals(user.getREdit())) {
            grantedAuthorities.add(new SimpleGrantedAuthority("EDIT"));
        }
        if (Boolean.TRUE.equals(user.getRPrint())) {
            grantedAuthorities.add(new SimpleGrantedAuthority("PRINT"));
        }
        if (Boolean.TRUE.equals(user.getRExport())) {
            grantedAuthorities.add(new SimpleGrantedAuthority("EXPORT"));
        }
        // The list may be empty, which still yields a valid user with no authorities.
        return grantedAuthorities;
    }
}
