/*
 * Converts between the Person entity and PersonDto in both directions. The entity-to-DTO direction
 * copies plain properties, turns gender, VK status and war program into ordinals, then updateDto
 * fills one slot per phone, address and education type and takes the first MVK order and
 * assignment. The DTO-to-entity direction turns the indexes back into enum constants. updateEntity
 * then appends the DTO's slot objects and the merged, date-sorted appointments onto the entity's
 * collections. Each @AfterMapping hook matches by parameter and target types, so updateDto follows
 * toPersonDto and updateEntity follows toPerson.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.model.Addr;
import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Assign;
import ru.dalmenix.granvur.model.Educ;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.Phones;
import ru.dalmenix.granvur.model.dto.PersonDto;

@Mapper(
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE
)
public abstract class PersonMapper {

    /**
     * Injected into the field; only setMvkOrder uses it, when building the DTO.
     */
    @Autowired
    protected MvkOrderPersonMapper mvkOrderPersonMapper;

    @Mappings({
            // Each index is the enum constant's ordinal, or null when the entity holds no value.
            @Mapping(target = "genderIndex", expression = "java(entity.getMale() != null ? entity.getMale().ordinal() : null)"),
            @Mapping(target = "vkStatusIndex", expression = "java(entity.getVkStatus() != null ? entity.getVkStatus().ordinal() : null)"),
            @Mapping(target = "warProgramIndex", expression = "java(entity.getWarProgram() != null ? entity.getWarProgram().ordinal() : null)")
    })
    public abstract PersonDto toPersonDto(final Person entity);

    @Mappings({
            // Turns the index back into a constant: index 1 picks values()[1]. An index outside
            // the enum's range throws ArrayIndexOutOfBoundsException, so incoming indexes must
            // follow the same constant order that toPersonDto produced.
            @Mapping(target = "male", expression = "java(dto.getGenderIndex() != null ? ru.dalmenix.granvur.model.enums.PersonGender.values()[dto.getGenderIndex()] : null)"),
            @Mapping(target = "vkStatus", expression = "java(dto.getVkStatusIndex() != null ? ru.dalmenix.granvur.model.enums.VKStatus.values()[dto.getVkStatusIndex()] : null)"),
            @Mapping(target = "warProgram", expression = "java(dto.getWarProgramIndex() != null ? ru.dalmenix.granvur.model.enums.WarProgram.values()[dto.getWarProgramIndex()] : null)")
    })
    public abstract Person toPerson(final PersonDto dto);

    /**
     * Runs after toPersonDto has copied the plain properties. Each helper writes only when its
     * source data is present.
     */
    @AfterMapping
    protected void updateDto(final Person entity, @MappingTarget final PersonDto dto) {
        // set phones for dto
        setPhones(entity, dto);
        // set addresses for dto
        setAddresses(entity, dto);
        // set educations for dto
        setEducations(entity, dto);
        // set mvk-orders
        setMvkOrder(entity, dto);
        // set assign
        setAssign(entity, dto);
        // set appointments
        setAppointments(entity, dto);
    }

    /**
     * This DTO has a slot for phone type 2 as well, so types 1, 2 and 3 are all copied.
     */
    private void setPhones(final Person entity, final PersonDto dto) {
        if(Objects.isNull(entity.getPhones()) || entity.getPhones().isEmpty()) {
           return;
        }
        setPhone(entity, dto, 1);
        setPhone(entity, dto, 2);
        setPhone(entity, dto, 3);
    }

    /**
     * The first phone of the given type in list order wins. phType must be non-null because
     * intValue() is called on it.
     */
    private void setPhone(final Person entity, final PersonDto dto, final int phoneType) {
        final Optional<Phones> optional = entity.getPhones().stream()
                .filter(p -> p.getPhType().intValue() == phoneType)
                .findFirst();
        if(optional.isPresent()) {
            switch (phoneType) {
                case 1:
                    dto.setPhoneType1(optional.get());
                    break;
                case 2:
                    dto.setPhoneType2(optional.get());
                    break;
                case 3:
                    dto.setPhoneType3(optional.get());
                    break;
                default:
                   break;
            }
        }
    }

    /**
     * Only address types 0 and 1 are placed into slots.
     */
    private void setAddresses(final Person entity, final PersonDto dto) {
        if(Objects.isNull(entity.getAddresses()) || entity.getAddresses().isEmpty()) {
            return;
        }
        setAddress(entity, dto, 0);
        setAddress(entity, dto, 1);
    }

    /**
     * The first address with the matching type wins; addrType must be non-null.
     */
    private void setAddress(final Person entity, final PersonDto dto, final int addressType) {
        Optional<Addr> optional = entity.getAddresses().stream()
                .filter(a -> a.getAddrType().intValue() == addressType)
                .findFirst();
        if(optional.isPresent()) {
            switch (addressType) {
                case 0:
                    dto.setAddressType0(optional.get());
                    break;
                case 1:
                    dto.setAddressType1(optional.get());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Education types 1 to 3 are copied, and any other type is skipped.
     */
    private void setEducations(final Person entity, final PersonDto dto) {
        if(Objects.isNull(entity.getEducs()) || entity.getEducs().isEmpty()) {
            return;
        }
        setEducation(entity, dto, 1);
        setEducation(entity, dto, 2);
        setEducation(entity, dto, 3);
    }

    /**
     * The first education of each type wins; getType() must be non-null.
     */
    private void setEducation(final Person entity, final PersonDto dto, final int educationType) {
        Optional<Educ> optional = entity.getEducs().stream()
                .filter(e -> e.getType().intValue() == educationType)
                .findFirst();
        if(optional.isPresent()) {
            switch (educationType) {
                case 1:
                    dto.setEducationType1(optional.get());
                    break;
                case 2:
                    dto.setEducationType2(optional.get());
                    break;
                case 3:
                    dto.setEducationType3(optional.get());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes the first link object itself, not its nested order, to mvkOrderPersonMapper. Index 0
     * is taken as the latest, so list order matters. getMvkOrders() must be non-null.
     */
    private void setMvkOrder(final Person entity, final PersonDto dto) {
        if (!entity.getMvkOrders().isEmpty()) {
            dto.setLastMvkOrder(mvkOrderPersonMapper.toMvkOrderPersonDto(entity.getMvkOrders().get(0)));
        }
    }

    /**
     * The first assignment becomes the DTO's single assign. getAssigns() must be non-null.
     */
    private void setAssign(final Person entity, final PersonDto dto) {
        if (!entity.getAssigns().isEmpty()) {
            dto.setAssign(entity.getAssigns().get(0));
        }
    }

    /**
     * Appointments with a null isStudent flag go into neither history list.
     */
    private void setAppointments(final Person entity, final PersonDto dto) {
        if (!entity.getAppointments().isEmpty()) {
            dto.setAppointmentsHistory(entity.getAppointments().stream().filter(app -> Boolean.FALSE.equals(app.getIsStudent())).collect(Collectors.toList()));
            dto.setStudentStudyHistory(entity.getAppointments().stream().filter(app -> Boolean.TRUE.equals(app.getIsStudent())).collect(Collectors.toList()));
        }
    }

    /**
     * Runs after toPerson and appends to collections already present on the new entity. When the
     * phones, addresses or educations collection is null, that step does nothing. Assigns and
     * appointments must be non-null.
     */
    @AfterMapping
    protected void updateEntity(final PersonDto dto, @MappingTarget final Person entity) {
        // set phones for entity
        setPhones(dto, entity);
        // set addresses for entity
        setAddresses(dto, entity);
        // set educations for entity
        setEducations(dto, entity);
        // set assign
        setAssign(dto, entity);
        // set appointments
        setAppointments(dto, entity);
    }

    /**
     * Appends each DTO phone that passes checkPhone; a phone whose number is only spaces is
     * skipped. It adds rather than replaces, so entries already in the collection stay.
     */
    private void setPhones(final PersonDto dto, final Person entity) {
        if(Objects.isNull(entity.getPhones())) {
            return;
        }
        if(checkPhone(dto.getPhoneType1())) {
            entity.getPhones().add(dto.getPhoneType1());
        }
        if(checkPhone(dto.getPhoneType2())) {
            entity.getPhones().add(dto.getPhoneType2());
        }
        if(checkPhone(dto.getPhoneType3())) {
            entity.getPhones().add(dto.getPhoneType3());
        }
    }

    /**
     * A phone counts only if it exists and its number contains a non-whitespace character.
     */
    private boolean checkPhone(final Phones phone) {
        return Objects.nonNull(phone) && StringUtils.isNotBlank(phone.getPhNumber());
    }

    private void setAddresses(final PersonDto dto, final Person entity) {
        if(Objects.isNull(entity.getAddresses())) {
            return;
        }
        if(checkAddress(dto.getAddressType0())) {
            entity.getAddresses().add(dto.getAddressType0());
        }
        if(checkAddress(dto.getAddressType1())) {
            entity.getAddresses().add(dto.getAddressType1());
        }
    }

    /**
     * An address counts only when addrStr is neither null, empty nor whitespace-only.
     */
    private boolean checkAddress(final Addr address) {
        return Objects.nonNull(address) && StringUtils.isNotBlank(address.getAddrStr());
    }

    private void setEducations(final PersonDto dto, final Person entity) {
        if(Objects.isNull(entity.getEducs())) {
            return;
        }
        if(checkEducation(dto.getEducationType1())) {
            entity.getEducs().add(dto.getEducationType1());
        }
        if(checkEducation(dto.getEducationType2())) {
            entity.getEducs().add(dto.getEducationType2());
        }
        if(checkEducation(dto.getEducationType3())) {
            entity.getEducs().add(dto.getEducationType3());
        }
    }

    /**
     * An education counts only when its uzId is set; no other field is checked.
     */
    private boolean checkEducation(final Educ education) {
        return Objects.nonNull(education) && Objects.nonNull(education.getUzId());
    }

    /**
     * dto.getAssign() must be non-null because getKassignId() is called on it directly. The
     * assignment is appended only when kassignId is set.
     */
    private void setAssign(final PersonDto dto, final Person entity) {
        final Assign assign = dto.getAssign();
        if (Objects.nonNull(assign.getKassignId())) {
            entity.getAssigns().add(dto.getAssign());
        }
    }

    /**
     * Both DTO history lists and the entity's appointment list must be non-null. List.sort is
     * stable, so student entries, added first, stay ahead of others that have the same in-date.
     */
    private void setAppointments(final PersonDto dto, final Person entity) {
        final List<Appointment> appointments = new ArrayList<>();
        // get student appointments
        appointments.addAll(dto.getStudentStudyHistory());
        // get other appointments
        appointments.addAll(dto.getAppointmentsHistory());
        // sort by in-date, nulls last
        appointments.sort(Comparator.comparing(Appointment::getInDate, Comparator.nullsLast(Comparator.naturalOrder())));
        // The sorted appointments are appended after any already on the entity, but appLastAll is
        // chosen from the DTO lists alone.
        entity.getAppointments().addAll(appointments);
        // the latest appointment by sort order becomes the last one
        if(!appointments.isEmpty()) {
            // Takes the last element after sorting. With in-dates d1 < d2 and one missing date,
            // the order is d1, d2, then the undated one, so the undated appointment becomes
            // appLastAll.
            entity.setAppLastAll(appointments.get(appointments.size() - 1));
        } else {
            // With no appointments at all, appLastAll is cleared explicitly instead of keeping any
            // earlier value.
            entity.setAppLastAll(null);
        }
    }

}
