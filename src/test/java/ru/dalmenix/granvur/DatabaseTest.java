/*
 * Checks the application's database wiring against H2 through the Spring context DbTestBase
 * provides: logging in as the first administrator, filling form 6 from personnel cards, and
 * starting a second application context on the same database. Starting that second context
 * repoints the validators' static context, so the last test sets all three back to the injected
 * one before it ends.
 */
package ru.dalmenix.granvur;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.zaxxer.hikari.HikariDataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.authentication.BadCredentialsException;

import ru.dalmenix.granvur.authentication.SecurityContextFacade;
import ru.dalmenix.granvur.model.validator.IsOldDepartValidator;
import ru.dalmenix.granvur.model.validator.IsOldPostValidator;
import ru.dalmenix.granvur.model.validator.OkpdtrCodeValidator;
import ru.dalmenix.granvur.repository.Form62015Repository;
import ru.dalmenix.granvur.repository.UsersRepository;
import ru.dalmenix.granvur.service.UsersService;

class DatabaseTest extends DbTestBase {

    @Autowired
    private ApplicationContext context;

    @Autowired
    private UsersService usersService;

    @Autowired
    private UsersRepository usersRepository;

    @Autowired
    private SecurityContextFacade securityContext;

    @Autowired
    private HikariDataSource dataSource;

    @Autowired
    private Form62015Repository form62015Repository;

    @Test
    void firstAdministratorLogsInAndThePoolSwitchesToHisDatabaseUser() {
        // A wrong password must be refused with BadCredentialsException before the correct one is
        // tried.
        assertThatThrownBy(() -> usersService.authenticate("ADMIN", "wrong"))
                .isInstanceOf(BadCredentialsException.class);

        usersService.authenticate("ADMIN", "admin");

        // The administrator gets all four authorities, in any order.
        assertThat(securityContext.getAuthentication().getAuthorities())
                .extracting(Object::toString).containsExactlyInAnyOrder("ADMIN", "EDIT", "PRINT", "EXPORT");
        assertThat(dataSource.getUsername()).isEqualTo("ADMIN");
        // a new H2 user can be created and dropped over the switched pool
        usersRepository.createDbUser("schema_test_user", "pwd");
        // The user is dropped right after creation, so a rerun can create it again.
        usersRepository.deleteDbUser("schema_test_user");
    }

    @Test
    void form6IsFilledFromTheCards() {
        // Fills the form from the cards; the test then only checks that a row with cprof id 1000
        // exists.
        form62015Repository.autoFillFromPersCard();
        assertThat(form62015Repository.findByCprofId(1000)).isNotNull();
    }

    @Test
    void aSecondStartReconnectsToTheSameDatabase() {
        assertThat(FxApplication.checkDbConnection()).isTrue();
        // try-with-resources closes the second context, and finally runs whether the lookup passes
        // or fails.
        try (ConfigurableApplicationContext second = new SpringApplicationBuilder(GranVurApplication.class).run()) {
            assertThat(second.getBean(UsersRepository.class).getByLogin("ADMIN")).isPresent();
        } finally {
            // The validators keep the last context in a static field: point them back at this one.
            context.getBean(IsOldDepartValidator.class).setApplicationContext(context);
            context.getBean(IsOldPostValidator.class).setApplicationContext(context);
            context.getBean(OkpdtrCodeValidator.class).setApplicationContext(context);
        }
    }
}
