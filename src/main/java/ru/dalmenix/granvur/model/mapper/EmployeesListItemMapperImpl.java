/*
 * Converts one employee list row entity into its DTO for display. Each null-checked date is turned
 * into day.month.year text by one shared formatter, and five of those dates also keep their raw
 * value beside the text. Three nested objects are reduced to their getName text, and several
 * values are turned into strings with toString. All other fields are passed to the DTO setters
 * unchanged. The mapper holds no per-call state, and its only field is an immutable formatter, so
 * one bean instance can serve concurrent calls.
 */
package ru.dalmenix.granvur.model.mapper;

import java.time.format.DateTimeFormatter;

import org.springframework.stereotype.Component;

import ru.dalmenix.granvur.model.EmployeesListItem;
import ru.dalmenix.granvur.model.dto.EmployeesListItemDto;

/**
 * Registered as a Spring component, so it can be injected wherever an EmployeesListItemMapper is
 * required.
 */
@Component
public class EmployeesListItemMapperImpl implements EmployeesListItemMapper {

    /**
     * The pattern pads day and month to two digits and prints at least four year digits, with dots
     * between them, so day 5 of month 3 starts as 05.03. Every value given to format must carry
     * day, month and year fields, or format throws. DateTimeFormatter is immutable, so this single
     * instance is shared by every call without locking.
     */
    private final java.time.format.DateTimeFormatter dateFormatter =
        java.time.format.DateTimeFormatter.ofPattern( "dd.MM.yyyy" );

