/*
 * Gives Kokved rows to callers as code-and-name items for selection lists, beside the inherited
 * CRUD methods.
 */
package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Kokved;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы ОКВЭД
 *
 */
@Repository
public interface KokvedRepository extends JpaRepository<Kokved, Integer> {
    /**
     * The label is code, a space, then name, sorted by code; e.g. code "01.1" and name "N" give
     * "01.1 N".
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(ko.id, " +
            "concat(ko.code, ' ', ko.name)) " +
            "from Kokved ko order by ko.code")
    List<ListItemDto> getKokvedList();
}
