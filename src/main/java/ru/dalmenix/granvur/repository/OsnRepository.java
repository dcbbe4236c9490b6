package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Osn;

/**
 * Репозиторий для таблицы регистрационных данных
 *
 */
@Repository
public interface OsnRepository extends JpaRepository<Osn, Integer> {
}
