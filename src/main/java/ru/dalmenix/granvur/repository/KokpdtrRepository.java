package ru.dalmenix.granvur.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Kokpdtr;
import ru.dalmenix.granvur.model.dto.ListItemDto;

/**
 * Репозиторий для таблицы ОКПДТР
 *
 */
@Repository
public interface KokpdtrRepository extends JpaRepository<Kokpdtr, Integer> {
    /**
     * Label is code and name joined by a space, e.g. "12345 Name"; rows are sorted by code.
     */
    @Query("select new ru.dalmenix.granvur.model.dto.ListItemDto(ko.kokpdtrId, " +
            "concat(ko.kokpdtrCode, ' ', ko.kokpdtrName)) " +
            "from Kokpdtr ko order by ko.kokpdtrCode")
    List<ListItemDto> getKokpdtrList();

    /**
     * Подсчёт записей о кодах ОКПДТР, отличных от записи с KokpdtrId и имеющих KokpdtrCode, равный заданному
     *
     * @param kokpdtrCode код ОКПДТР
     *
     * @param kokpdtrId первичный ключ записи с некоторым ОКПДТР
     *
     * @return количество записей, которые имеют другой первичный ключ, но тот же код ОКПДТР
     * (в норме таких записей быть не должно)
     *
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    @Query("select count(k) from Kokpdtr k where k.kokpdtrCode = :kokpdtrCode and k.kokpdtrId <> :kokpdtrId")
    Integer countByKokpdtrCodeAndKokpdtrId(String kokpdtrCode, Integer kokpdtrId);
}
