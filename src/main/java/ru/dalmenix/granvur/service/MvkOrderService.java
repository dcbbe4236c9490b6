/*
 * Spring service that reads, saves and deletes MVK orders and pages through order persons,
 * converting between entities and DTOs with two mappers. Reading one order by id and saving both
 * return a DTO whose person list comes from a separate query on the person repository, keyed by
 * the order id. The plain list read does not attach persons. Save and delete log any exception
 * with its stack trace and rethrow the same exception.
 */
package ru.dalmenix.granvur.service;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.MvkOrder;
import ru.dalmenix.granvur.model.dto.MvkOrderDto;
import ru.dalmenix.granvur.model.dto.MvkOrderPersonDto;
import ru.dalmenix.granvur.model.mapper.MvkOrderMapper;
import ru.dalmenix.granvur.model.mapper.MvkOrderPersonsMapper;
import ru.dalmenix.granvur.repository.MvkOrderPersonRepository;
import ru.dalmenix.granvur.repository.MvkOrderRepository;

/**
 * Сервис по работе с распоряжениями мвк.
 */
@Service
public class MvkOrderService {

	private static final Logger log = LoggerFactory.getLogger(MvkOrderService.class);

	private final MvkOrderRepository mvkOrderRepository;
	private final MvkOrderPersonRepository mvkOrderPersonRepository;
	private final MvkOrderMapper mvkOrderMapper;
	private final MvkOrderPersonsMapper mvkOrderPersonsMapper;

	public MvkOrderService(
			final MvkOrderRepository mvkOrderRepository,
			final MvkOrderPersonRepository mvkOrderPersonRepository,
			final MvkOrderMapper mvkOrderMapper,
			final MvkOrderPersonsMapper mvkOrderPersonsMapper
	) {
		this.mvkOrderRepository = mvkOrderRepository;
		this.mvkOrderPersonRepository = mvkOrderPersonRepository;
		this.mvkOrderMapper = mvkOrderMapper;
		this.mvkOrderPersonsMapper = mvkOrderPersonsMapper;
	}

	/**
	 * Возвращает список Распоряжений МВК.
	 *
	 * @return список Распоряжений МВК.
	 */
	public List<MvkOrderDto> getMvkOrdersList() {
		// Unlike getMvkOrderById, no person query runs here, so each DTO holds only what the
		// mapper copies from the entity.
		return mvkOrderRepository.findAll().stream()
				.map(mvkOrderMapper::toMvkOrderDto)
				.toList();
	}

	/**
	 * Возвращает Распоряжение МВК по его id.
	 *
	 * @param mvkOrderId id Распоряжения МВК
	 * @return Распоряжение МВК
	 */
	@Transactional
	public MvkOrderDto getMvkOrderById(Integer mvkOrderId) {
		// A null id returns null without a lookup, the same result as an id with no stored order.
		if (Objects.isNull(mvkOrderId)) {
			return null;
		}
		MvkOrderDto mvkOrderDto = null;
		Optional<MvkOrder> mvkOrder = mvkOrderRepository.findById(mvkOrderId);
		if (mvkOrder.isPresent()) {
			mvkOrderDto = mvkOrderMapper.toMvkOrderDto(mvkOrder.get());
			// Persons are loaded by order id and replace whatever list the mapper left on the DTO.
			mvkOrderDto.setPersons(mvkOrderPersonRepository.getByMvkOrderId(mvkOrderId));
		}
		return mvkOrderDto;
	}

	/**
	 * Сохраняет Распоряжение МВК.
	 *
	 * @param mvkOrderDto Распоряжение для сохранения.
	 */
	@Transactional
	public MvkOrderDto saveMvkOrder(MvkOrderDto mvkOrderDto) {
		// Null input returns null and writes nothing.
		if (Objects.isNull(mvkOrderDto)) {
			return null;
		}
		try {
			MvkOrder mvkOrder = mvkOrderMapper.toMvkOrder(mvkOrderDto);
			// The persons are mapped on their own and set on the entity before saving, so they go
			// to saveAndFlush together with the order.
			mvkOrder.setPersons(mvkOrderPersonsMapper.toMvkOrderPersonList(mvkOrderDto.getPersons()));
			// saveAndFlush writes the changes at once, so the id is set and the person query on
			// the next lines can see the rows written in this same transaction.
			MvkOrder savedMvkOrder = mvkOrderRepository.saveAndFlush(mvkOrder);
			MvkOrderDto savedMvkOrderDto = mvkOrderMapper.toMvkOrderDto(savedMvkOrder);
			savedMvkOrderDto.setPersons(mvkOrderPersonRepository.getByMvkOrderId(savedMvkOrderDto.getId()));
			return savedMvkOrderDto;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// The original exception is rethrown as-is, so callers and the transaction see its
			// real type.
			throw e;
		}
	}

	/**
	 * Удаляет Распоряжение МВК по id.
	 *
	 * @param mvkOrderId id Распоряжения МВК.
	 */
	public void deleteMvkOrder(Integer mvkOrderId) {
		try {
			mvkOrderRepository.deleteById(mvkOrderId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Возвращает список предпринимателей в виде[{@code id},{@code fio}] для фильтра по ФИО.
	 *
	 * @param filter фильтр (ФИО)
	 * @param page   номер отображаемой страницы
	 * @param limit  количество записей на странице
	 */
	public Page<MvkOrderPersonDto> getPersonsList(String filter, int page, int limit) {
		Page<MvkOrderPersonDto> result;
		// A null, empty or whitespace-only filter falls through to the unfiltered query. Otherwise
		// persons are matched by FIO prefix. The page index is zero-based, and PageRequest.of
		// rejects a negative page or a limit below 1.
		if (StringUtils.isNotBlank(filter)) {
			result = mvkOrderPersonRepository.getPersonsListByFioStartingWith(filter, PageRequest.of(page, limit));
		} else {
			result = mvkOrderPersonRepository.getPersonsList(PageRequest.of(page, limit));
		}
		return result;
	}

}
