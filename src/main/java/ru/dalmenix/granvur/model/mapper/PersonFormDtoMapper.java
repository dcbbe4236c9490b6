/*
 * Converts a Person entity into the flat PersonFormDto used for the form. MapStruct copies plain
 * properties and turns two enums into ordinals, then the @AfterMapping hook pulls selected
 * children out of the entity's collections into fixed DTO slots. Family and appointment lists are
 * converted through FamilyMapper and AppointmentMapper. The last MVK order goes through the
 * injected mvkOrderMapper field. Phones, addresses and educations are picked by numeric type code,
 * and the first match for each code wins.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.springframework.beans.factory.annotation.Autowired;

import ru.dalmenix.granvur.model.Addr;
import ru.dalmenix.granvur.model.Educ;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.Phones;
import ru.dalmenix.granvur.model.dto.PersonFormDto;

@Mapper(
        componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        uses = {
                FamilyMapper.class,
                AppointmentMapper.class
        }
)
public abstract class PersonFormDtoMapper {

    // Injected into the field rather than the constructor, so it is set only after Spring creates
    // the bean; setMvkOrder needs it non-null.
    @Autowired
    protected MvkOrderMapper mvkOrderMapper;

    @Mappings({
            // Enums travel as ordinals and a null enum gives a null index, so reordering the enum
            // constants changes the stored numbers: if the constant at index 0 moves one place
            // down, it becomes index 1.
            @Mapping(
                    target = "vkStatusIndex",
                    expression = "java(entity.getVkStatus() != null ? entity.getVkStatus().ordinal() : null)"
            ),
            @Mapping(
                    target = "warProgramIndex",
                    expression = "java(entity.getWarProgram() != null ? entity.getWarProgram().ordinal() : null)"
            )
    })
    public abstract PersonFormDto toPersonForm(final Person entity);

    // Runs at the end of toPersonForm with the entity and the already filled DTO. Each helper
    // writes only when its source data exists and otherwise leaves the DTO fields untouched.
    @AfterMapping
    protected void updateForm10Dto(final Person entity, @MappingTarget final PersonFormDto dto) {
        // set phones for dto
        setPhones(entity, dto);
        // set addresses for dto
        setAddresses(entity, dto);
        // set educations for dto
        setEducations(entity, dto);
        // set mvk-order
        setMvkOrder(entity, dto);
        // Unlike the phone, address and education helpers, setMvkOrder and setAppointments call
        // isEmpty() directly, so those entity lists must be non-null.
        setKvodudTxt(entity, dto);
        setAppointments(entity, dto);
    }

    // Only phone types 1 and 3 have slots in this DTO, so a type-2 phone on the entity is not
    // carried over here.
    private void setPhones(final Person entity, final PersonFormDto dto) {
        if(Objects.isNull(entity.getPhones()) || entity.getPhones().isEmpty()) {
            return;
        }
        setPhone(entity, dto, 1);
        setPhone(entity, dto, 3);
    }

    // Takes the first phone whose type equals phoneType, in the list's iteration order. With two
    // type-1 phones, only the earlier one reaches the DTO. Each phone needs a non-null type
    // because intValue() is called on it. Any code other than 1 or 3 falls to default and changes
    // nothing.
    private void setPhone(final Person entity, final PersonFormDto dto, final int phoneType) {
        final Optional<Phones> optional = entity.getPhones().stream()
                .filter(p -> p.getPhType().intValue() == phoneType)
                .findFirst();
        if(optional.isPresent()) {
            switch (phoneType) {
                case 1:
                    dto.setPhoneType1(optional.get());
                    break;
                case 3:
                    dto.setPhoneType3(optional.get());
                    break;
                default:
                    break;
            }
        }
    }

    // Treats element 0 as the last order, so the result depends on how the list is ordered. It
    // converts the nested MVK order, not the link object, through mvkOrderMapper.
    private void setMvkOrder(final Person entity, final PersonFormDto dto) {
        if (!entity.getMvkOrders().isEmpty()) {
            dto.setLastMvkOrder(mvkOrderMapper.toMvkOrderDto(entity.getMvkOrders().get(0).getMvkOrder()));
        }
    }

    // Only address types 0 and 1 have DTO slots; other types are ignored.
    private void setAddresses(final Person entity, final PersonFormDto dto) {
        if(Objects.isNull(entity.getAddresses()) || entity.getAddresses().isEmpty()) {
            return;
        }
        setAddress(entity, dto, 0);
        setAddress(entity, dto, 1);
    }

    // The first address of the requested type wins. addrType must be non-null for intValue().
    private void setAddress(final Person entity, final PersonFormDto dto, final int addressType) {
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

    // Education types 1, 2 and 3 each get their own slot; any other type is dropped.
    private void setEducations(final Person entity, final PersonFormDto dto) {
        if(Objects.isNull(entity.getEducs()) || entity.getEducs().isEmpty()) {
            return;
        }
        setEducation(entity, dto, 1);
        setEducation(entity, dto, 2);
        setEducation(entity, dto, 3);
    }

    // Takes the first education with the given type, and the type must be non-null. Two type-2
    // entries leave only the earlier one in the DTO.
    private void setEducation(final Person entity, final PersonFormDto dto, final int educationType) {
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

    // Joins each entry's VodUd code in list order, so codes "A" and "B" give "A, B". With no
    // entries, kvodudTxt stays unset. Each entry needs a non-null getVodUd().
    private void setKvodudTxt(final Person entity, final PersonFormDto dto) {
        if(Objects.isNull(entity.getPersVodudCodes()) || entity.getPersVodudCodes().isEmpty()) {
            return;
        }
        String txt = entity.getPersVodudCodes().stream()
                .map(item -> item.getVodUd().getCode())
                .collect(Collectors.joining(", "));
        dto.setKvodudTxt(txt);
    }

    // Splits the appointments by their isStudent flag. FALSE goes to appointment history and TRUE
    // to student study history, each in source order. An appointment whose flag is null lands in
    // neither list.
    private void setAppointments(final Person entity, final PersonFormDto dto) {
        if (!entity.getAppointments().isEmpty()) {
            dto.setAppointmentsHistory(entity.getAppointments().stream().filter(app -> Boolean.FALSE.equals(app.getIsStudent())).collect(Collectors.toList()));
            dto.setStudentStudyHistory(entity.getAppointments().stream().filter(app -> Boolean.TRUE.equals(app.getIsStudent())).collect(Collectors.toList()));
        }
    }

}
