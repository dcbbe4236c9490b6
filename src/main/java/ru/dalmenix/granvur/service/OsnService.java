/*
 * Lists, deletes and saves legal-ground records (Osn) directly through OsnRepository. Deletion
 * failures are logged and rethrown as a RuntimeException that carries only the message. Saving
 * converts bean-validation failures, thrown directly or nested two causes deep, into AppException
 * with the collected messages. Every other failure is handled the same way as a deletion failure.
 */
package ru.dalmenix.granvur.service;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.Osn;
import ru.dalmenix.granvur.model.validator.ValidationUtil;
import ru.dalmenix.granvur.repository.OsnRepository;

/**
 * Сервис по работе с классом "Правовые основания".
 */
@Service
public class OsnService {

	private static final Logger log = LoggerFactory.getLogger(OsnService.class);

	private final OsnRepository osnRepository;

	/**
	 * Возвращает список правовых оснований.
	 *
	 * @return список правовых оснований
	 */
	public List<Osn> getList() {
		// Rows come back in repository order, with no sort applied.
		return osnRepository.findAll();
	}

	/**
	 * Удаляет правовое основание.
	 *
	 * @param osn - удаляемое правовое основание
	 */
	public void delete(Osn osn) {
		try {
			// Deletion works on the entity passed in, not an id looked up again, so osn must be
			// non-null.
			osnRepository.delete(osn);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Сохраняет правовое основание.
	 *
	 * @param osn - правовое основание для сохранения
	 * @throws AppException - если данные не прошли валидацию
	 */
	public void save(Osn osn) throws AppException {
		try {
			osnRepository.save(osn);
		} catch (ConstraintViolationException e) {
			Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
			throw new AppException(ValidationUtil.collectConstraintViolations(violations));
		} catch (Exception e) {
			// Only a violation exactly two levels down the cause chain becomes AppException. Other
			// exceptions lose their type and stack trace in the rethrow.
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

	public OsnService(final OsnRepository osnRepository) {
		this.osnRepository = osnRepository;
	}
}
