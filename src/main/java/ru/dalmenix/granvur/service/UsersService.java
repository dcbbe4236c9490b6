/*
 * Manages application user accounts and keeps each one mirrored as a database login. The
 * admin-only methods list, save and delete user records, and in the same transaction they create,
 * re-password or drop the matching database user. The login-existence checks answer form
 * validation, and the password variant records a failed-login event when the login is unknown.
 * authenticate checks credentials through the authentication provider and stores the result and
 * the raw password in the security context. It then points the shared connection pool at those
 * credentials, so new connections open as that user.
 */
package ru.dalmenix.granvur.service;

import com.zaxxer.hikari.HikariDataSource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.Users;
import ru.dalmenix.granvur.model.dto.UsersDto;
import ru.dalmenix.granvur.model.dto.UsersListItemDto;
import ru.dalmenix.granvur.model.mapper.UsersMapper;
import ru.dalmenix.granvur.repository.UsersRepository;

@Slf4j
@Service
@RequiredArgsConstructor
public class UsersService {

    private final EventLogService eventLogService;
    private final UsersRepository usersRepository;
    private final UsersMapper usersMapper;
    private final PasswordEncoder passwordEncoder;
    private final SecurityContextFacade securityContext;
    private final AuthenticationProvider authProvider;
    /**
     * Shared connection pool whose username and password are rewritten on every successful
     * authenticate call.
     */
    private final HikariDataSource dataSource;

    @PreAuthorize("hasAuthority('ADMIN')")
    public List<UsersDto> getUsersList() {
        return usersRepository.findAll().stream()
                .map(usersMapper::toUsersDto)
                .toList();
    }

    /**
     * Unlike getUsersList this carries no authority check and returns the repository projection
     * without the mapper.
     */
    public List<UsersListItemDto> getUsersListForFilter() {
        return usersRepository.findAllForFilter();
    }

    @PreAuthorize("hasAuthority('ADMIN')")
    @Transactional
    public UsersDto save(UsersDto usersDto) {
        if (Objects.isNull(usersDto)) {
            return null;
        }

        try {
            Users user = usersMapper.toUsers(usersDto);
            // The hash is derived from the plain password, and getPasswordHash returns null for a
            // blank one.
            if (Objects.nonNull(user.getPwd())) {
                user.setHash(getPasswordHash(user.getPwd()));
            }

            // the login of an existing user cannot be changed
            Optional<Users> oldVer = Optional.empty();
            if (Objects.nonNull(user.getId())) {
                oldVer = usersRepository.getDetached(user.getId());
            }
            // Restoring the stored login keeps the record in step with the database user, because
            // the later database-user calls are keyed by login.
            if (oldVer.isPresent() && !oldVer.get().getLogin().equals(user.getLogin())) {
                user.setLogin(oldVer.get().getLogin());
            }

            Users savedUser = usersRepository.save(user);
            UsersDto savedUserDto = usersMapper.toUsersDto(savedUser);

            // This tests the incoming DTO's id, not the saved entity's: no id creates the database
            // user, while an existing id with a password only changes that user's database
            // password.
            if (Objects.isNull(usersDto.getId())) {
                usersRepository.createDbUser(user.getLogin(), user.getPwd());

            } else if (Objects.nonNull(user.getPwd())) {
                usersRepository.changeDbUserPassword(user.getLogin(), user.getPwd());
                // For the record with id 1, authenticate runs with the new credentials, which
                // resets the context password and repoints the pool.
                if (user.getId() == 1) {
                    authenticate(user.getLogin(), user.getPwd());
                }
            }

            return savedUserDto;

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    @PreAuthorize("hasAuthority('ADMIN')")
    @Transactional
    public void delete(final Integer userId) {
        try {
            Optional<Users> user = usersRepository.findById(userId);
            if (user.isPresent()) {
                // The record is removed before its database user is dropped by the same login, and
                // an unknown id does nothing.
                usersRepository.delete(user.get());
                usersRepository.deleteDbUser(user.get().getLogin());
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    @PreAuthorize("hasAuthority('ADMIN')")
    public boolean checkLoginNotExists(final String login, final Integer userId) {
        if (StringUtils.isBlank(login)) {
            return true;
        }
        Long counter;
        // A null id is the new-user case and counts every user with this login.
        if (Objects.isNull(userId)) {
            counter = usersRepository.countByLogin(login);
        } else {
            counter = usersRepository.countByLoginAndId(login, userId);
        }

        // The Long count is unboxed here, so a count of 0 gives true.
        return counter == 0;
    }

    public boolean checkLoginNotExists(final String login, final String password) {
        if (StringUtils.isBlank(login)) {
            return true;
        }
        Long counter = usersRepository.countByLogin(login);
        // An unknown login is logged as event type 2, the same type authenticate writes when the
        // provider rejects credentials.
        if (counter == 0) {
            eventLogService.saveEvent(EventLog.of(2, login, String.format("Логин %s", login)));
        }

        return counter == 0;
    }

    public void authenticate(final String login, final String password) {
        // Blank input fails here with a plain RuntimeException before the provider is called, and
        // no event is logged.
        if (StringUtils.isBlank(login)) {
            throw new RuntimeException("Не задан логин");
        }
        if (StringUtils.isBlank(password)) {
            throw new RuntimeException("Не задан пароль");
        }

        try {
            Authentication auth = authProvider.authenticate(new UsernamePasswordAuthenticationToken(login, password));

            log.info(String.format("%s logged in", login));

            // The context must hold the username and password before changeDataSource reads them
            // back.
            securityContext.setAuthentication(auth);
            securityContext.setPassword(password);
            eventLogService.saveEvent(EventLog.of(1, login));

            changeDataSource();

        } catch (AuthenticationException e) {
            eventLogService.saveEvent(EventLog.of(2, login, String.format("Логин %s", login)));
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    // switches the connection pool to the credentials of the authenticated user
    private void changeDataSource() {
        dataSource.getHikariConfigMXBean().setUsername(securityContext.getUsername());
        dataSource.getHikariConfigMXBean().setPassword(securityContext.getPassword());
        // Soft eviction lets connections in use finish, and connections opened afterwards use the
        // new credentials.
        dataSource.getHikariPoolMXBean().softEvictConnections();
    }

    /**
     * Blank or null passwords give null instead of an encoded value.
     */
    protected String getPasswordHash(final String password) {
        if (StringUtils.isBlank(password)) {
            return null;
        }
        return passwordEncoder.encode(password);
    }
}
