#!/usr/bin/env python3
"""Builds src/main/resources/ru/dalmenix/granvur/forms/forms.zip: one plain .docx per form template.

Not part of the program: run it from the project root after changing a template below.
Each template holds a title, its \\KEY\\ placeholders, and for each data source a header table followed by a
$TABLE(KEY) template table whose columns are the fields declared on the DTO.
"""
import io
import re
import zipfile
from pathlib import Path
from xml.sax.saxutils import escape

ROOT = Path(__file__).resolve().parent.parent
JAVA = ROOT / 'src/main/java/ru/dalmenix/granvur'
OUT = ROOT / 'src/main/resources/ru/dalmenix/granvur/forms/forms.zip'


def fields(cls):
    """Instance fields declared on the class, in source order."""
    src = (JAVA / (cls + '.java')).read_text(encoding='utf-8')
    names = re.findall(r'^\s+(?:private |protected |public |final )*[A-Z][\w<>, ]*? (\w+)(?: = [^;]*)?;', src, re.M)
    static = set(re.findall(r'static [^=;]*? (\w+)\s*[=;]', src))
    return [n for n in names if n not in static]


SOURCES = {
    'FORM6_NO_SUBWORK': 'model/Form62015', 'COMM_MEMBS': 'model/OrgCont', 'FAMS': 'model/dto/FamilyDto',
    'SVED': 'model/dto/AppointmentDto', 'PERS_SHOULD_BE_RESERVED': 'model/dto/Form8Dto',
    'STU_SHOULD_BE_RESERVED': 'model/dto/Form14Dto', 'PERS_DEPS': 'model/dto/PersDepsDto',
    'HODAT_SENT': 'model/dto/PersonForm2Dto', 'FORM6_19': 'model/dto/Form6_19Dto',
    'MOB_ORDER': 'model/dto/PersonFormMobOrder', 'REPLACE_LIST': 'model/dto/ReplacePlanFormDto',
    'DELETED_LIST': 'model/dto/DeletedPersonFormDto',
}

ORG = ['Организация: \\ORG_NAME\\, ИНН \\INN\\', 'Дата: \\CURR_DATE\\']
SIGN = ['Руководитель: \\RUK_POST\\ \\RUK_INIZ\\']
PERSON = ['\\FAM\\ \\IM\\ \\OTCH\\, \\BIRTHDAY\\ г.р., место рождения \\BIRTHPLACE\\',
          'Воинское звание \\WRNG_NAME\\, ВУС \\VUS\\, категория годности \\CATEG_GODN\\',
          'Военкомат: \\OVK_NAME\\', 'Должность: \\LAST_POST_NAME\\, подразделение \\CURR_DEP_NAME\\']
PERSON_FULL = PERSON + [
    'Документ воинского учета \\DOC_TITLE\\ \\WB_SER\\ \\WB_NUM\\ от \\WB_DATE\\ (\\WB_OVK_TITLE\\ \\WB_OVK\\), \\D_WBIL\\',
    'Образование \\EDUCATION\\: \\UCH_ZAV_1\\, \\KVAL1\\, \\NAPR1\\, \\END_DATE1\\, диплом \\DIPLOM_SER1\\ \\DIPLOM1\\',
    'Профессия \\PROF1\\, \\PROF2\\; языки \\LANG_NAME1\\ \\LANG_SKILL1\\, \\LANG_NAME2\\ \\LANG_SKILL2\\',
    'Семейное положение \\FAM_STATE\\; паспорт \\PSP_SER\\ \\PSP_NUMB\\ от \\PSP_DATE\\, \\PSP_PLACE\\, \\PSP_PLACE_KOD\\',
    'Водительское удостоверение \\VOD_UD_SER\\ \\VOD_UD_NUM\\ от \\VOD_UD_DATE\\, категории \\KVOD_UD\\',
    'Адрес регистрации \\ADDRESS0\\ (\\ADDRESS0_HINT\\) с \\ADDR_DATE0\\; фактический \\ADDRESS1\\ (\\ADDRESS1_HINT\\) с \\ADDR_DATE1\\',
    'Телефоны \\PHONE1\\, \\PHONE3\\; СНИЛС \\STRAH\\; здоровье \\HEALTH\\',
    'Категория запаса \\CATEG_ZAP\\, состав \\WPROFILE\\, годность \\CATEG_GODN_FULL\\, \\OVK\\ (\\OVK_PARAMS\\, \\OVK_VIN\\, \\OVK_ADDR\\), \\D_OVK\\',
    'Общий учет \\WUCH1\\; специальный учет \\WUCH2\\, группа \\WU_GROUP\\, \\DOCUMENT\\',
    'Моб. предписание \\MOB_DATE\\, \\MOB_CARD_DATE\\ \\MOB_CARD_HOUR\\:\\MOB_CARD_MIN\\, \\MOB_MISS_REASON\\',
    'Принят \\FIRST_POST_NAME\\ приказ \\WORK_IN_ORD_NUM\\ от \\WORK_IN_ORD_DATE\\; \\LAST_POST_NAME\\ \\LAST_POST_DEGREE\\ '
    '(ОКПДТР \\LAST_KOKPDTR_CODE\\) с \\LAST_IN_DATE\\, приказ \\LAST_ORD_NUM\\ от \\LAST_ORD_DATE\\',
    'Уволен приказ \\WORK_OUT_ORD_NUM\\ от \\WORK_OUT_ORD_DATE\\; снят с учета \\WD_END\\ \\WDISCL\\',
    'ОКВЭД \\CLAR_OKVED\\; договор \\DOG_NUM\\ от \\DOG_DATE\\; \\COMMENTS\\', '\\INIZ\\']