    /**
     * A null entity yields null rather than an empty DTO, so callers must handle a null result.
     * Otherwise a fresh DTO is filled from the entity's getters.
     */
    @Override
    public EmployeesListItemDto toEmployeesListItemDto(EmployeesListItem entity) {
        if ( entity == null ) {
            return null;
        }

        // A new instance is made on each call, and nothing is reused between mappings.
        EmployeesListItemDto employeesListItemDto = new EmployeesListItemDto();

        // Each date from here on is formatted only when present. A null date skips its setter
        // entirely, so that DTO field keeps whatever value the DTO starts with instead of
        // receiving text.
        if ( entity.getBirthday() != null ) {
            employeesListItemDto.setBirthday( dateFormatter.format( entity.getBirthday() ) );
        }
        if ( entity.getAddrDateEnd0() != null ) {
            employeesListItemDto.setAddrDateEnd0( dateFormatter.format( entity.getAddrDateEnd0() ) );
        }
        if ( entity.getConfdate() != null ) {
            employeesListItemDto.setConfdate( dateFormatter.format( entity.getConfdate() ) );
        }
        // WDend goes across twice. setWDend gets the raw value unchanged and setWDendStr gets its
        // dd.MM.yyyy text. When the date is null, the raw field receives null while the text field
        // is not touched.
        employeesListItemDto.setWDend( entity.getWDend() );
        if ( entity.getWDend() != null ) {
            employeesListItemDto.setWDendStr( dateFormatter.format( entity.getWDend() ) );
        }
        if ( entity.getLastInDate() != null ) {
            employeesListItemDto.setLastInDate( dateFormatter.format( entity.getLastInDate() ) );
        }
        if ( entity.getWDbeg() != null ) {
            employeesListItemDto.setWDbeg( dateFormatter.format( entity.getWDbeg() ) );
        }
        if ( entity.getWbDate() != null ) {
            employeesListItemDto.setWbDate( dateFormatter.format( entity.getWbDate() ) );
        }
        if ( entity.getDOvk() != null ) {
            employeesListItemDto.setDOvk( dateFormatter.format( entity.getDOvk() ) );
        }
        if ( entity.getDWbil() != null ) {
            employeesListItemDto.setDWbil( dateFormatter.format( entity.getDWbil() ) );
        }
        if ( entity.getWuchet2Date() != null ) {
            employeesListItemDto.setWuchet2Date( dateFormatter.format( entity.getWuchet2Date() ) );
        }
        if ( entity.getMobCardDate() != null ) {
            employeesListItemDto.setMobCardDate( dateFormatter.format( entity.getMobCardDate() ) );
        }
        // MobContract uses the same pairing as WDend: the raw value goes to setMobContract and the
        // formatted text goes to MobContractStr.
        employeesListItemDto.setMobContract( entity.getMobContract() );
        if ( entity.getMobContract() != null ) {
            employeesListItemDto.setMobContractStr( dateFormatter.format( entity.getMobContract() ) );
        }
        if ( entity.getDelayStartDate() != null ) {
            employeesListItemDto.setDelayStartDate( dateFormatter.format( entity.getDelayStartDate() ) );
        }
        if ( entity.getDelayEndDate() != null ) {
            employeesListItemDto.setDelayEndDate( dateFormatter.format( entity.getDelayEndDate() ) );
        }
        if ( entity.getHealthDocDate() != null ) {
            employeesListItemDto.setHealthDocDate( dateFormatter.format( entity.getHealthDocDate() ) );
        }
        if ( entity.getDogDate() != null ) {
            employeesListItemDto.setDogDate( dateFormatter.format( entity.getDogDate() ) );
        }
        if ( entity.getStudyEndDate() != null ) {
            employeesListItemDto.setStudyEndDate( dateFormatter.format( entity.getStudyEndDate() ) );
        }
        if ( entity.getFirstStudyInDate() != null ) {
            employeesListItemDto.setFirstStudyInDate(
                dateFormatter.format( entity.getFirstStudyInDate() )
            );
        }
        if ( entity.getLastStudyInDate() != null ) {
            employeesListItemDto.setLastStudyInDate(
                dateFormatter.format( entity.getLastStudyInDate() )
            );
        }
        if ( entity.getInOrdDate() != null ) {
            employeesListItemDto.setInOrdDate( dateFormatter.format( entity.getInOrdDate() ) );
        }
        if ( entity.getOutDate() != null ) {
            employeesListItemDto.setOutDate( dateFormatter.format( entity.getOutDate() ) );
        }
        if ( entity.getOutOrdDate() != null ) {
            employeesListItemDto.setOutOrdDate( dateFormatter.format( entity.getOutOrdDate() ) );
        }
        // ProbationDate is paired the same way, with the raw value first and the text in
        // ProbationDateStr only when the date is present.
        employeesListItemDto.setProbationDate( entity.getProbationDate() );
        if ( entity.getProbationDate() != null ) {
            employeesListItemDto.setProbationDateStr(
                dateFormatter.format( entity.getProbationDate() )
            );
        }
        if ( entity.getDogStudyDate() != null ) {
            employeesListItemDto.setDogStudyDate( dateFormatter.format( entity.getDogStudyDate() ) );
        }
        if ( entity.getOrderAkademDate() != null ) {
            employeesListItemDto.setOrderAkademDate( dateFormatter.format( entity.getOrderAkademDate() ) );
        }
        if ( entity.getBeginAkademDate() != null ) {
            employeesListItemDto.setBeginAkademDate( dateFormatter.format( entity.getBeginAkademDate() ) );
        }
        // EndAkademDate and RealEndAkademDate below each keep a raw copy plus a Str text copy.
        // OrderAkademDate and BeginAkademDate above were delivered as text only.
        employeesListItemDto.setEndAkademDate( entity.getEndAkademDate() );
        if ( entity.getEndAkademDate() != null ) {
            employeesListItemDto.setEndAkademDateStr(
                dateFormatter.format( entity.getEndAkademDate() )
            );
        }
        // The raw value is set before the null check, so a missing RealEndAkademDate still clears
        // the raw DTO field to null.
        employeesListItemDto.setRealEndAkademDate( entity.getRealEndAkademDate() );
        if ( entity.getRealEndAkademDate() != null ) {
            employeesListItemDto.setRealEndAkademDateStr(
                dateFormatter.format( entity.getRealEndAkademDate() )
            );
        }
        // BeginWarDate, EndWarDate and RealEndWarDate are set only as formatted text. Unlike the
        // Akadem end dates, no raw copy is kept for them.
        if ( entity.getBeginWarDate() != null ) {
            employeesListItemDto.setBeginWarDate( dateFormatter.format( entity.getBeginWarDate() ) );
        }
        if ( entity.getEndWarDate() != null ) {
            employeesListItemDto.setEndWarDate( dateFormatter.format( entity.getEndWarDate() ) );
        }
        if ( entity.getRealEndWarDate() != null ) {
            employeesListItemDto.setRealEndWarDate(
                dateFormatter.format( entity.getRealEndWarDate() )
            );
        }
        if ( entity.getDismissalDate() != null ) {
            employeesListItemDto.setDismissalDate( dateFormatter.format( entity.getDismissalDate() ) );
        }
        // OrderDismissalDate follows the text-only pattern, like DismissalDate just above it.
        if ( entity.getOrderDismissalDate() != null ) {
            employeesListItemDto.setOrderDismissalDate(
                dateFormatter.format( entity.getOrderDismissalDate() )
            );
        }
        if ( entity.getSovetDate() != null ) {
            employeesListItemDto.setSovetDate( dateFormatter.format( entity.getSovetDate() ) );
        }
        if ( entity.getN26GiveDate() != null ) {
            employeesListItemDto.setN26GiveDate( dateFormatter.format( entity.getN26GiveDate() ) );
        }
        if ( entity.getN26CreateDate() != null ) {
            employeesListItemDto.setN26CreateDate(
                dateFormatter.format( entity.getN26CreateDate() )
            );
        }
        // From here on, values are passed to the DTO setters without conversion, and a null source
        // simply becomes null in the DTO.
        employeesListItemDto.setPersId( entity.getPersId() );
        employeesListItemDto.setFio( entity.getFio() );
        employeesListItemDto.setFam( entity.getFam() );
        employeesListItemDto.setIm( entity.getIm() );
        employeesListItemDto.setOtch( entity.getOtch() );
        employeesListItemDto.setBirthplace( entity.getBirthplace() );
        employeesListItemDto.setNation( entity.getNation() );
        employeesListItemDto.setStrah( entity.getStrah() );
        employeesListItemDto.setPspSer( entity.getPspSer() );
        employeesListItemDto.setPspNum( entity.getPspNum() );
        employeesListItemDto.setLangsTxt( entity.getLangsTxt() );
        employeesListItemDto.setFst( entity.getFst() );
        employeesListItemDto.setAddrStr0( entity.getAddrStr0() );
        employeesListItemDto.setAddrStr1( entity.getAddrStr1() );
        employeesListItemDto.setKvodudTxt( entity.getKvodudTxt() );
        employeesListItemDto.setPhNumber1( entity.getPhNumber1() );
        employeesListItemDto.setPhNumber2( entity.getPhNumber2() );
        employeesListItemDto.setPhNumber3( entity.getPhNumber3() );
        employeesListItemDto.setComments( entity.getComments() );
        employeesListItemDto.setEdName( entity.getEdName() );
        employeesListItemDto.setUzName1( entity.getUzName1() );
        employeesListItemDto.setKobrdocName1( entity.getKobrdocName1() );
        employeesListItemDto.setDiplomSer1( entity.getDiplomSer1() );
        employeesListItemDto.setDiplom1( entity.getDiplom1() );
        // EndDate1, and EndDate2 further down, bypass the formatter, so the DTO receives whatever
        // form the entity holds.
        employeesListItemDto.setEndDate1( entity.getEndDate1() );
        employeesListItemDto.setNapr1( entity.getNapr1() );
        employeesListItemDto.setKvalName1( entity.getKvalName1() );
        employeesListItemDto.setUzName2( entity.getUzName2() );
        employeesListItemDto.setKobrdocName2( entity.getKobrdocName2() );
        employeesListItemDto.setDiplomSer2( entity.getDiplomSer2() );
        employeesListItemDto.setDiplom2( entity.getDiplom2() );
        employeesListItemDto.setEndDate2( entity.getEndDate2() );
        employeesListItemDto.setNapr2( entity.getNapr2() );
        employeesListItemDto.setKvalName2( entity.getKvalName2() );
        employeesListItemDto.setNotWuchet2IsWork( entity.getNotWuchet2IsWork() );
        employeesListItemDto.setWuchet2IsWork( entity.getWuchet2IsWork() );
        employeesListItemDto.setIsReservedByMvk( entity.getIsReservedByMvk() );
        employeesListItemDto.setShouldBeReserved( entity.getShouldBeReserved() );
        employeesListItemDto.setNotMatchPdp( entity.getNotMatchPdp() );
        employeesListItemDto.setNotVoinuch( entity.getNotVoinuch() );
        employeesListItemDto.setDriver( entity.getDriver() );
        employeesListItemDto.setIsWar( entity.getIsWar() );
        employeesListItemDto.setVoindocId( entity.getVoindocId() );
        employeesListItemDto.setVoindocName( entity.getVoindocName() );
        employeesListItemDto.setWbSer( entity.getWbSer() );
        employeesListItemDto.setWbNum( entity.getWbNum() );
        employeesListItemDto.setWbovk( entity.getWbovk() );
        employeesListItemDto.setWid( entity.getWid() );
        // EoarmyDate also goes across unformatted, unlike the null-checked dates above.
        employeesListItemDto.setEoarmyDate( entity.getEoarmyDate() );
        employeesListItemDto.setWrngId( entity.getWrngId() );
        employeesListItemDto.setWrngName( entity.getWrngName() );
        employeesListItemDto.setWsostName( entity.getWsostName() );
        employeesListItemDto.setWcat( entity.getWcat() );
        employeesListItemDto.setVus( entity.getVus() );
        employeesListItemDto.setIsVusDef( entity.getIsVusDef() );
        employeesListItemDto.setTooOld( entity.getTooOld() );
        employeesListItemDto.setOvk( entity.getOvk() );
        employeesListItemDto.setWdiscl( entity.getWdiscl() );
        employeesListItemDto.setGroupName( entity.getGroupName() );
        // The source getter is spelled getDelayname with a lower-case n, while the target setter
        // is setDelayName.
        employeesListItemDto.setDelayName( entity.getDelayname() );
        employeesListItemDto.setHealth( entity.getHealth() );
        employeesListItemDto.setHealthDocNo( entity.getHealthDocNo() );
        employeesListItemDto.setHasWuchet1( entity.getHasWuchet1() );
        employeesListItemDto.setWuchet1( entity.getWuchet1() );
        employeesListItemDto.setSpecialWuchet1( entity.getSpecialWuchet1() );
        employeesListItemDto.setCommand300( entity.getCommand300() );
        employeesListItemDto.setMobMissReason( entity.getMobMissReason() );
        employeesListItemDto.setWuchet2Ser( entity.getWuchet2Ser() );
        employeesListItemDto.setWuchet2( entity.getWuchet2() );
        employeesListItemDto.setWuchet2Note1( entity.getWuchet2Note1() );
        employeesListItemDto.setKokpdtrCode( entity.getKokpdtrCode() );
        employeesListItemDto.setKokpdtrName( entity.getKokpdtrName() );
        employeesListItemDto.setDepsNames( entity.getDepsNames() );
        employeesListItemDto.setCprofName( entity.getCprofName() );
        employeesListItemDto.setTabNumb( entity.getTabNumb() );
        employeesListItemDto.setDogNumb( entity.getDogNumb() );
        employeesListItemDto.setIsRab( entity.getIsRab() );
        employeesListItemDto.setWtpId( entity.getWtpId() );
        employeesListItemDto.setWtpName( entity.getWtpName() );
        employeesListItemDto.setWchId( entity.getWchId() );
        employeesListItemDto.setWchName( entity.getWchName() );
        employeesListItemDto.setPostName( entity.getPostName() );
        employeesListItemDto.setDepName( entity.getDepName() );
        employeesListItemDto.setDepFullName( entity.getDepFullName() );
        employeesListItemDto.setWartimePlan( entity.getWartimePlan() );
        employeesListItemDto.setOutOrdNumb( entity.getOutOrdNumb() );
        employeesListItemDto.setAssignName( entity.getAssignName() );
        employeesListItemDto.setIsStudent( entity.getIsStudent() );
        employeesListItemDto.setInOrdNumb( entity.getInOrdNumb() );
        employeesListItemDto.setDogStudyNumb( entity.getDogStudyNumb() );
        employeesListItemDto.setOrderAkadem( entity.getOrderAkadem() );
        employeesListItemDto.setReasonEndWar( entity.getReasonEndWar() );
        employeesListItemDto.setOrderDismissal( entity.getOrderDismissal() );
        employeesListItemDto.setReasonDismissal( entity.getReasonDismissal() );
        employeesListItemDto.setVak( entity.getVak() );
        employeesListItemDto.setSovetOrg( entity.getSovetOrg() );
        employeesListItemDto.setSovetShifr( entity.getSovetShifr() );
        employeesListItemDto.setSovetNum( entity.getSovetNum() );
        employeesListItemDto.setN26FormNum( entity.getN26FormNum() );
        employeesListItemDto.setStudentNapr( entity.getStudentNapr() );
        employeesListItemDto.setOkvedCode( entity.getOkvedCode() );
        // Gender, VkStatus and WarProgram are objects reduced to their getName text. Only the
        // object itself is checked for null, so a present object whose name is null also yields
        // null.
        employeesListItemDto.setGender( entity.getGender() != null ? entity.getGender().getName() : null );
        employeesListItemDto.setVkStatus( entity.getVkStatus() != null ? entity.getVkStatus().getName() : null );
        employeesListItemDto.setWarProgram( entity.getWarProgram() != null ? entity.getWarProgram().getName() : null );
        // These values become text through toString. The explicit null check keeps a missing value
        // as null, where String.valueOf would produce the four-letter string null.
        employeesListItemDto.setNumbT2( entity.getNumbT2() != null ? entity.getNumbT2().toString() : null );
        employeesListItemDto.setCatZap( entity.getCatZap() != null ? entity.getCatZap().toString() : null );
        employeesListItemDto.setMobDays( entity.getMobDays() != null ? entity.getMobDays().toString() : null );
        employeesListItemDto.setMobHours( entity.getMobHours() != null ? entity.getMobHours().toString() : null );
        employeesListItemDto.setMobMins( entity.getMobMins() != null ? entity.getMobMins().toString() : null );

        return employeesListItemDto;
    }
}
