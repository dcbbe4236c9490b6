/*
 * Gives Kvoindoc rows to callers as id/name items for selection lists, beside the inherited CRUD
 * methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kvoindoc;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы воинских документов
 *
 */
@Repository
public interface KvoindocRepository extends JpaRepository<Kvoindoc, Integer> {
    /**
     * Pairs voindocId with voindocName, sorted alphabetically by voindocName so the list follows
     * the displayed text.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(kvd.voindocId, kvd.voindocName) " +
            "from Kvoindoc kvd order by kvd.voindocName")
    List<ListItemDto> getKvoindocList();
}
