/*
 * Enters an organisation, two contacts, a PDP item and Form 6 totals through the program's own
 * services. It exports them with ExportService, in JSON and in CP1251 CSV, into JUnit temporary
 * folders and reads the files back. The first test that needs the data enters them, and a static
 * field keeps them for the rest of the class. The last test drives the main window's menus to
 * check three refusals: a missing right, a missing licence and an empty required field of the
 * organisation.
 */
package ru.dalmenix.granvur;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.dalmenix.granvur.controller.register.RegisterUtil;
import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.dto.TpdpCondDto;
import ru.dalmenix.granvur.model.dto.TpdpDto;
import ru.dalmenix.granvur.model.enums.isKontEnum;
import ru.dalmenix.granvur.repository.Form62015Repository;
import ru.dalmenix.granvur.service.ClassifierService;
import ru.dalmenix.granvur.service.ExportService;
import ru.dalmenix.granvur.service.OrgContService;
import ru.dalmenix.granvur.service.OrgService;
import ru.dalmenix.granvur.service.PdpService;

class ExportTest extends DbTestBase {

    @Autowired
    private ConfigurableApplicationContext context;
    @Autowired
    private ClassifierService classifierService;
    @Autowired
    private OrgService orgService;
    @Autowired
    private OrgContService orgContService;
    @Autowired
    private PdpService pdpService;
    @Autowired
    private Form62015Repository form62015Repository;
    @Autowired
    private ExportService exportService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Static because JUnit creates a new instance for each test; once set, it tells enterData that
     * the data are already saved.
     */
    private static Org org;

    @BeforeAll
    static void fx() {
        FxTestBase.startFx();
    }

    @AfterAll
    static void leaveBus() {
        OrgCardTest.leaveBus();
    }

    /** An organisation with contacts, a PDP item and a filled Form 6, as the program's services save them. */
    private void enterData() throws Exception {
        if (org != null) {
            return;
        }
        Org saved = OrgCardTest.ensureOrg(classifierService, orgService);
        orgContService.save(contact(saved, isKontEnum.RUKOVODITEL, "Экспортов"));
        orgContService.save(contact(saved, isKontEnum.COMM_MEMBER, "Членов"));
        TpdpDto pdp = new TpdpDto();
        // The classifier rows are created through OrgCardTest's helper, and their ids go into the
        // PDP item, so the export can show the codes 98.76 and 54321.
        pdp.setKokvedId(OrgCardTest.classifier(classifierService, "KOKVED", Map.of("CODE", "98.76", "NAME", "Экспортный ОКВЭД")));
        pdp.setKokpdtrId(OrgCardTest.classifier(classifierService, "KOKPDTR",
                Map.of("KOKPDTR_CODE", "54321", "KOKPDTR_NAME", "Экспортная должность")));
        TpdpCondDto condition = new TpdpCondDto();
        condition.setWsost("1.");
        pdp.setTpdpConds(List.of(condition));
        pdpService.savePdpItem(pdp);
        // The Form 6 rows for CPROF 100 and 1000 must already exist, because findByCprofId reads
        // them before their total is set to 37.
        for (int cprof : new int[]{100, 1000}) {
            Form62015 row = form62015Repository.findByCprofId(cprof);
            row.setTotal(37);
            form62015Repository.save(row);
        }
        // Set only after everything is saved, so if saving fails partway, the next test enters the
        // data again.
        org = saved;
    }

    /**
     * Builds an unsaved contact with the given role and surname for the organisation; the other
     * fields hold fixed values.
     */
    private static OrgCont contact(Org org, isKontEnum kind, String fam) {
        OrgCont contact = new OrgCont();
        contact.setOrgId(org.getOrgid());
        contact.setIsKont(kind);
        contact.setFam(fam);
        contact.setIm("Иван");
        contact.setOtch("Иванович");
        contact.setPhone("123");
        contact.setPost("Директор");
        contact.setIniz("И. И. " + fam);
        return contact;
    }

