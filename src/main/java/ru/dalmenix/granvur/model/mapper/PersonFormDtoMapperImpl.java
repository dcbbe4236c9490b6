/*
 * Concrete Spring component for PersonFormDtoMapper. toPersonForm creates a new PersonFormDto,
 * copies each Person property across and converts the family and appointment lists element by
 * element through the mapper beans passed to the constructor. It then calls the inherited
 * updateForm10Dto hook. The VK status and war program ordinals use the same null-safe expressions
 * declared on the abstract method. mvkOrderMapper is not a constructor argument; it arrives
 * through the inherited field, so the hook can reach all three collaborators once Spring has
 * finished wiring.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Appointment;
import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.dto.AppointmentDto;
import ru.dalmenix.granvur.model.dto.FamilyDto;
import ru.dalmenix.granvur.model.dto.PersonFormDto;

@Component
public class PersonFormDtoMapperImpl extends PersonFormDtoMapper {

    /**
     * Used only by familyListToFamilyDtoList, once per Family element.
     */
    private final FamilyMapper familyMapper;
    /**
     * Used only by appointmentListToAppointmentDtoList, once per Appointment element.
     */
    private final AppointmentMapper appointmentMapper;

    @Autowired
    public PersonFormDtoMapperImpl(FamilyMapper familyMapper, AppointmentMapper appointmentMapper) {
        this.familyMapper = familyMapper;
        this.appointmentMapper = appointmentMapper;
    }

    @Override
    public PersonFormDto toPersonForm(Person entity) {
        // A null entity returns null before the hook, so none of the after-mapping helpers run.
        if ( entity == null ) {
            return null;
        }

        PersonFormDto personFormDto = new PersonFormDto();

        personFormDto.setPersId( entity.getPersId() );
        personFormDto.setFam( entity.getFam() );
        personFormDto.setIm( entity.getIm() );
        personFormDto.setOtch( entity.getOtch() );
        personFormDto.setBirthday( entity.getBirthday() );
        personFormDto.setBirthplace( entity.getBirthplace() );
        personFormDto.setPspSer( entity.getPspSer() );
        personFormDto.setPspNum( entity.getPspNum() );
        personFormDto.setPspPlace( entity.getPspPlace() );
        personFormDto.setPspPlaceKod( entity.getPspPlaceKod() );
        personFormDto.setPspDate( entity.getPspDate() );
        personFormDto.setVodUdSer( entity.getVodUdSer() );
        personFormDto.setVodUdNum( entity.getVodUdNum() );
        personFormDto.setVodUdDate( entity.getVodUdDate() );
        personFormDto.setStrah( entity.getStrah() );
        personFormDto.setHealth( entity.getHealth() );
        // Langs objects are not converted. The list is copied shallowly into a new ArrayList, so
        // adding to or removing from the DTO list leaves the entity's list alone, but both lists
        // share the same Langs objects. A null source leaves the DTO field unset.
        List<Langs> langs = entity.getLangs();
        if ( langs != null ) {
            personFormDto.setLangs( new ArrayList<Langs>( langs ) );
        }
        personFormDto.setComments( entity.getComments() );
        personFormDto.setFstId( entity.getFstId() );
        // The helper returns null rather than an empty list for a null family list.
        personFormDto.setFamily( familyListToFamilyDtoList( entity.getFamily() ) );
        personFormDto.setEdId( entity.getEdId() );
        personFormDto.setProf1( entity.getProf1() );
        personFormDto.setProf2( entity.getProf2() );
        personFormDto.setStudyEndDate( entity.getStudyEndDate() );
        personFormDto.setOrderAkadem( entity.getOrderAkadem() );
        personFormDto.setOrderAkademDate( entity.getOrderAkademDate() );
        personFormDto.setBeginAkademDate( entity.getBeginAkademDate() );
        personFormDto.setEndAkademDate( entity.getEndAkademDate() );
        personFormDto.setRealEndAkademDate( entity.getRealEndAkademDate() );
        personFormDto.setBeginWarDate( entity.getBeginWarDate() );
        personFormDto.setEndWarDate( entity.getEndWarDate() );
        personFormDto.setRealEndWarDate( entity.getRealEndWarDate() );
        personFormDto.setDogNumb( entity.getDogNumb() );
        personFormDto.setDogDate( entity.getDogDate() );
        personFormDto.setOrderDismissalDate( entity.getOrderDismissalDate() );
        personFormDto.setOrderDismissal( entity.getOrderDismissal() );
        personFormDto.setOutOrdNumb( entity.getOutOrdNumb() );
        personFormDto.setOutOrdDate( entity.getOutOrdDate() );
        personFormDto.setGroupId( entity.getGroupId() );
        personFormDto.setVoindocId( entity.getVoindocId() );
        personFormDto.setWBser( entity.getWBser() );
        personFormDto.setWBnum( entity.getWBnum() );
        personFormDto.setWBovk( entity.getWBovk() );
        personFormDto.setWbDate( entity.getWbDate() );
        personFormDto.setWrngId( entity.getWrngId() );
        personFormDto.setClarifiedOkved( entity.getClarifiedOkved() );
        personFormDto.setCatZap( entity.getCatZap() );
        personFormDto.setWcat( entity.getWcat() );
        personFormDto.setWsostId( entity.getWsostId() );
        personFormDto.setVus( entity.getVus() );
        personFormDto.setOvkId( entity.getOvkId() );
        personFormDto.setWDend( entity.getWDend() );
        personFormDto.setWdiscl( entity.getWdiscl() );
        personFormDto.setDOvk( entity.getDOvk() );
        personFormDto.setDWbil( entity.getDWbil() );
        personFormDto.setWuchet1( entity.getWuchet1() );
        personFormDto.setMobDate( entity.getMobDate() );
        personFormDto.setMobCardDate( entity.getMobCardDate() );
        personFormDto.setMobMissReason( entity.getMobMissReason() );
        personFormDto.setWuchet2( entity.getWuchet2() );
        personFormDto.setWuchet2Ser( entity.getWuchet2Ser() );
        personFormDto.setWuchet2Date( entity.getWuchet2Date() );
        personFormDto.setWUch2ListDate( entity.getWUch2ListDate() );
        personFormDto.setWUch2ListNumb( entity.getWUch2ListNumb() );
        personFormDto.setIsStudent( entity.getIsStudent() );
        personFormDto.setWuchet2IsWork( entity.getWuchet2IsWork() );
        personFormDto.setWuchet2DocId( entity.getWuchet2DocId() );
        // Same shallow copy as langs: a new list holding the same PersDeps objects, or nothing set
        // when the source is null.
        List<PersDeps> persDeps = entity.getPersDeps();
        if ( persDeps != null ) {
            personFormDto.setPersDeps( new ArrayList<PersDeps>( persDeps ) );
        }
        // The full converted appointment list goes into appointments. The hook later adds the
        // history lists built from the raw Appointment entities, split by isStudent.
        personFormDto.setAppointments( appointmentListToAppointmentDtoList( entity.getAppointments() ) );
        personFormDto.setSovetShifr( entity.getSovetShifr() );
        personFormDto.setSovetDate( entity.getSovetDate() );
        personFormDto.setRealDefendDate( entity.getRealDefendDate() );
        personFormDto.setSovetOrg( entity.getSovetOrg() );
        personFormDto.setSovetNum( entity.getSovetNum() );
        personFormDto.setSovetOrgOrder( entity.getSovetOrgOrder() );
        // Stores the ordinal of the VK status constant (the third constant gives 2), or null when
        // no status is set.
        personFormDto.setVkStatusIndex( entity.getVkStatus() != null ? entity.getVkStatus().ordinal() : null );
        personFormDto.setWarProgramIndex( entity.getWarProgram() != null ? entity.getWarProgram().ordinal() : null );

        // Must come last. The hook reads the entity's collections and adds phones, addresses,
        // educations, the MVK order, the code text and the appointment histories on top of the
        // fields copied above.
        updateForm10Dto( entity, personFormDto );

        return personFormDto;
    }

    /**
     * Converts in source order into a list presized to the input length. A null element is passed
     * to familyMapper unchanged. An empty input gives an empty list, while a null input gives
     * null.
     */
    protected List<FamilyDto> familyListToFamilyDtoList(List<Family> list) {
        if ( list == null ) {
            return null;
        }

        List<FamilyDto> familyDtos = new ArrayList<FamilyDto>( list.size() );
        for ( Family family : list ) {
            familyDtos.add( familyMapper.toFamilyDto( family ) );
        }

        return familyDtos;
    }

    /**
     * Same pattern as the family conversion: order is kept, null input gives null and each element
     * goes through appointmentMapper.
     */
    protected List<AppointmentDto> appointmentListToAppointmentDtoList(List<Appointment> list) {
        if ( list == null ) {
            return null;
        }

        List<AppointmentDto> appointmentDtos = new ArrayList<AppointmentDto>( list.size() );
        for ( Appointment appointment : list ) {
            appointmentDtos.add( appointmentMapper.toAppointmentDto( appointment ) );
        }

        return appointmentDtos;
    }
}
