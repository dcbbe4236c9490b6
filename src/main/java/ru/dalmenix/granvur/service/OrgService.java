/*
 * Treats the organization table as holding one organization. getOrg returns the first row from
 * findAll, or a new empty Org when there are no rows, so it never returns null. save maps
 * validation failures to AppException in the same way as the other services. The two option checks
 * read the first record through findFirstBy and report true only for a flag equal to Boolean.TRUE.
 */
package ru.dalmenix.granvur.service;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.validator.ValidationUtil;
import ru.dalmenix.granvur.repository.OrgRepository;

/**
 * Сервис по работе с данными организации.
 */
@Service
public class OrgService {

	private static final Logger log = LoggerFactory.getLogger(OrgService.class);

	private final OrgRepository orgRepository;

	/**
	 * Возвращает данные организации.
	 *
	 * @return данные организации
	 */
	public Org getOrg() {
		List<Org> orgs = orgRepository.findAll();
		if (!orgs.isEmpty()) {
			// findAll is unsorted, so if several rows exist, which one comes first is not fixed by
			// this code.
			return orgs.get(0);
		}
		// The returned Org is new and not persisted, so callers such as OrgContService check
		// getOrgid before querying by it.
		return new Org();
	}

	/**
	 * Сохраняет данные организации.
	 *
	 * @param org - данные организации для сохранения
	 * @throws AppException - ошибка валидации данных организации
	 */
	public void save(Org org) throws AppException {
		try {
			orgRepository.save(org);
		} catch (ConstraintViolationException e) {
			Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
			throw new AppException(ValidationUtil.collectConstraintViolations(violations));
		} catch (Exception e) {
			// A ConstraintViolationException nested exactly two causes deep is unwrapped. Anything
			// else is logged and rethrown with only its message.
			if (Objects.nonNull(e.getCause()) && Objects.nonNull(e.getCause().getCause())
					&& e.getCause().getCause() instanceof ConstraintViolationException) {
				Set<ConstraintViolation<?>> violations = ((ConstraintViolationException) e.getCause().getCause())
						.getConstraintViolations();
				throw new AppException(ValidationUtil.collectConstraintViolations(violations));
			} else {
				log.error(e.getMessage());
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Подключена ли у организации опция "Бронь"
	 */
	public boolean orgHasBron() {
		Optional<Org> org =orgRepository.findFirstBy();
		// No row, or a null or false flag, gives false.
		return org.filter(value -> Boolean.TRUE.equals(value.getHasBron())).isPresent();
	}

	/**
	 * Подключена ли у организации опция "ВК"
	 */
	public boolean orgHasVK() {
		Optional<Org> org =orgRepository.findFirstBy();
		// Follows the same rule as orgHasBron: no row, or a null or false flag, gives false.
		return org.filter(value -> Boolean.TRUE.equals(value.getHasVk())).isPresent();
	}

	public OrgService(final OrgRepository orgRepository) {
		this.orgRepository = orgRepository;
	}
}
