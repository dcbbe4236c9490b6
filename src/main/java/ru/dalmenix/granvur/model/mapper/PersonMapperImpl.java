/*
 * Converts between the Person entity and PersonDto in both directions, copying each scalar field
 * straight from getter to setter. List fields are copied into fresh ArrayLists. The three enum
 * fields cross the boundary as ordinal numbers: toPersonDto turns each enum into its index, and
 * toPerson turns the index back with values()[index]. Each direction ends by calling a hook
 * inherited from PersonMapper (updateDto or updateEntity) on the finished object. That hook
 * therefore sees every field already set and can overwrite any of them.
 */
package ru.dalmenix.granvur.model.mapper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.Family;
import ru.dalmenix.granvur.model.Langs;
import ru.dalmenix.granvur.model.N26History;
import ru.dalmenix.granvur.model.PersDeps;
import ru.dalmenix.granvur.model.PersVodudCodes;
import ru.dalmenix.granvur.model.Person;
import ru.dalmenix.granvur.model.dto.PersonDto;
import ru.dalmenix.granvur.model.enums.PersonGender;
import ru.dalmenix.granvur.model.enums.VKStatus;
import ru.dalmenix.granvur.model.enums.WarProgram;

@Component
public class PersonMapperImpl extends PersonMapper {
    /**
     * Builds a new PersonDto from the entity: scalars are assigned directly, lists are copied,
     * enums become ordinals, and updateDto runs last. Scalar values pass through with no
     * conversion or validation, so nulls and empty strings carry across unchanged.
     */
    @Override
    public PersonDto toPersonDto(Person entity) {
        // A null entity yields null rather than an empty DTO, and updateDto is not called in that
        // case.
        if (entity == null) {
            return null;
        } else {
            // The DTO starts from its no-argument constructor, so any DTO field not set below or
            // in updateDto keeps whatever default PersonDto gives it.
            PersonDto personDto = new PersonDto();
            personDto.setPersId(entity.getPersId());
            personDto.setOrgId(entity.getOrgId());
            personDto.setFam(entity.getFam());
            personDto.setIm(entity.getIm());
            personDto.setOtch(entity.getOtch());
            personDto.setBirthday(entity.getBirthday());
            personDto.setBirthplace(entity.getBirthplace());
            personDto.setNatId(entity.getNatId());
            personDto.setPspSer(entity.getPspSer());
            personDto.setPspNum(entity.getPspNum());
            personDto.setPspPlace(entity.getPspPlace());
            personDto.setPspPlaceKod(entity.getPspPlaceKod());
            personDto.setPspDate(entity.getPspDate());
            personDto.setInn(entity.getInn());
            personDto.setStrah(entity.getStrah());
            personDto.setVodUdSer(entity.getVodUdSer());
            personDto.setVodUdNum(entity.getVodUdNum());
            personDto.setVodUdDate(entity.getVodUdDate());
            // Copying into a new ArrayList lets the DTO's list be added to or cleared without
            // changing the entity's collection, though the element objects themselves are shared.
            // A null source list skips the setter, leaving the DTO's own default for that field;
            // langs, family, persDeps and n26History follow the same rule.
            List<PersVodudCodes> persVodudCodes = entity.getPersVodudCodes();
            if (persVodudCodes != null) {
                personDto.setPersVodudCodes(new ArrayList<>(persVodudCodes));
            }

            List<Langs> langs = entity.getLangs();
            if (langs != null) {
                personDto.setLangs(new ArrayList<>(langs));
            }

            personDto.setComments(entity.getComments());
            personDto.setFstId(entity.getFstId());
            // The Family entries are placed in the new list by reference, so editing a Family
            // object reached through the DTO changes the same object the entity holds.
            List<Family> family = entity.getFamily();
            if (family != null) {
                personDto.setFamily(new ArrayList<>(family));
            }

            personDto.setEdId(entity.getEdId());
            personDto.setProf1(entity.getProf1());
            personDto.setProf2(entity.getProf2());
            personDto.setNotVoinuch(entity.getNotVoinuch());
            personDto.setIsWar(entity.getIsWar());
            personDto.setDriver(entity.getDriver());
            personDto.setGirNumber(entity.getGirNumber());
            personDto.setGirDate(entity.getGirDate());
            personDto.setVoindocId(entity.getVoindocId());
            personDto.setWBser(entity.getWBser());
            personDto.setWBnum(entity.getWBnum());
            personDto.setWBovk(entity.getWBovk());
            personDto.setWbDate(entity.getWbDate());
            personDto.setEoarmyDate(entity.getEoarmyDate());
            personDto.setNumbT2(entity.getNumbT2());
            personDto.setWDbeg(entity.getWDbeg());
            personDto.setGroupId(entity.getGroupId());
            personDto.setWid(entity.getWid());
            personDto.setWrngId(entity.getWrngId());
            personDto.setCatZap(entity.getCatZap());
            personDto.setWcat(entity.getWcat());
            personDto.setWsostId(entity.getWsostId());
            personDto.setVus(entity.getVus());
            personDto.setOvkId(entity.getOvkId());
            personDto.setWuchet2IsWork(entity.getWuchet2IsWork());
            personDto.setWDend(entity.getWDend());
            personDto.setWdiscl(entity.getWdiscl());
            personDto.setDOvk(entity.getDOvk());
            personDto.setDWbil(entity.getDWbil());
            personDto.setMobContract(entity.getMobContract());
            personDto.setDelayId(entity.getDelayId());
            personDto.setDelayStartDate(entity.getDelayStartDate());
            personDto.setDelayEndDate(entity.getDelayEndDate());
            personDto.setHealth(entity.getHealth());
            personDto.setHealthDocNo(entity.getHealthDocNo());
            personDto.setHealthDocDate(entity.getHealthDocDate());
            personDto.setMobDate(entity.getMobDate());
            personDto.setWuchet1(entity.getWuchet1());
            personDto.setSpecialWUchet1(entity.getSpecialWUchet1());
            personDto.setMobDays(entity.getMobDays());
            personDto.setMobHours(entity.getMobHours());
            personDto.setMobMins(entity.getMobMins());
            personDto.setMobPlace(entity.getMobPlace());
            personDto.setMobCardDate(entity.getMobCardDate());
            personDto.setMobMissReason(entity.getMobMissReason());
            personDto.setWuchet2DocId(entity.getWuchet2DocId());
            personDto.setWuchet2Ser(entity.getWuchet2Ser());
            personDto.setWuchet2(entity.getWuchet2());
            personDto.setWuchet2Date(entity.getWuchet2Date());
            personDto.setWuchet2Motiv(entity.getWuchet2Motiv());
            personDto.setClarifiedOkved(entity.getClarifiedOkved());
            personDto.setWuchet2Note1(entity.getWuchet2Note1());
            personDto.setWUch2ListNumb(entity.getWUch2ListNumb());
            personDto.setWUch2ListDate(entity.getWUch2ListDate());
            List<PersDeps> persDeps = entity.getPersDeps();
            if (persDeps != null) {
                personDto.setPersDeps(new ArrayList<>(persDeps));
            }

            personDto.setTabNumb(entity.getTabNumb());
            personDto.setDogNumb(entity.getDogNumb());
            personDto.setDogDate(entity.getDogDate());
            personDto.setIsRab(entity.getIsRab());
            personDto.setOutDate(entity.getOutDate());
            personDto.setOutOrdNumb(entity.getOutOrdNumb());
            personDto.setOutOrdDate(entity.getOutOrdDate());
            personDto.setAppFirst(entity.getAppFirst());
            personDto.setAppLast(entity.getAppLast());
            personDto.setIsStudent(entity.getIsStudent());
            personDto.setStudyEndDate(entity.getStudyEndDate());
            personDto.setDogStudyNumb(entity.getDogStudyNumb());
            personDto.setDogStudyDate(entity.getDogStudyDate());
            List<N26History> n26History = entity.getN26History();
            if (n26History != null) {
                personDto.setN26History(new ArrayList<>(n26History));
            }

            personDto.setKvakId(entity.getKvakId());
            personDto.setSovetShifr(entity.getSovetShifr());
            personDto.setSovetDate(entity.getSovetDate());
            personDto.setRealDefendDate(entity.getRealDefendDate());
            personDto.setSovetOrg(entity.getSovetOrg());
            personDto.setSovetNum(entity.getSovetNum());
            personDto.setSovetOrgOrder(entity.getSovetOrgOrder());
            personDto.setOrderAkadem(entity.getOrderAkadem());
            personDto.setOrderAkademDate(entity.getOrderAkademDate());
            personDto.setReasonAkadem(entity.getReasonAkadem());
            personDto.setBeginAkademDate(entity.getBeginAkademDate());
            personDto.setEndAkademDate(entity.getEndAkademDate());
            personDto.setRealEndAkademDate(entity.getRealEndAkademDate());
            personDto.setReasonEndWar(entity.getReasonEndWar());
            personDto.setBeginWarDate(entity.getBeginWarDate());
            personDto.setEndWarDate(entity.getEndWarDate());
            personDto.setRealEndWarDate(entity.getRealEndWarDate());
            personDto.setDismissalDate(entity.getDismissalDate());
            personDto.setOrderDismissal(entity.getOrderDismissal());
            personDto.setOrderDismissalDate(entity.getOrderDismissalDate());
            personDto.setReasonDismissal(entity.getReasonDismissal());
            personDto.setAppFirstStudy(entity.getAppFirstStudy());
            personDto.setAppLastStudy(entity.getAppLastStudy());
            personDto.setConfdate(entity.getConfdate());
            // Each enum is stored as its declaration position: the first constant of PersonGender
            // gives 0, the second gives 1, and so on, while a null enum stays null. Because
            // toPerson decodes these indices with values()[index], reordering or inserting
            // constants in PersonGender, VKStatus or WarProgram changes the meaning of any index
            // already handed out.
            personDto.setGenderIndex(entity.getMale() != null ? entity.getMale().ordinal() : null);
            personDto.setVkStatusIndex(entity.getVkStatus() != null ? entity.getVkStatus().ordinal() : null);
            personDto.setWarProgramIndex(entity.getWarProgram() != null ? entity.getWarProgram().ordinal() : null);

            // Runs after every field and index above is filled, so values set by this inherited
            // hook take precedence over the plain copies.
            updateDto(entity, personDto);
            return personDto;
        }
    }

