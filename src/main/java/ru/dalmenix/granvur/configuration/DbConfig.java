/*
 * Builds the persistence beans from the static settings in ApplicationProperties. Liquibase
 * migrates the schema through a plain DriverManager source that always logs in as the default
 * SYSADMIN account. JPA's entity manager factory and transaction manager run on a Hikari pool
 * whose URL and credentials come from the selected_* fields when set, otherwise from the defaults.
 * Two property placeholders switch migrations on or off and name the change log.
 */
package ru.dalmenix.granvur.configuration;

import static ru.dalmenix.granvur.configuration.ApplicationProperties.*;

import com.zaxxer.hikari.HikariDataSource;

import java.util.Objects;

import javax.sql.DataSource;

import liquibase.integration.spring.SpringLiquibase;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

@Configuration
@PropertySource("classpath:application.yml")
public class DbConfig {

    @Value("${spring.liquibase.enabled}")
    private boolean liquibaseShouldRun;

    @Value("${spring.liquibase.change-log}")
    private String liquibaseChangeLog;

    @Bean
    public SpringLiquibase liquibase() {
		SpringLiquibase springLiquibase = new SpringLiquibase();
		springLiquibase.setShouldRun(liquibaseShouldRun);
		springLiquibase.setChangeLog(liquibaseChangeLog);
		// Only the URL follows the selection here; user and password stay the defaults even when
		// selected_user and selected_pwd are set.
		springLiquibase.setDataSource(sysadminDataSource());
		return springLiquibase;
    }

    private DataSource sysadminDataSource() {
        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        dataSource.setDriverClassName(ApplicationProperties.DB_DRIVER);
        dataSource.setUrl(Objects.nonNull(selected_url) ? selected_url : DB_URL);
        dataSource.setUsername(ApplicationProperties.DB_USER_NAME);
        dataSource.setPassword(ApplicationProperties.DB_PASSWORD);
        return dataSource;
    }

    private DataSourceProperties userDataSourceProperties() {
		DataSourceProperties properties = new DataSourceProperties();
		properties.setDriverClassName(DB_DRIVER);
		final String url = Objects.nonNull(selected_url) ? selected_url: DB_URL;
		// The chosen user is used only together with a chosen password: with selected_user set and
		// selected_pwd null, the result is DB_USER_NAME with DB_PASSWORD; with only selected_pwd
		// set, it is DB_USER_NAME with selected_pwd.
		final String user = Objects.nonNull(selected_user) && Objects.nonNull(selected_pwd) ? selected_user : DB_USER_NAME;
		final String pwd = Objects.nonNull(selected_pwd) ? selected_pwd : DB_PASSWORD;
		properties.setUrl(url);
		properties.setUsername(user);
		properties.setPassword(pwd);
		return properties;
	}

	@Bean
	@ConfigurationProperties("spring.datasource.hikari")
	public HikariDataSource hikariDataSource() {
		return this.userDataSourceProperties().initializeDataSourceBuilder()
				.type(HikariDataSource.class).build();
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(EntityManagerFactoryBuilder builder) {
		return builder
				.dataSource(hikariDataSource())
				.packages("ru.dalmenix.granvur.model")
				.build();
	}

	@Bean
	public JpaTransactionManager transactionManager(LocalContainerEntityManagerFactoryBean entityManagerFactory) {
		JpaTransactionManager transactionManager = new JpaTransactionManager();
		// getObject() gives the EntityManagerFactory the factory bean built, so the transaction
		// manager shares the entity manager's pool.
		transactionManager.setEntityManagerFactory(entityManagerFactory.getObject());
		return transactionManager;
	}

}
