package ru.dalmenix.granvur.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import ru.dalmenix.granvur.model.Langs;

/**
 * Репозиторий для таблицы иностранных языков
 *
 */
@Repository
public interface LangsRepository extends JpaRepository<Langs, Integer> {
}
