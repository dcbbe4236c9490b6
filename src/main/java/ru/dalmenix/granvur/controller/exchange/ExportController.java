/*
 * JavaFX dialog controller that exports data into a user-chosen directory through ExportService.
 * init must run after FXML loading: it takes the service from the Spring context, remembers the
 * isOld flag, and disables the start button. showDirectoryChooser stores the chosen directory in
 * dir and enables the start button. export then runs exportOld or export depending on isOld and
 * reports the outcome in a dialog.
 */
package ru.dalmenix.granvur.controller.exchange;

import java.io.File;
import java.net.URL;
import java.util.Objects;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import ru.dalmenix.granvur.controller.DialogsUtil;
import ru.dalmenix.granvur.service.ExportService;

@SuppressWarnings({"UnusedDeclaration"})
public class ExportController implements Initializable {
	private static final Logger log = LoggerFactory.getLogger(ExportController.class);

	@FXML
	private TextField pathTextField;
	@FXML
	private Button showDirectoryDialogBtn;
	@FXML
	private Button startBtn;

	private File dir;
	private boolean isOld;
	private ExportService exportService;
	
	@Override
	public void initialize(URL url, ResourceBundle rb){
	}
	
	public void init(ApplicationContext context, boolean isOld) {
		// With a null context the method returns at once: exportService stays null and the start
		// button is left as the FXML defined it.
		if (Objects.isNull(context)) {
			return;
		}
		
		this.isOld = isOld;
		
		exportService = context.getBean(ExportService.class);
	
		initControls();
		
	}

	private void initControls() {
		startBtn.setDisable(true);
		showDirectoryDialogBtn.requestFocus();
	}

	@FXML
	private void showDirectoryChooser() {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		directoryChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
		dir = directoryChooser.showDialog(showDirectoryDialogBtn.getScene().getWindow());
		// A cancelled chooser sets dir to null but leaves the text field and the button state as
		// they were, so export then returns without doing anything.
		if (Objects.nonNull(dir)){
			pathTextField.setText(dir.getPath());
			startBtn.setDisable(false);
		}
	}

	@FXML
	private void export() {
		if(Objects.isNull(dir)){
			return;
		}
		// runLater queues the work on the JavaFX application thread, so the result dialogs are
		// shown from that thread after the export call returns or throws.
		Platform.runLater(() -> {
			try {
				if(isOld){
					exportService.exportOld(dir);
				} else {
					exportService.export(dir);
				}
				DialogsUtil.showInformDialog("Процесс экспорта данных успешно завершен.");
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				DialogsUtil.showErrorDialog("Ошибка при экспорте данных.");
			}
		});
	}

}
