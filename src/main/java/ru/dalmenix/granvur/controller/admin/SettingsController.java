/*
 * Settings tab controller that loads application parameters from SettingsService into checkboxes
 * and text fields, writes edited values back, and guards closing the tab while edits are unsaved.
 * init must run first: it gets the service, fills the controls, wires the folder picker, takes
 * over the tab's close request and resets the inherited change flag. saveAll and close both read
 * that flag. params is the shared list that setValuesFromParams fills and saveAll updates in place
 * before handing it back to the service.
 */
package ru.dalmenix.granvur.controller.admin;

import io.micrometer.common.util.StringUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.TabSaveInterface;
import ru.dalmenix.granvur.model.AppSettingsUI;
import ru.dalmenix.granvur.service.SettingsService;

public class SettingsController extends TabSaveInterface implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(SettingsController.class);

    @FXML
    private TextField reportsDir;
    @FXML
    private Button reportsDirChooser;

    @FXML
    private CheckBox cbMedUst;
    @FXML
    private CheckBox cb6in18;
    @FXML
    private CheckBox cbAllGroups;
    @FXML
    private TextField eOvkKomissar;
    @FXML
    private TextField eOvkAdmin;
    @FXML
    private CheckBox cbFillF10;
    @FXML
    private TextField command300;
    @FXML
    VBox vboxOthers;
    @FXML
    VBox vboxFiles;

    private SettingsService settingsService;
    /**
     * Parameter records as last loaded. saveAll changes these same objects, so a name the service
     * never returned has no record, and its control's value is not stored.
     */
    private List<AppSettingsUI> params;
    /**
     * Tab this controller lives in; close removes it from its TabPane.
     */
    Tab parentTab;

    /**
     * All setup happens in init, which receives the Spring context.
     */
    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {}

    public void init(Tab tab, ApplicationContext context) {
        // Without a context nothing is wired, and the tab keeps its default close behaviour.
        if (Objects.isNull(context)) {
            return;
        }
        settingsService = context.getBean(SettingsService.class);
        parentTab = tab;
        setValuesFromParams();
        setDirectoryChoosers();

        // Consuming the event keeps the tab open. close() then removes it only when nothing is
        // unsaved or the user confirms.
        tab.setOnCloseRequest(e -> {
            // Переопределяем событие закрытия вкладки
            e.consume();
            close();
        });
        // Change handlers are attached after the controls are filled, and the flag is cleared
        // last, so the loaded values count as the unchanged starting state.
        setChangeHandlers(vboxOthers);
        setChangeHandlers(vboxFiles);
        setHasChanges(false);
    }

    private void setDirectoryChoosers() {
        addDirChooser(reportsDirChooser, reportsDir);
    }

    /**
     * On click, opens a directory picker that starts in the folder typed in the field if it exists
     * and is a directory. A chosen folder replaces the field text with its absolute path;
     * cancelling leaves the field as is.
     */
    private void addDirChooser(final Button btn, final TextField textField) {
        btn.setOnAction(event -> {
            DirectoryChooser directoryChooser = new DirectoryChooser();
            try {
                File initialDirectory = new File(textField.getText());
                if (initialDirectory.exists() && initialDirectory.isDirectory()) {
                    directoryChooser.setInitialDirectory(initialDirectory);
                }
            }
            catch (Exception e) {
                // Because showDialog sits in finally, the picker still opens after this error
                // dialog even though the catch returns.
                log.error("Ошибка при открытии каталога: " + e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при открытии каталога.");
                return;
            }
            finally {
                File selectedDirectory = directoryChooser.showDialog(null);
                if (selectedDirectory != null) {
                    // Получаем путь к выбранному каталогу
                    String selectedDirectoryPath = selectedDirectory.getAbsolutePath();
                    // Отображаем путь к каталогу в текстовом поле
                    textField.setText(selectedDirectoryPath);
                }
            }
        });
    }

    /**
     * Works like addDirChooser but for a single file: it starts in the parent folder of an
     * existing path and puts the chosen file's absolute path in the field.
     */
    private void addFileChooser(final Button btn, final TextField textField) {
        btn.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            try {
                File initialFile = new File(textField.getText());
                if (initialFile.exists()) {
                    fileChooser.setInitialDirectory(new File(initialFile.getParent()));
                }
            }
            catch (Exception e) {
                log.error("Ошибка при открытии каталога: " + e.getMessage(), e);
                DialogsUtil.showErrorDialog("Ошибка при открытии каталога.");
                return;
            }
            finally {
                File selectedFile = fileChooser.showOpenDialog(null);
                if (selectedFile != null) {
                    // Получаем путь к выбранному файлу
                    String selectedFilePath = selectedFile.getAbsolutePath();
                    // Отображаем путь к файлу в текстовом поле
                    textField.setText(selectedFilePath);
                }
            }
        });
    }

    /**
     * Maps each parameter to its control by name. Flags are selected only for the exact value "1";
     * null, "0" or anything else leaves them unselected. Text values are copied as is, and unknown
     * names are ignored.
     */
    public void setValuesFromParams() {
        params = settingsService.getAppSettingsUIList();
        String paramName;
        for (AppSettingsUI param: params) {
            paramName = param.getParamName();
            if (Objects.equals(paramName, "replace_med_with_ust")) {
                cbMedUst.setSelected(Objects.equals(param.getParamValue(), "1"));
            } else if (Objects.equals(paramName, "insert_from_6_to_18")) {
                cb6in18.setSelected(Objects.equals(param.getParamValue(), "1"));
            } else if (Objects.equals(paramName, "show_all_uchet_groups")) {
                cbAllGroups.setSelected(Objects.equals(param.getParamValue(), "1"));
            } else if (Objects.equals(paramName, "komissar_reference")) {
                eOvkKomissar.setText(param.getParamValue());
            } else if (Objects.equals(paramName, "admin_reference")) {
                eOvkAdmin.setText(param.getParamValue());
            } else if (Objects.equals(paramName, "fill_form_10_pencil_flds")) {
                cbFillF10.setSelected(Objects.equals(param.getParamValue(), "1"));
            } else if (Objects.equals(paramName, "reports_folder")) {
                // A blank folder falls back to Reports under the working directory, e.g. user.dir
                // /opt/app gives /opt/app/Reports. This value only fills the field and reaches
                // storage only if a later save runs.
                if (StringUtils.isBlank(param.getParamValue())) {
                    reportsDir.setText(Path.of(System.getProperty("user.dir"), "Reports" ).toString());
                } else {
                    reportsDir.setText(param.getParamValue());
                }
            } else if (Objects.equals(paramName, "command_300")) {
                command300.setText(param.getParamValue());
            }
        }
    }

    /**
     * Does nothing unless the change flag is set. Otherwise it writes each control back into its
     * record by name, with checkboxes as "1" or "0", sends the whole list to the service, reports
     * success and clears the flag. If the service throws, the flag stays set.
     */
    public void saveAll() {
        if (!getHasChanges()) return;
        String paramName;
        for (AppSettingsUI param: params) {
            paramName = param.getParamName();
            if (Objects.equals(paramName, "replace_med_with_ust")) {
                param.setParamValue(cbMedUst.isSelected()?"1":"0");
            } else if (Objects.equals(paramName, "insert_from_6_to_18")) {
                param.setParamValue(cb6in18.isSelected()?"1":"0");
            } else if (Objects.equals(paramName, "show_all_uchet_groups")) {
                param.setParamValue(cbAllGroups.isSelected()?"1":"0");
            } else if (Objects.equals(paramName, "komissar_reference")) {
                param.setParamValue(eOvkKomissar.getText());
            } else if (Objects.equals(paramName, "admin_reference")) {
                param.setParamValue(eOvkAdmin.getText());
            } else if (Objects.equals(paramName, "fill_form_10_pencil_flds")) {
                param.setParamValue(cbFillF10.isSelected()?"1":"0");
            } else if (Objects.equals(paramName, "reports_folder")) {
                param.setParamValue(reportsDir.getText());
            } else if (Objects.equals(paramName, "command_300")) {
                param.setParamValue(command300.getText());
            }
        }
        settingsService.saveAppSettingsUI(params);
        DialogsUtil.showInformDialog("Данные успешно сохранены!");
        setHasChanges(false);
    }

    public void close() {
        // With unsaved changes, the tab is removed only when the confirm dialog returns a button
        // whose data is OK_DONE. Closing the dialog or pressing any other button keeps the tab.
        if (getHasChanges()) {
            String text = "Внесенные изменения не будут сохранены.\nВыйти без сохранения?";
            Optional<ButtonType> result = DialogsUtil.showConfirmDialogRus(text);
            if (result.isPresent() && result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
                parentTab.getTabPane().getTabs().remove(parentTab);
            }
        } else {
            parentTab.getTabPane().getTabs().remove(parentTab);
        }
    }
}