    /**
     * Inverse of toPersonDto: builds a fresh Person from the DTO with the same scalar fields in a
     * different order, then the list copies, the enum decoding and finally updateEntity. The
     * result is a new object, not a merge into an existing entity, so fields the DTO leaves null
     * are null on the returned Person unless updateEntity sets them.
     */
    @Override
    public Person toPerson(PersonDto dto) {
        // A null DTO returns null without calling updateEntity.
        if (dto == null) {
            return null;
        } else {
            // Starting from a no-argument Person means any field not set here or in updateEntity
            // keeps the default the Person class gives it.
            Person person = new Person();
            person.setPersId(dto.getPersId());
            person.setOrgId(dto.getOrgId());
            person.setFam(dto.getFam());
            person.setIm(dto.getIm());
            person.setOtch(dto.getOtch());
            person.setBirthday(dto.getBirthday());
            person.setBirthplace(dto.getBirthplace());
            person.setNatId(dto.getNatId());
            person.setPspSer(dto.getPspSer());
            person.setPspNum(dto.getPspNum());
            person.setPspPlace(dto.getPspPlace());
            person.setPspDate(dto.getPspDate());
            person.setInn(dto.getInn());
            person.setStrah(dto.getStrah());
            person.setFstId(dto.getFstId());
            person.setEdId(dto.getEdId());
            person.setIsWar(dto.getIsWar());
            person.setEoarmyDate(dto.getEoarmyDate());
            person.setWrngId(dto.getWrngId());
            person.setWsostId(dto.getWsostId());
            person.setCatZap(dto.getCatZap());
            person.setVus(dto.getVus());
            person.setWcat(dto.getWcat());
            person.setOvkId(dto.getOvkId());
            person.setWuchet1(dto.getWuchet1());
            person.setSpecialWUchet1(dto.getSpecialWUchet1());
            person.setWuchet2DocId(dto.getWuchet2DocId());
            person.setWuchet2(dto.getWuchet2());
            person.setWdiscl(dto.getWdiscl());
            person.setTabNumb(dto.getTabNumb());
            person.setDogNumb(dto.getDogNumb());
            person.setDogDate(dto.getDogDate());
            person.setDogStudyNumb(dto.getDogStudyNumb());
            person.setDogStudyDate(dto.getDogStudyDate());
            person.setIsRab(dto.getIsRab());
            person.setProf1(dto.getProf1());
            person.setProf2(dto.getProf2());
            person.setConfdate(dto.getConfdate());
            person.setNumbT2(dto.getNumbT2());
            person.setWDbeg(dto.getWDbeg());
            person.setWDend(dto.getWDend());
            person.setDOvk(dto.getDOvk());
            person.setDWbil(dto.getDWbil());
            person.setOutOrdNumb(dto.getOutOrdNumb());
            person.setOutOrdDate(dto.getOutOrdDate());
            person.setOutDate(dto.getOutDate());
            person.setWid(dto.getWid());
            person.setWBser(dto.getWBser());
            person.setWBnum(dto.getWBnum());
            person.setComments(dto.getComments());
            person.setWuchet2Date(dto.getWuchet2Date());
            person.setIsStudent(dto.getIsStudent());
            person.setStudyEndDate(dto.getStudyEndDate());
            person.setOrderAkadem(dto.getOrderAkadem());
            person.setOrderAkademDate(dto.getOrderAkademDate());
            person.setReasonAkadem(dto.getReasonAkadem());
            person.setBeginAkademDate(dto.getBeginAkademDate());
            person.setEndAkademDate(dto.getEndAkademDate());
            person.setRealEndAkademDate(dto.getRealEndAkademDate());
            person.setBeginWarDate(dto.getBeginWarDate());
            person.setEndWarDate(dto.getEndWarDate());
            person.setRealEndWarDate(dto.getRealEndWarDate());
            person.setReasonEndWar(dto.getReasonEndWar());
            person.setDismissalDate(dto.getDismissalDate());
            person.setOrderDismissal(dto.getOrderDismissal());
            person.setOrderDismissalDate(dto.getOrderDismissalDate());
            person.setReasonDismissal(dto.getReasonDismissal());
            person.setRealDefendDate(dto.getRealDefendDate());
            person.setDelayId(dto.getDelayId());
            person.setDelayStartDate(dto.getDelayStartDate());
            person.setDelayEndDate(dto.getDelayEndDate());
            person.setHealth(dto.getHealth());
            person.setHealthDocNo(dto.getHealthDocNo());
            person.setHealthDocDate(dto.getHealthDocDate());
            person.setAppLast(dto.getAppLast());
            person.setAppLastStudy(dto.getAppLastStudy());
            person.setAppFirst(dto.getAppFirst());
            person.setAppFirstStudy(dto.getAppFirstStudy());
            person.setMobDays(dto.getMobDays());
            person.setMobHours(dto.getMobHours());
            person.setMobMins(dto.getMobMins());
            person.setMobCardDate(dto.getMobCardDate());
            person.setMobMissReason(dto.getMobMissReason());
            person.setWuchet2Ser(dto.getWuchet2Ser());
            person.setWuchet2IsWork(dto.getWuchet2IsWork());
            person.setMobPlace(dto.getMobPlace());
            person.setWbDate(dto.getWbDate());
            person.setMobContract(dto.getMobContract());
            person.setDriver(dto.getDriver());
            person.setWuchet2Motiv(dto.getWuchet2Motiv());
            person.setVodUdSer(dto.getVodUdSer());
            person.setVodUdNum(dto.getVodUdNum());
            person.setVodUdDate(dto.getVodUdDate());
            person.setWuchet2Note1(dto.getWuchet2Note1());
            person.setWUch2ListNumb(dto.getWUch2ListNumb());
            person.setWUch2ListDate(dto.getWUch2ListDate());
            person.setSovetShifr(dto.getSovetShifr());
            person.setSovetOrg(dto.getSovetOrg());
            person.setSovetDate(dto.getSovetDate());
            person.setSovetNum(dto.getSovetNum());
            person.setSovetOrgOrder(dto.getSovetOrgOrder());
            person.setWBovk(dto.getWBovk());
            person.setVoindocId(dto.getVoindocId());
            person.setGroupId(dto.getGroupId());
            person.setNotVoinuch(dto.getNotVoinuch());
            person.setMobDate(dto.getMobDate());
            person.setPspPlaceKod(dto.getPspPlaceKod());
            person.setKvakId(dto.getKvakId());
            person.setClarifiedOkved(dto.getClarifiedOkved());
            person.setGirNumber(dto.getGirNumber());
            person.setGirDate(dto.getGirDate());
            // Collections are copied after the scalars; as in toPersonDto, a null list is skipped,
            // and a non-null one becomes a new ArrayList holding the same element objects.
            List<Family> family = dto.getFamily();
            if (family != null) {
                person.setFamily(new ArrayList<>(family));
            }

            List<Langs> langs = dto.getLangs();
            if (langs != null) {
                person.setLangs(new ArrayList<>(langs));
            }

            List<N26History> n26History = dto.getN26History();
            if (n26History != null) {
                person.setN26History(new ArrayList<>(n26History));
            }

            List<PersDeps> persDeps = dto.getPersDeps();
            if (persDeps != null) {
                person.setPersDeps(new ArrayList<>(persDeps));
            }

            List<PersVodudCodes> persVodudCodes = dto.getPersVodudCodes();
            if (persVodudCodes != null) {
                person.setPersVodudCodes(new ArrayList<>(persVodudCodes));
            }

            // Decodes ordinals back to constants: an index of 0 gives the first declared constant,
            // and a null index gives a null enum. An index that is negative or not below
            // values().length throws ArrayIndexOutOfBoundsException, which aborts the whole
            // conversion before updateEntity runs. For example, if VKStatus declared three
            // constants, index 2 would give the last one and index 3 would fail.
            person.setMale(dto.getGenderIndex() != null ? PersonGender.values()[dto.getGenderIndex()] : null);
            person.setVkStatus(dto.getVkStatusIndex() != null ? VKStatus.values()[dto.getVkStatusIndex()] : null);
            // The three decodes run in order, so an invalid gender index throws before the
            // vkStatus and warProgram indices are examined.
            person.setWarProgram(dto.getWarProgramIndex() != null ? WarProgram.values()[dto.getWarProgramIndex()] : null);

            // Called last so the inherited hook sees the fully populated entity, including decoded
            // enums and copied lists, and can override any of them.
            updateEntity(dto, person);
            return person;
        }
    }
}