STUDENT = [
    'Обучается: \\LAST_STU_NAME\\ (\\LAST_STU_OKSO\\, \\LAST_STU_LVL\\ \\LAST_STU_SUBLVL\\) с \\LAST_STU_IN_DATE\\, \\LAST_STU_END_STR\\, курс \\CURR_STUDY_YEAR\\',
    'Зачислен \\FIR_STU_IN_DATE\\ приказ \\FIR_STU_IN_ORD_NUM\\: \\FIR_STU_NAME\\ (\\FIR_STU_OKSO\\, \\FIR_STU_LVL\\); группа \\UK_STU_OKSO\\ \\UK_STU_NAME\\',
    'Окончание обучения \\STUDY_END_DATE\\; справка ф.26 № \\N26H_LAST_NUM\\ от \\N26H_LAST_DATE\\',
    'Академический отпуск \\ORDER_AKADEM\\ от \\ORDER_AKADEM_DATE\\: \\BEG_AKADEM_DATE\\ - \\END_AKADEM_DATE\\ (\\REAL_END_AKADEM_DATE\\)',
    'Военный учебный центр \\WAR_PROGRAM\\: \\BEGIN_WAR_DATE\\ - \\END_WAR_DATE\\ (\\REAL_END_WAR_DATE\\)',
    'Диссертационный совет \\SOVET_SHIFR\\ \\SOVET_ORG\\ \\SOVET_DATE\\ \\SOVET_NUM\\ \\SOVET_ORG_ORDER\\']
F6 = ['Шифр \\F6_SHIFR\\, \\SBM_NAME\\, \\ORG_VLAST\\, ОКВЭД \\OKVED\\ (\\OKVED_COUNT\\), ОКПДТР \\KOKPDTR_COUNT\\',
      'Всего работает \\TOTAL_F6\\, в запасе \\TOTAL_GPZ_F6\\ (офицеров \\OFFICER_GPZ_F6\\, солдат \\SOLDIER_GPZ_F6\\), '
      'ограниченно годных \\GODN_B_F6\\',
      'Забронировано \\TOTAL_BRON_F6\\ (офицеров \\OFFICER_BRON_F6\\, \\BRON_%_F6\\ %), не забронировано \\TOTAL_GPZ-BRON_F6\\',
      'Моб. предписания \\MOB_GPZ_F6\\ (офицеров \\OFFICER_MOB_GPZ_F6\\, \\MOB_GPZ_%_F6\\ %), ГПП \\GPP\\', '\\COMMENT\\']
PAGE_OVK = ['Военный комиссар \\OVK\\ \\OVK_NAME\\, \\OVK_ADDR\\']

