/*
 * Drives the registration window: it lists license keys already saved for this product, shows a
 * request code built from the hardware key and a product code, and checks a newly typed key before
 * saving and listing it. init must run after FXML injection; it fills the table and codes and sets
 * the demo state. addNew decodes the key through RegisterUtil and applies integrity, duplicate,
 * hardware, request-code, product, date and count checks. It then writes a .key file that
 * RegisterUtil.getValidCerts reads back. Closing or proceeding posts a
 * RegistrationWindowClosedEvent carrying the demo flag.
 */
package ru.dalmenix.granvur.controller.register;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dalmenix.granvur.FxApplication;
import ru.dalmenix.granvur.configuration.ApplicationProperties;
import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.controller.FormsUtil;
import ru.dalmenix.granvur.controller.events.RegistrationWindowClosedEvent;
import ru.dalmenix.granvur.model.dto.CertificateDto;

public class RegisterController implements Initializable {

    private static final Logger log = LoggerFactory.getLogger(RegisterController.class);

    @FXML
    private Label titleLbl;

    @FXML
    public Button proceedBtn;
    @FXML
    public Button closeBtn;
    @FXML
    private TableView<CertificateDto> licTable;
    @FXML
    private TableColumn<CertificateDto, Integer> licNumCol;
    @FXML
    private TableColumn<CertificateDto, Integer> countCol;
    @FXML
    private TableColumn<CertificateDto, LocalDate> validDateCol;
    @FXML
    private TableColumn<CertificateDto, String> keyCol;
    @FXML
    private TextField requestCode;
    @FXML
    private TextField productCode;
    @FXML
    private TextField key1;
    @FXML
    private TextField key2;
    @FXML
    private TextField key3;
    @FXML
    private TextField key4;
    @FXML
    private TextField key5;
    @FXML
    private TextField key6;
    /**
     * Starts true and is overwritten by init. It turns false once a valid key is loaded from disk
     * or added, and is what the closed event and isDemo() report.
     */
    private boolean isDemo = true;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public void init(boolean isDemo) {
        this.isDemo = isDemo;
        setLabelsFromProps();
        initTable();
        setReqCode();
        setProdCode();
        initKeyFields();
        // Uses the parameter, not the field, so the button follows the caller's value even if
        // initTable has just switched the field to false.
        proceedBtn.setVisible(isDemo);
    }

    private void setLabelsFromProps() {
        String suffix = " UX";
        if (SystemUtils.IS_OS_WINDOWS) {
            suffix = " W";
        }
        // The version keeps everything before the last dot: "1.0.0" becomes "1.0", giving
        // "Гран-ВУР W (версия: 1.0)" on Windows.
        titleLbl.setText("Гран-ВУР" + suffix + " (версия: " + "1.0.0".substring(0, "1.0.0".lastIndexOf(".")) + ")");
    }

    private void initTable() {
        countCol.setCellValueFactory(new PropertyValueFactory<>("licenseCount"));
        licNumCol.setCellValueFactory(new PropertyValueFactory<>("licenseNumber"));
        keyCol.setCellValueFactory(new PropertyValueFactory<>("certKey"));
        validDateCol.setCellValueFactory(new PropertyValueFactory<>("validityDate"));
        // Any key passing every check in getValidCerts counts as a registration, so the demo flag
        // is cleared and the button relabelled.
        List<CertificateDto> existingKeys = RegisterUtil.getValidCerts(ApplicationProperties.PRODUCT_CODE);
        if (!existingKeys.isEmpty()) {
            licTable.getItems().addAll(existingKeys);
            isDemo = false;
            proceedBtn.setText("Продолжить");
        }
    }

    private void initKeyFields() {
        // The lengths 5, 5, 5, 5, 5 and 4 match the 25 certificate characters and 4 check
        // characters that addNew joins and decodes.
        FormsUtil.initKeyField(key1, 5, key2);
        FormsUtil.initKeyField(key2, 5, key3);
        FormsUtil.initKeyField(key3, 5, key4);
        FormsUtil.initKeyField(key4, 5, key5);
        FormsUtil.initKeyField(key5, 5, key6);
        FormsUtil.initKeyField(key6, 4, null);
    }

    private void setReqCode() {
        String hwHex = String.format("%08x", RegisterUtil.getHardwareKey()).toUpperCase();
        // The third word is the XOR of hex digits 0-3 with digits 3-6 reversed: for hwHex
        // "1234ABCD" it is 0x1234 ^ 0xCBA4 = 0xD990.
        Long xorWord = Long.parseLong(hwHex.substring(0, 4), 16) ^ Long.parseLong(new StringBuilder(hwHex.substring(3, 7)).reverse().toString(), 16);
        Random random = new Random();
        int randomWord = random.nextInt(65535);
        // Produces XXXX-XXXX-XXXX-XXXX, such as "1234-ABCD-D990-1F2A". The random word lies in
        // 0-65534. Converting to table 2 replaces Latin letters with the Cyrillic ones at the same
        // table positions, giving "1234-АБВГ-Г990-1Е2А".
        requestCode.setText(RegisterUtil.codeTableConvert(hwHex.substring(0, 4) + "-" + hwHex.substring(4) + "-" + String.format("%04x", xorWord).toUpperCase() + "-" + String.format("%04x", randomWord).toUpperCase(), 2));
    }

    private void setProdCode() {
        // The product code becomes four uppercase hex digits after a fixed group; for example, 42
        // gives "0000-002A".
        productCode.setText("0000-" + String.format("%04x", ApplicationProperties.PRODUCT_CODE).toUpperCase());
    }