    @Test
    void newFormatFilesHoldWhatWasEntered(@TempDir Path dir) throws Exception {
        enterData();
        exportService.export(dir.toFile());

        ObjectMapper json = new ObjectMapper();
        JsonNode orgJson = json.readTree(dir.resolve("org.json").toFile());
        // Name and INN are compared with the values OrgService returns now, not with fixed text.
        assertThat(orgJson.get("ORG_NAME").asText()).isEqualTo(orgService.getOrg().getOrgName());
        assertThat(orgJson.get("INN").asText()).isEqualTo(orgService.getOrg().getInn());
        assertThat(json.readTree(dir.resolve("orgcont.json").toFile()).findValuesAsText("FAM")).contains("Экспортов", "Членов");
        JsonNode orgPer = json.readTree(dir.resolve("orgper.json").toFile());
        assertThat(orgPer.findValuesAsText("OKVED_CODE")).contains("98.76");
        assertThat(orgPer.findValuesAsText("OKPDTR")).contains("54321");
        JsonNode form6 = json.readTree(dir.resolve("form6.json").toFile());
        // findParents collects every object that has a CPROF_ID; the one for CPROF 100 must carry
        // TOTAL 37, and only once.
        assertThat(form6.findParents("CPROF_ID")).filteredOn(r -> r.get("CPROF_ID").asInt() == 100)
                .extracting(r -> r.get("TOTAL").asInt()).containsExactly(37);
        assertThat(json.readTree(dir.resolve("orgosn.json").toFile()).isArray()).isTrue();
    }

    @Test
    void oldFormatFilesHoldWhatWasEnteredInCp1251(@TempDir Path dir) throws Exception {
        enterData();
        exportService.exportOld(dir.toFile());

        Charset cp1251 = Charset.forName("CP1251");
        // The old-format files are read as CP1251; org.csv must begin with the ORGID column.
        assertThat(Files.readString(dir.resolve("org.csv"), cp1251)).startsWith("ORGID,")
                .contains(orgService.getOrg().getOrgName());
        // members (role 5) and the commission chairman (4) are not sent in the old format
        assertThat(Files.readString(dir.resolve("orgcont.csv"), cp1251)).contains("Экспортов").doesNotContain("Членов");
        assertThat(Files.readString(dir.resolve("orgper.csv"), cp1251)).contains("Экспортный ОКВЭД");
        assertThat(Files.readString(dir.resolve("form6.csv"), cp1251)).contains("37");
        // form6hdr.csv must have exactly two lines, and the two tables left empty must have one
        // line each.
        assertThat(Files.readAllLines(dir.resolve("form6hdr.csv"), cp1251)).hasSize(2);
        for (String empty : List.of("orgosn.csv", "orgpaym.csv")) {
            assertThat(Files.readAllLines(dir.resolve(empty), cp1251)).hasSize(1);
        }
    }

    @Test
    void exportMenuRefusesWithTheirMessages() throws Exception {
        OrgCardTest.ensureOrg(classifierService, orgService);
        // A main window that grants only EDIT: the export item must refuse for lack of rights.
        Scene noRight = OrgCardTest.openMain(context, "EDIT");
        Platform.runLater(() -> OrgCardTest.menuItem(noRight, "exportMenu").fire());
        assertThat(FxTestBase.closeDialog()).isEqualTo("В вашей учетной записи нет права доступа\nк данному пункту меню.");

        // With EXPORT granted, the licence is the next check, and the exchange menu makes it when
        // it is shown.
        Scene main = OrgCardTest.openMain(context, "EXPORT");
        // no licence: the Обмен menu tells so when it opens
        Platform.runLater(() -> ((MenuBar) main.lookup("#mainMenu")).getMenus().stream()
                .filter(m -> "exchange".equals(m.getId())).findFirst().ifPresent(Menu::show));
        assertThat(FxTestBase.closeDialog()).isEqualTo(RegisterUtil.DEMO_ACCESS_DENIED);

        String terr = orgService.getOrg().getTerr();
        // TERR is cleared so that the old export stops on the missing field. The finally block
        // restores it, so the rest of this test and the later tests see it filled.
        jdbcTemplate.update("UPDATE ORG SET TERR = NULL");
        try {
            Platform.runLater(() -> OrgCardTest.menuItem(main, "exportOldMenu").fire());
            assertThat(FxTestBase.closeDialog()).isEqualTo("Экспорт данных невозможен, т.к. не заполнены обязательные поля "
                    + "в Карточке организации:\nВышестоящий ВУО курирует");
        } finally {
            jdbcTemplate.update("UPDATE ORG SET TERR = ?", terr);
        }
        // runFx waits for the handler to finish, which works here because the old export opens as
        // a tab, not a blocking dialog. The selected tab's id then names the menu item.
        FxTestBase.runFx(() -> OrgCardTest.menuItem(main, "exportOldMenu").fire());
        assertThat(FxTestBase.onFx(() -> OrgCardTest.tabs(main).getSelectionModel().getSelectedItem().getId()))
                .isEqualTo("exportOldMenu");
    }
}