T = {
    'mobPredList': ('Список работников, имеющих мобилизационные предписания', ORG, [], ['MOB_ORDER']),
    'workInStandard': ('Сведения о приеме на работу', ORG + ['\\MSG_TITLE\\', '\\PERS_ACTION\\'] + PERSON
                       + ['Приказ \\WORK_IN_ORD_NUM\\ от \\WORK_IN_ORD_DATE\\'] + SIGN, [], []),
    'workOutStandard': ('Сведения об увольнении', ORG + ['\\MSG_TITLE\\', '\\PERS_ACTION\\'] + PERSON
                        + ['Приказ \\WORK_OUT_ORD_NUM\\ от \\WORK_OUT_ORD_DATE\\'] + SIGN, [], []),
    'vedomForm9': ('Ведомость выдачи удостоверений об отсрочке (форма 9)', ORG + ['Подразделение: \\DEP_NAME\\'], [],
                   ['PERS_LIST:model/dto/PersonFormVedom9']),
    'ovkReview': ('Список граждан для сверки с военным комиссариатом', ORG + PAGE_OVK, [],
                  ['PERS_LIST:model/dto/PersonFormOVKReview']),
    'ovkReviewMessage': ('Сопроводительное письмо к спискам для сверки', ORG + PAGE_OVK + SIGN, [], []),
    'listNoWuchet': ('Список граждан, не состоящих на воинском учете', ORG + PAGE_OVK, [],
                     ['PERS_LIST:model/dto/PersonFormNotWuchet']),
    'svedChanges': ('Сведения об изменениях учетных данных', ORG + PAGE_OVK, [],
                    ['PERS_LIST:model/dto/PersonChangesFormDto']),
    'notChangesWuchet': ('Сообщение об изменениях учетных данных', ORG + ['\\MSG_TITLE\\'] + PERSON + SIGN, [], []),
    'notChangesWuchetStudy': ('Сообщение об изменениях учетных данных обучающегося', ORG + ['\\MSG_TITLE\\', '\\WAR_PROG_TITLE\\']
                              + PERSON + SIGN, ['SHOW_BEG_AK:Начало академического отпуска \\BEG_AKADEM_DATE\\',
                                                'SHOW_END_AK:Окончание академического отпуска \\END_AKADEM_DATE\\',
                                                'SHOW_VKLEARN:Обучение в военном учебном центре \\BEGIN_WAR_DATE\\'], []),
    'notSpecialWuchet': ('Список граждан для постановки на специальный воинский учет', ORG + PAGE_OVK, [],
                         ['PERS_LIST:model/dto/PersonFormNotWuchet']),
    'notSpecialWuchetEnd': ('Список граждан для снятия со специального воинского учета', ORG + PAGE_OVK,
                            ['SHOW_END_LIMIT:в связи с достижением предельного возраста',
                             'SHOW_END_STATUS:в связи с изменением учетных данных'],
                            ['PERS_LIST:model/dto/PersonFormNotWuchet']),
    'notSpecialWuchetEndFired': ('Список уволенных граждан для снятия со специального воинского учета', ORG + PAGE_OVK, [],
                                 ['PERS_LIST:model/dto/PersonFormNotWuchet']),
    'persApplication': ('Заявление', ORG + PERSON + ['Причина: \\REASON\\'], [], []),
    'receipt': ('Расписка', ORG + PERSON + ['Причина: \\REASON\\'] + SIGN, [], []),
    'replacePlanList': ('План замены граждан, убывающих по мобилизации', ORG + SIGN, [], ['REPLACE_LIST']),
    'form8': ('Список граждан, подлежащих бронированию (форма 8)', ORG, [], ['PERS_SHOULD_BE_RESERVED']),
    'form14': ('Список обучающихся, подлежащих бронированию (форма 14)', ORG, [], ['STU_SHOULD_BE_RESERVED']),
    'vedomForm4': ('Ведомость подразделений (форма 4)', ORG, [], ['PERS_DEPS']),
    'form2': ('Список граждан, на которых направлены ходатайства (форма 2)', ORG, [], ['HODAT_SENT']),
    'form19': ('Сведения об обеспеченности трудовыми ресурсами (форма 19)', ORG, [], ['FORM6_19']),
    'form10': ('Личная карточка (форма 10)', ORG + PERSON_FULL + STUDENT, [], ['FAMS', 'SVED']),
    'form4ReceiptKod': ('Расписка в получении военного билета (код)', ORG + PERSON
                        + ['\\DOCUMENT\\ \\WB_SER\\ \\WB_NUM\\ от \\WB_DATE\\, \\WB_OVK_TITLE\\ \\WB_OVK\\'] + SIGN, [], []),
    'form4ReceiptMVK': ('Расписка в получении военного билета (МВК)', ORG + PERSON
                        + ['\\DOCUMENT\\ \\WB_SER\\ \\WB_NUM\\, решение МВК \\MVK_ORDER\\ от \\MVK_DATE\\'] + SIGN, [], []),
    'studyReceipt': ('Справка об обучении', ORG + PERSON + STUDENT + SIGN,
                     ['SHOW_VK_STATUS_%d:Статус в военном учебном центре %d' % (i, i) for i in range(4)]
                     + ['SHOW_REAL_DEF:Защита \\REAL_DEFEND_DATE\\'], []),
    'studyReceiptAspirant': ('Справка об обучении в аспирантуре', ORG + PERSON + STUDENT + SIGN,
                             ['SHOW_REAL_DEF:Защита \\REAL_DEFEND_DATE\\'], []),
    'personalDataRemovalAct': ('Акт об уничтожении персональных данных', ORG + SIGN, [], ['DELETED_LIST']),
    'form6': ('Отчет о численности работающих и забронированных граждан (форма 6)',
              ORG + ['\\OKBV\\ \\OKOPF_NAME\\ \\OKFS_NAME\\ \\UR_ADDR\\'] + F6 + SIGN
              + ['Исполнитель \\EXEC_POST\\ \\EXEC_FIO\\ \\EXEC_PHONE\\'], [], ['FORM6_NO_SUBWORK']),
    'form18': ('Сведения о работе по бронированию (форма 18)', ORG + F6 + ['Председатель комиссии \\PREDC_POST\\ \\PREDC_INIZ\\'],
               ['SHOW_F6:Сведения формы 6 прилагаются', 'SHOW_HAS_COMM_MEM:Члены комиссии'], ['COMM_MEMBS']),
}