    @FXML
    private void close() {
        Stage stage = (Stage) closeBtn.getScene().getWindow();
        stage.close();
        // An event is posted only when this window is separate from the main application stage.
        if (FxApplication.appStage != stage) {
            FxApplication.fxEventBus.post(new RegistrationWindowClosedEvent(isDemo));
        }
    }

    @FXML
    private void proceedToMain() {
        Stage stage = (Stage) proceedBtn.getScene().getWindow();
        // Only a separate window is closed, but the event with the current demo flag is posted in
        // both cases.
        if (FxApplication.appStage != stage) {
            stage.close();
        }
        FxApplication.fxEventBus.post(new RegistrationWindowClosedEvent(isDemo));
    }

    @FXML
    private void addNew() {
        // Converting to table 1 turns Cyrillic table letters back into the Latin ones decodeBits
        // reads. Input mixing both alphabets becomes an empty string.
        String CertificateStr = RegisterUtil.codeTableConvert(key1.getText() + key2.getText() +
                key3.getText() + key4.getText() + key5.getText(), 1);
        String ValidateStr = RegisterUtil.codeTableConvert(key6.getText(), 1);
        // The 25 characters give 125 bits; the typed check code must equal the 4-character
        // calcValidateKey result over them.
        BitSet CertificateBits = RegisterUtil.decodeBits(CertificateStr);
        String ValidateCalc = RegisterUtil.calcValidateKey(CertificateBits);
        // Проверка на целостность
        if (!Objects.equals(ValidateStr, ValidateCalc)) {
            DialogsUtil.showErrorDialog("Введенный ключ неверен!\nНе пройдена проверка на целостность...");
            return;
        }
        // Table keys are stored with dashes, so the dashes are removed before comparing with the
        // raw 25-character string.
        List<CertificateDto> sameKeys = licTable.getItems().stream().filter(item -> item.getCertKey().replaceAll("-", "").equals(CertificateStr)).toList();
        if (!sameKeys.isEmpty()) {
            DialogsUtil.showErrorDialog("Введенный ключ уже добавлен!");
            return;
        }
        // Перемешиваем
        CertificateBits = RegisterUtil.mixBits(CertificateBits, RegisterUtil.getHardwareKey(), 125, true);
        // Fields are read only after the bits are unscrambled with this machine's hardware key.
        // With a different key the positions differ, and the decoded hardware field fails the next
        // check.
        CertificateDto newCert = RegisterUtil.bitsToCertificate(CertificateBits);
        // The 10-bit count is held as a char and copied into the int field used by the table and
        // the zero check.
        newCert.setLicenseCount((int)newCert.getLicenseCountChar());
        // Проверка на аппаратную привязку
        if (!Objects.equals(newCert.getHardwareKey(), RegisterUtil.getHardwareKey())) {
            DialogsUtil.showErrorDialog("Введенный ключ неверен!\nНе пройдена проверка на аппаратную привязку...");
            return;
        }
        // Проверка на контрольную привязку
        String reqCode = RegisterUtil.codeTableConvert(requestCode.getText(), 1);
        // Converted back to Latin, the last 9 characters are the XOR and random words. For
        // example, "D990-1F2A" becomes "D9901F2A", which is parsed as 0xD9901F2A and compared with
        // the control field.
        reqCode = reqCode.substring(reqCode.length() - 9);
        reqCode = reqCode.replaceAll("-", "");
        if (!Objects.equals(newCert.getControlKey(), Long.parseLong(reqCode, 16))) {
            DialogsUtil.showErrorDialog("Введенный ключ неверен!\nНе пройдена проверка на контрольную привязку...");
            return;
        }
        // Проверка на назначение под продукт
        if (!Objects.equals(Integer.valueOf(newCert.getProductCode()), ApplicationProperties.PRODUCT_CODE)) {
            DialogsUtil.showErrorDialog("Введенный ключ неверен!\nДанный ключ не предназначен для этого продукта...");
            return;
        }
        // Проверка на срок действия
        if (LocalDate.now().isAfter(newCert.getValidityDate())) {
            DialogsUtil.showErrorDialog("Данный ключ недействителен на текущую дату.");
            return;
        }
        // Проверка на нулевое кол-во лицензий
        if (newCert.getLicenseCount() <= 0) {
            DialogsUtil.showErrorDialog("Указано нулевое кол-во лицензий.");
            return;
        }
        // Сохраняем в файл
        try {
            // The key is saved as RegInfo/<25 characters>.key under the working directory and
            // holds the 4-character check code. getValidCerts rebuilds the key from that name and
            // verifies it again.
            String dirPath = Path.of(System.getProperty("user.dir"), "RegInfo").toString();
            String filePath = Path.of(dirPath, CertificateStr + ".key").toString();
            File directory = new File(dirPath);
            if (!directory.exists()) {
                directory.mkdir();
            }
            FileOutputStream outputStream = new FileOutputStream(filePath);
            byte[] strToBytes = ValidateStr.getBytes();
            outputStream.write(strToBytes);
            outputStream.close();
        } catch (IOException e) {
            DialogsUtil.showErrorDialog("Ошибка при сохранении ключа!");
            // After the dialog the IOException is rethrown unchecked, so the key never reaches the
            // table.
            throw new RuntimeException(e);
        }
        // Добавляем и отображаем в таблице
        newCert.setCertKey(CertificateStr.substring(0, 5) + "-" + CertificateStr.substring(5, 10) + "-" + CertificateStr.substring(10, 15) + "-" + CertificateStr.substring(15, 20) + "-" + CertificateStr.substring(20));
        licTable.getItems().add(newCert);
        isDemo = false;
        proceedBtn.setText("Продолжить");
    }

    public boolean isDemo() {
        return isDemo;
    }
}
