/*
 * Spring Data repository for UI settings keyed by a parameter name.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.AppSettingsUI;

@Repository
public interface AppSettingsUIRepository extends JpaRepository<AppSettingsUI, Integer> {

    /**
     * Leaves out rows whose paramName is null.
     */
    List<AppSettingsUI> findAllByParamNameNotNull();

    Optional<AppSettingsUI> findByParamName(String paramName);
}
