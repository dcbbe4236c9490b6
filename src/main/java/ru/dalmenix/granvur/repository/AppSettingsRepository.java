/*
 * Spring Data repository for named application settings, which reads one setting by name and
 * rewrites its value with a bulk update.
 */
package ru.dalmenix.granvur.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.AppSettings;

@Repository
public interface AppSettingsRepository extends JpaRepository<AppSettings, Integer> {

    Optional<AppSettings> findByParamName(String paramName);

    /**
     * Opens its own transaction when none is active. The bulk update skips entities already
     * loaded, and an unknown name changes zero rows without error.
     */
    @Transactional
    @Modifying
    @Query("update AppSettings s set s.paramValue = :paramValue where s.paramName = :paramName")
    void updateParamValue(String paramValue, String paramName);
}
