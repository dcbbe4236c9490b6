/*
 * Lists, deletes and saves the contacts of the organization that OrgService.getOrg returns, so
 * contact lookups depend on that organization having an id. Saving turns bean-validation failures
 * into AppException with the collected messages, whether the ConstraintViolationException is
 * thrown directly or sits two causes deep. Other failures are logged and rethrown as a
 * RuntimeException that keeps only the message, not the original stack trace.
 */
package ru.dalmenix.granvur.service;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.enums.isKontEnum;
import ru.dalmenix.granvur.model.validator.ValidationUtil;
import ru.dalmenix.granvur.repository.OrgContRepository;

/**
 * Сервис по работе с контактами организации.
 */
@Service
public class OrgContService {

	private static final Logger log = LoggerFactory.getLogger(OrgContService.class);

	private final OrgContRepository orgContRepository;
	private final OrgService orgService;

	/**
	 * Возвращает все контакты организации.
	 *
	 * @return список контактов организации
	 */
	public List<OrgCont> getAllContacts() {
		// When the organization has no id, this method returns null, whereas getContacts returns
		// an empty list.
		List<OrgCont> contacts = null;
		Org org = orgService.getOrg();
		if (Objects.nonNull(org.getOrgid())) {
			contacts = orgContRepository.findByOrgId(org.getOrgid());
		}
		return contacts;
	}

	/**
	 * Возвращает контакты организации для заданного типа контакта.
	 *
	 * @param isKont - тип контакта
	 * @return список контактов организации заданного типа
	 */
	public List<OrgCont> getContacts(isKontEnum isKont) {
		// The empty list is the result when the organization has no id.
		List<OrgCont> contacts = new ArrayList<>();
		Org org = orgService.getOrg();
		if (Objects.nonNull(org.getOrgid())) {
			contacts = orgContRepository.findByOrgIdAndIsKont(org.getOrgid(), isKont);
		}
		return contacts;
	}

	/**
	 * Удаляет контакт организации.
	 *
	 * @param orgCont - контакт организации для удаления
	 */
	public void delete(OrgCont orgCont) {
		try {
			// orgCont must be non-null. Any failure, including one from deleteById, loses its
			// original type and cause in the rethrown RuntimeException.
			orgContRepository.deleteById(orgCont.getContId());
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Сохраняет контакт организации.
	 *
	 * @param orgCont - контакт организации для сохранения
	 * @throws AppException - ошибка валидации сохраняемого контакта организации
	 */
	public void save(OrgCont orgCont) throws AppException {
		try {
			orgContRepository.save(orgCont);
		} catch (ConstraintViolationException e) {
			Set<ConstraintViolation<?>> violations = e.getConstraintViolations();
			throw new AppException(ValidationUtil.collectConstraintViolations(violations));
		} catch (Exception e) {
			// Only a violation exactly two levels down the cause chain is recognised. For example,
			// a wrapper around a wrapper around ConstraintViolationException becomes AppException,
			// while a violation at any other depth goes to the generic branch.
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

	public OrgContService(final OrgContRepository orgContRepository, final OrgService orgService) {
		this.orgContRepository = orgContRepository;
		this.orgService = orgService;
	}
}