def run(text, bold=False):
    props = '<w:rPr><w:b/></w:rPr>' if bold else ''
    return '<w:r>%s<w:t xml:space="preserve">%s</w:t></w:r>' % (props, escape(text))


def para(text='', bold=False, center=False):
    ppr = '<w:pPr><w:jc w:val="center"/></w:pPr>' if center else ''
    return '<w:p>%s%s</w:p>' % (ppr, run(text, bold) if text else '')


def table(rows):
    cols = len(rows[0])
    grid = ''.join('<w:gridCol w:w="%d"/>' % (9000 // cols) for _ in range(cols))
    body = ''.join('<w:tr>%s</w:tr>' % ''.join(
        '<w:tc><w:tcPr><w:tcW w:w="%d" w:type="dxa"/></w:tcPr>%s</w:tc>' % (9000 // cols, para(c)) for c in r)
        for r in rows)
    borders = ''.join('<w:%s w:val="single" w:sz="4"/>' % b for b in ('top', 'left', 'bottom', 'right', 'insideH', 'insideV'))
    return ('<w:tbl><w:tblPr><w:tblW w:w="9000" w:type="dxa"/><w:tblBorders>%s</w:tblBorders></w:tblPr>'
            '<w:tblGrid>%s</w:tblGrid>%s</w:tbl>') % (borders, grid, body)


def document(title, lines, shows, sources):
    parts = [para(title, bold=True, center=True)] + [para(line) for line in lines]
    if shows:
        parts.append(table([['\\%s\\ %s' % tuple(s.split(':', 1))] for s in shows]))
        parts.append(para())
    for source in sources:
        key, _, cls = source.partition(':')
        names = fields(cls or SOURCES[key])
        parts.append(table([['№'] + names]))
        parts.append(table([['$TABLE(%s)\\rowNum\\' % key] + ['\\%s\\' % n for n in names]]))
        parts.append(para())
    parts.append(para())
    return ('<?xml version="1.0" encoding="UTF-8" standalone="yes"?>'
            '<w:document xmlns:w="http://schemas.openxmlformats.org/wordprocessingml/2006/main"><w:body>%s'
            '<w:sectPr><w:pgSz w:w="11906" w:h="16838"/><w:pgMar w:top="1134" w:right="850" w:bottom="1134" w:left="1701"'
            ' w:header="708" w:footer="708" w:gutter="0"/></w:sectPr></w:body></w:document>') % ''.join(parts)


CONTENT_TYPES = ('<?xml version="1.0" encoding="UTF-8" standalone="yes"?>'
                 '<Types xmlns="http://schemas.openxmlformats.org/package/2006/content-types">'
                 '<Default Extension="rels" ContentType="application/vnd.openxmlformats-package.relationships+xml"/>'
                 '<Default Extension="xml" ContentType="application/xml"/>'
                 '<Override PartName="/word/document.xml" '
                 'ContentType="application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml"/></Types>')
RELS = ('<?xml version="1.0" encoding="UTF-8" standalone="yes"?>'
        '<Relationships xmlns="http://schemas.openxmlformats.org/package/2006/relationships">'
        '<Relationship Id="rId1" Type="http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"'
        ' Target="word/document.xml"/></Relationships>')


def docx(xml):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('[Content_Types].xml', CONTENT_TYPES)
        z.writestr('_rels/.rels', RELS)
        z.writestr('word/document.xml', xml)
    return buf.getvalue()


def main():
    OUT.parent.mkdir(parents=True, exist_ok=True)
    with zipfile.ZipFile(OUT, 'w', zipfile.ZIP_DEFLATED) as z:
        for name, spec in T.items():
            info = zipfile.ZipInfo(name + '.docx', (2026, 1, 1, 0, 0, 0))
            z.writestr(info, docx(document(*spec)), zipfile.ZIP_DEFLATED)
    print(OUT, len(T), 'templates')


if __name__ == '__main__':
    main()
