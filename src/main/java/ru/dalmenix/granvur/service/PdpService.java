/*
 * Manages rows that map an OKVED item to an OKPDTR item (Tpdp). It builds a tree grouped by OKVED
 * code, fetches, saves and deletes single rows, and lists OKVED items chosen by persons. Saves go
 * through pdpRepository.savePdpItem and are followed by pdpRepository.updatePerson. Deletes call
 * updatePerson with the row's two ids before removing the row. Both run inside one transaction, so
 * a runtime failure in either step rolls back the whole call.
 */
package ru.dalmenix.granvur.service;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.ClarifiedOkvedItem;
import ru.dalmenix.granvur.model.Tpdp;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.TpdpDto;
import ru.dalmenix.granvur.model.mapper.TpdpMapper;
import ru.dalmenix.granvur.repository.ClarifiedOkvedItemRepository;
import ru.dalmenix.granvur.repository.PdpRepository;
import ru.dalmenix.granvur.repository.TpdpRepository;

/**
 * Сервис по работе с таблицей "Правомочия" (таблица сопоставления выбранных классификаторов ПДП)
 */
@Service
public class PdpService {

	private static final Logger log = LoggerFactory.getLogger(PdpService.class);

	private final ClassifierService classifierService;
	private final TpdpRepository tpdpRepository;
	private final PdpRepository pdpRepository;
	private final ClarifiedOkvedItemRepository clarifiedOkvedItemRepository;
	private final TpdpMapper tpdpMapper;

	public PdpService(
			final ClassifierService classifierService,
			final TpdpRepository tpdpRepository,
			final PdpRepository pdpRepository,
			final ClarifiedOkvedItemRepository clarifiedOkvedItemRepository,
			final TpdpMapper tpdpMapper
	) {
		this.classifierService = classifierService;
		this.tpdpRepository = tpdpRepository;
		this.pdpRepository = pdpRepository;
		this.clarifiedOkvedItemRepository = clarifiedOkvedItemRepository;
		this.tpdpMapper = tpdpMapper;
	}

	/**
	 * Возвращает отображение в виде дерева таблицы "Правомочия".
	 *
	 * @return отображение в виде дерева таблицы "Правомочия"
	 */
	public Map<String, List<TpdpDto>> getPdpItemsTree() {
		List<Tpdp> pdpItems = tpdpRepository.findAll();
		// Rows are sorted by OKVED code and then by OKPDTR code before grouping, and groupingBy
		// keeps encounter order inside each list. For example, rows (A,11), (A,05) and (B,07)
		// become A→[05,11] and B→[07]. The map itself is a HashMap, so key order is not sorted.
		// Every row needs non-null codes, because the comparator and groupingBy throw on null
		// keys.
		return pdpItems.stream()
				.map(tpdpMapper::toTpdpDto)
				.sorted(Comparator
						.comparing(TpdpDto::getOkvedCode)
						.thenComparing(TpdpDto::getOkpdtrCode))
				.collect(Collectors.groupingBy(TpdpDto::getOkvedCode,
						Collectors.mapping(Function.identity(), Collectors.toList())));
	}

	/**
	 * Возвращает элемент таблицы "Правомочия" по id.
	 *
	 * @param tpdpId id сопоставления ОКВЭД-ОКПДТР
	 * @return сопоставление ОКВЭД-ОКПДТР
	 */
	public TpdpDto getPdpById(Integer tpdpId) {
		// A null id, or an id with no row, yields null.
		if (Objects.isNull(tpdpId)) {
			return null;
		}
		TpdpDto tpdpDto = null;
		Optional<Tpdp> tpdp = tpdpRepository.findById(tpdpId);
		if (tpdp.isPresent()) {
			tpdpDto = tpdpMapper.toTpdpDto(tpdp.get());
		}
		return tpdpDto;
	}

	/**
	 * Сохраняет элемент таблицы "Правомочия".
	 *
	 * @param tpdpDto сопоставление для сохранения.
	 */
	@Transactional
	public TpdpDto savePdpItem(TpdpDto tpdpDto) {
		if (Objects.isNull(tpdpDto)) {
			return null;
		}
		try {
			// The row is written through the custom pdpRepository method, not tpdpRepository.save.
			Tpdp savedTpdp = pdpRepository.savePdpItem(tpdpMapper.toTpdp(tpdpDto));
			TpdpDto savedTpdpDto = tpdpMapper.toTpdpDto(savedTpdp);
			// updatePerson runs after the save in the same transaction. If it throws, the saved
			// row is rolled back too.
			pdpRepository.updatePerson();
			return savedTpdpDto;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Удаляет элемент таблицы "Правомочия" по id.
	 *
	 * @param tpdpId id сопоставления ОКВЭД-ОКПДТР
	 */
	@Transactional
	public void deleteTpdpItem(Integer tpdpId) {
		try {
			Optional<Tpdp> tpdp = tpdpRepository.findById(tpdpId);
			if (tpdp.isPresent()) {
				// updatePerson receives the OKVED and OKPDTR ids while the row still exists, and
				// only then is the row deleted. An unknown id does nothing.
				pdpRepository.updatePerson(tpdp.get().getKokvedId(), tpdp.get().getKokpdtrId());
				tpdpRepository.deleteById(tpdp.get().getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Both lookups delegate to the repository and return the OKPDTR ids or codes mapped to one
	 * OKVED id.
	 */
	public List<Integer> getKokpdtrIdsByKokvedId(Integer kokvedId) {
		return tpdpRepository.findAllKokpdtrIdByKokvedId(kokvedId);
	}

	public List<String> getKokpdtrCodesByKokvedId(Integer kokvedId) {
		return tpdpRepository.findAllKokpdtrCodeByKokvedId(kokvedId);
	}

	public List<ClarifiedOkvedItem> getClarifiedOkvedList() {
		// The query sorts by fio. Items listing one OKVED or none are then dropped, so an item
		// with count 2 stays and one with count 1 does not.
		return clarifiedOkvedItemRepository.findAll(Sort.by("fio")).stream()
				.filter(item -> item.getOkvedsCount() > 1)
				.toList();
	}

	/**
	 * Возвращает список ОКВЭД, указанных предпринимателем.
	 *
	 * @param persId id предпринимателя.
	 * @return список элементов классификатора ПДП КОКВЭД, указанных предпринимателем.
	 */
	public List<ListItemDto> getOkvedList(Integer persId) {
		if (Objects.isNull(persId)) {
			return null;
		}
		Optional<ClarifiedOkvedItem> item = clarifiedOkvedItemRepository.findById(persId);
		if (item.isEmpty()) {
			return null;
		}
		// getOkveds must be comma-separated integers with no spaces, so "3,7,12" gives [3,7,12].
		// An entry such as " 7" or an empty string makes Integer.valueOf throw
		// NumberFormatException.
		List<Integer> okvedIds = Arrays.stream(item.get().getOkveds().split(","))
				.map(Integer::valueOf)
				.toList();
		// The full KOKVED classifier is filtered to the parsed ids, so the result follows
		// classifier order, not the order in the string. Ids missing from the classifier are
		// silently skipped.
		return classifierService.getPdpClassifier("KOKVED").stream()
				.filter(it -> okvedIds.contains(it.id()))
				.toList();
	}

}
