/*
 * Handles application user records and their matching database accounts through a shared
 * EntityManager. JPQL lists, counts and looks up users, and a blank login or null id
 * short-circuits before any query runs. save persists or merges the user and flushes at once. The
 * native methods create, drop or re-password a database user, with the name checked by identifier
 * and the password quoted by escapeLiteral.
 */
package ru.dalmenix.granvur.repository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.TypedQuery;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Users;
import ru.dalmenix.granvur.model.dto.UsersListItemDto;

@Repository
public class UsersRepository {

    private static final Logger log = LoggerFactory.getLogger(UsersRepository.class);

    @PersistenceContext
    private EntityManager em;

    public List<Users> findAll() {
        TypedQuery<Users> query = em.createQuery("select u from Users u order by u.id", Users.class);
        return query.getResultList();
    }

    /**
     * The label joins fam, im and otch with spaces and appends the login in parentheses; entries
     * are sorted by those three fields.
     */
    public List<UsersListItemDto> findAllForFilter() {
        TypedQuery<UsersListItemDto> query = em.createQuery("select new ru.dalmenix.granvur.model.dto.UsersListItemDto" +
                "(u.login, concat(u.fam, ' ', u.im, ' ', u.otch, ' (', u.login, ')')) from Users u order by u.fam, u.im, u.otch",
                UsersListItemDto.class);
        return query.getResultList();
    }

    /**
     * Returns null rather than 0 for a blank login, so callers must check for null before
     * comparing the count.
     */
    public Long countByLogin(String login) {
        if (StringUtils.isBlank(login))
            return null;
        TypedQuery<Long> query = em.createQuery("select count(u) from Users u where u.login = :login", Long.class);
        query.setParameter("login", login);
        return query.getSingleResult();
    }

    /**
     * Counts other users holding the login by excluding the given id, so renaming a user to its
     * own current login gives 0.
     */
    public Long countByLoginAndId(String login, Integer id) {
        if (StringUtils.isBlank(login) || Objects.isNull(id))
            return null;
        TypedQuery<Long> query = em.createQuery("select count(u) from Users u where u.login = :login and u.id <> :id",
                Long.class);
        query.setParameter("login", login);
        query.setParameter("id", id);
        return query.getSingleResult();
    }

    /**
     * Uses getResultList instead of getSingleResult so that no match gives an empty Optional
     * instead of an exception. If several users share the login, the first in result order wins.
     */
    public Optional<Users> getByLogin(String login) {
        if (StringUtils.isBlank(login))
            return Optional.empty();
        TypedQuery<Users> query = em.createQuery("select u from Users u where u.login = :login", Users.class);
        query.setParameter("login", login);
        List<Users> result = query.getResultList();
        return Optional.ofNullable(!result.isEmpty() ? result.get(0) : null);
    }

    @Transactional
    public Optional<Users> findById(Integer id) {
        if (Objects.isNull(id))
            return Optional.empty();
        return Optional.ofNullable(em.find(Users.class, id));
    }

    /**
     * Runs in its own new transaction and detaches the found user, so edits made to the returned
     * object are not flushed back. The call to findById goes through this rather than the Spring
     * proxy, so it runs inside this transaction.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Optional<Users> getDetached(Integer id) {
        if (Objects.isNull(id))
            return Optional.empty();
        Optional<Users> user = findById(id);
        user.ifPresent(value -> em.detach(value));
        return user;
    }

    /**
     * A null id means a new user, and persist manages that same instance. Otherwise merge copies
     * the state onto a managed instance, and callers must use the returned object. flush sends the
     * SQL immediately, so constraint failures surface inside the try, are logged and are rethrown.
     */
    @Transactional
    public Users save(Users user) {
        if (Objects.isNull(user))
            return null;
        try {
            Users persistedUser;
            if (Objects.isNull(user.getId())) {
                em.persist(user);
                persistedUser = user;
            } else {
                persistedUser = em.merge(user);
            }
            em.flush();
            return persistedUser;
        } catch (Exception e) {
            log.error("Не удалось сохранить пользователя", e);
            throw e;
        }
    }

    /**
     * The login is inserted as a checked identifier and the password inside a quoted literal.
     * Creation must precede the grant, which needs the user to exist.
     */
    @Transactional
    public void createDbUser(String login, String password) {
        if (StringUtils.isBlank(login) || StringUtils.isBlank(password))
            return;
        String name = identifier(login);
        String query = "CREATE USER IF NOT EXISTS " + name + " PASSWORD '" + escapeLiteral(password) + "'";
        em.createNativeQuery(query).executeUpdate();
        query = "GRANT ALL ON SCHEMA PUBLIC TO " + name;
        em.createNativeQuery(query).executeUpdate();
    }

    @Transactional
    public void deleteDbUser(String login) {
        if (StringUtils.isBlank(login))
            return;
        String query = "DROP USER IF EXISTS " + identifier(login);
        em.createNativeQuery(query).executeUpdate();
    }

    @Transactional
    public void changeDbUserPassword(String login, String password) {
        if (StringUtils.isBlank(login) || StringUtils.isBlank(password))
            return;
        String query = "ALTER USER " + identifier(login) + " SET PASSWORD '" + escapeLiteral(password) + "'";
        em.createNativeQuery(query).executeUpdate();
    }

    /**
     * em.remove only accepts a managed entity, so a user obtained from getDetached must be
     * reloaded first or the call fails.
     */
    @Transactional
    public void delete(Users user) {
        if (Objects.isNull(user))
            return;
        em.remove(user);
    }

    // Doubles single quotes so the value stays inside an SQL string literal
    private static String escapeLiteral(String value) {
        return value.replace("'", "''");
    }

    // Accepts only a plain SQL identifier: a letter or underscore followed by letters, digits or underscores
    private static String identifier(String value) {
        // Callers reject blank logins before reaching this check. For example, user_1 passes,
        // while 1user and a-b throw. Character.isLetter also accepts non-Latin letters.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean valid = c == '_' || (i == 0 ? Character.isLetter(c) : Character.isLetterOrDigit(c));
            if (!valid)
                throw new IllegalArgumentException("Недопустимое имя пользователя БД: " + value);
        }
        return value;
    }

}
