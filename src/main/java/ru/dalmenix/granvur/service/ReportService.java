/*
 * Builds Excel .xlsx reports with Apache POI, saves each one in the reports directory supplied by
 * SettingsService and returns the saved file's path as a string. Each public create...Report
 * method follows the same steps. It checks its input and builds a file name. It deletes any file
 * with that name and creates a new empty one. Then, inside one try-with-resources block, it
 * creates a workbook, gets the shared style map from getStyles, writes a header row, builds each
 * data row with a report-specific row method and writes the workbook to the file. The row methods
 * fill cells through two createCell overloads. One picks the style from the value's Java type; the
 * other applies a style the caller chose by its key in the map. The only field is the injected
 * SettingsService, and each call builds its own workbook.
 */
package ru.dalmenix.granvur.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

import ru.dalmenix.granvur.model.EventLog;
import ru.dalmenix.granvur.model.dto.AppointmentHistoryDto;
import ru.dalmenix.granvur.model.dto.KlFldDto;
import ru.dalmenix.granvur.model.dto.ListItemDto;
import ru.dalmenix.granvur.model.dto.PersonChangesListItemDto;
import ru.dalmenix.granvur.model.enums.PersonGender;
import ru.dalmenix.granvur.model.enums.VKStatus;
import ru.dalmenix.granvur.model.enums.WarProgram;

/**
 * Spring registers this as a service and creates it through the explicit constructor at the end of
 * the class, passing in the SettingsService.
 */
@Slf4j
@Service
public class ReportService {

    /**
     * Supplies the output directory; every report method calls getReportsDir at its start.
     */
    private final SettingsService settingsService;

    /**
     * Writes one sheet named after the classifier. Row 0 is a title row merged across all columns,
     * row 1 holds headers taken from the field metadata, and each map in rowsData becomes one row
     * from row 2 on. Columns follow the order of fieldsMetaData, and each value is looked up in
     * the row map by the field's FldName.
     */
    public String createClassifierReport(
            final String classifierName,
            final List<KlFldDto> fieldsMetaData,
            final List<Map<String, Object>> rowsData
    ) throws IOException {
        // A blank name, a null or empty field list, or a null row list throws a plain
        // RuntimeException. An empty row list is accepted and gives a sheet with only the title
        // and header rows.
        if (StringUtils.isBlank(classifierName)
                || Objects.isNull(fieldsMetaData)
                || fieldsMetaData.isEmpty()
                || Objects.isNull(rowsData)
        ) throw new RuntimeException("Данные для отчета не заданы");

        // Runs of whitespace become one underscore, and parentheses and commas are removed. For
        // example, "Виды (типы), работ" becomes "Виды_(типы),_работ" and then
        // "Виды_типы_работ.xlsx". Other characters are kept as they are.
        var reportFilePath = Path.of(settingsService.getReportsDir(), classifierName
                .replaceAll("\\s+", "_")
                .replaceAll("[(),]", "") + ".xlsx");
        // Files.createFile throws FileAlreadyExistsException when the file exists, so the old file
        // is deleted first. A report with the same name is therefore replaced.
        Files.deleteIfExists(reportFilePath);
        var createdFilePath = Files.createFile(reportFilePath);

        // Resources close in reverse order: the workbook first, then the stream. If an exception
        // is thrown while the sheet is built, it propagates and the file created above stays on
        // disk.
        try (var fos = Files.newOutputStream(createdFilePath);
             var workbook = new XSSFWorkbook()) {

            var styles = getStyles(workbook);
            // The sheet name is the raw classifierName, not the cleaned name used for the file.
            var sheet = workbook.createSheet(classifierName);
            final var titleRow = sheet.createRow(0);
            titleRow.setHeightInPoints(48f);
            // POI's addMergedRegion rejects a region of a single cell, so the title is merged only
            // when there are two or more columns.
            if (fieldsMetaData.size() > 1)
                sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, fieldsMetaData.size() - 1));
            var titleCell = titleRow.createCell(0, CellType.STRING);
            titleCell.setCellValue("Базовые справочники: " + classifierName);
            titleCell.setCellStyle(styles.get("title"));

            final var headersRow = sheet.createRow(1);
            headersRow.setHeightInPoints(64f);
            IntStream.range(0, fieldsMetaData.size())
                    .forEach(i -> {
                        var field = fieldsMetaData.get(i);
                        var headerCell = headersRow.createCell(i, CellType.STRING);
                        headerCell.setCellValue(field.getDispName());
                        headerCell.setCellStyle(styles.get("column_header"));
                        // POI measures width in 1/256 of a character. A DispSize of 100 gives 3000
                        // units, about 11.7 characters.
                        sheet.setColumnWidth(i, field.getDispSize() * 30);
                    });

            // Data starts below the title and header rows, so entry i = 0 lands in sheet row 2.
            IntStream.range(0, rowsData.size())
                    .forEach(i -> createClassifierRow(sheet, i + 2, rowsData.get(i), fieldsMetaData, styles));

            workbook.write(fos);

        }

        return createdFilePath.toString();
    }

    /**
     * Creates new fonts and cell styles for the given workbook, because POI styles belong to the
     * workbook that made them. Callers look styles up by these string keys, so a key used
     * elsewhere must match one put here.
     */
    private Map<String, CellStyle> getStyles(final XSSFWorkbook workbook) {
        Map<String, CellStyle> styles = new HashMap<>();

        var helper = workbook.getCreationHelper();

        // These three fonts are shared by several of the styles below.
        Font font12Bold = workbook.createFont();
        font12Bold.setFontHeightInPoints((short) 12);
        font12Bold.setBold(true);

        Font font10Bold = workbook.createFont();
        font10Bold.setFontHeightInPoints((short) 10);
        font10Bold.setBold(true);

        Font font8 = workbook.createFont();
        font8.setFontHeightInPoints((short) 8);
        font8.setBold(false);

        var titleFormat = workbook.createCellStyle();
        titleFormat.setFont(font12Bold);
        titleFormat.setWrapText(true);
        titleFormat.setVerticalAlignment(VerticalAlignment.CENTER);
        titleFormat.setAlignment(HorizontalAlignment.CENTER);
        styles.put("title", titleFormat);

        var columnHeaderFormat = workbook.createCellStyle();
        columnHeaderFormat.setFont(font10Bold);
        columnHeaderFormat.setWrapText(true);
        columnHeaderFormat.setVerticalAlignment(VerticalAlignment.CENTER);
        columnHeaderFormat.setAlignment(HorizontalAlignment.CENTER);
        columnHeaderFormat.setBorderBottom(BorderStyle.THIN);
        columnHeaderFormat.setBorderLeft(BorderStyle.THIN);
        columnHeaderFormat.setBorderRight(BorderStyle.THIN);
        columnHeaderFormat.setBorderTop(BorderStyle.THIN);
        styles.put("column_header", columnHeaderFormat);

        // All data styles use the 8-point font, wrap text and centre vertically. They differ only
        // in horizontal alignment and number format.
        var dataFormat = workbook.createCellStyle();
        dataFormat.setFont(font8);
        dataFormat.setWrapText(true);
        dataFormat.setVerticalAlignment(VerticalAlignment.CENTER);
        styles.put("data", dataFormat);

        var dataFormatCentered = workbook.createCellStyle();
        dataFormatCentered.setFont(font8);
        dataFormatCentered.setWrapText(true);
        dataFormatCentered.setVerticalAlignment(VerticalAlignment.CENTER);
        dataFormatCentered.setAlignment(HorizontalAlignment.CENTER);
        styles.put("data_centered", dataFormatCentered);

        var dataFormatRight = workbook.createCellStyle();
        dataFormatRight.setFont(font8);
        dataFormatRight.setWrapText(true);
        dataFormatRight.setVerticalAlignment(VerticalAlignment.CENTER);
        dataFormatRight.setAlignment(HorizontalAlignment.RIGHT);
        styles.put("data_right", dataFormatRight);

        // The number format tells Excel to show a cell's numeric date value as a day.month.year
        // date. Without it, a date cell shows a plain serial number.
        var dateFormat = workbook.createCellStyle();
        dateFormat.setDataFormat(helper.createDataFormat().getFormat("dd.MM.yyyy"));
        dateFormat.setFont(font8);
        dateFormat.setWrapText(true);
        dateFormat.setVerticalAlignment(VerticalAlignment.CENTER);
        dateFormat.setAlignment(HorizontalAlignment.CENTER);
        styles.put("data_centered_date", dateFormat);

        // Same as the date style but adds hours, minutes and seconds. The event-log report uses it
        // for event times.
        var datetimeFormat = workbook.createCellStyle();
        datetimeFormat.setDataFormat(helper.createDataFormat().getFormat("dd.MM.yyyy HH:mm:ss"));
        datetimeFormat.setFont(font8);
        datetimeFormat.setWrapText(true);
        datetimeFormat.setVerticalAlignment(VerticalAlignment.CENTER);
        datetimeFormat.setAlignment(HorizontalAlignment.CENTER);
        styles.put("data_centered_datetime", datetimeFormat);

        return styles;
    }

    /**
     * Fills one classifier row. For each field it takes the value stored under the field's
     * FldName. When the field's DefValue is a List, the field is a lookup: the stored id is turned
     * into the matching list item's name. Otherwise the value is written as it is.
     */
    private void createClassifierRow(
            final Sheet sheet,
            final int rowNum,
            final Map<String, Object> rowData,
            final List<KlFldDto> fieldsMetaData,
            final Map<String, CellStyle> styles
    ) {
        var row = sheet.createRow(rowNum);

        IntStream.range(0, fieldsMetaData.size())
                .forEach(i -> {
                    var value = rowData.get(fieldsMetaData.get(i).getFldName());
                    // The type-based createCell creates no cell for null, so a missing or null
                    // value leaves that column empty.
                    if (Objects.isNull(value)) createCell(row, i, null, styles);
                    else if (Objects.nonNull(fieldsMetaData.get(i).getDefValue()) && fieldsMetaData.get(i).getDefValue() instanceof List) {
                        // the field is a lookup: show the name of the list item whose id matches the value
                        var selected = ((List<ListItemDto>) fieldsMetaData.get(i).getDefValue()).stream()
                                .filter(dto -> dto.id().equals(value))
                                .findFirst();
                        // Ids are matched with equals, which is type-sensitive, so an Integer
                        // value never matches a Long id. When no item matches, no cell is written.
                        selected.ifPresent(listItemDto -> createCell(row, i, listItemDto.name(), styles));
                    } else createCell(row, i, value, styles);
                });
    }

    /**
     * Picks the style from the value's type. A String goes in as text with "data". An Integer
     * becomes a numeric cell with "data_centered". A Boolean is shown as "да" or "нет", centred. A
     * LocalDate is converted to java.sql.Date and given the date style. The checks are
     * independent, but the types cannot overlap, so at most one branch runs. Null and any other
     * type, including Long, LocalDateTime and enums, create no cell.
     */
    private void createCell(final Row row, final Integer column, final Object value, final Map<String, CellStyle> styles) {
        if (value instanceof String) {
            var cell = row.createCell(column, CellType.STRING);
            cell.setCellValue((String) value);
            cell.setCellStyle(styles.get("data"));
        }
        if (value instanceof Integer) {
            var cell = row.createCell(column, CellType.NUMERIC);
            cell.setCellValue((int) value);
            cell.setCellStyle(styles.get("data_centered"));
        }
        if (value instanceof Boolean) {
            var cell = row.createCell(column, CellType.STRING);
            cell.setCellValue((boolean) value ? "да" : "нет");
            cell.setCellStyle(styles.get("data_centered"));
        }
        if (value instanceof LocalDate) {
            var cell = row.createCell(column);
            // Date.valueOf gives midnight of that day in the default time zone, and POI stores it
            // as an Excel date number.
            cell.setCellValue(Date.valueOf((LocalDate) value));
            cell.setCellStyle(styles.get("data_centered_date"));
        }
    }

    /**
     * Applies the style the caller passes in, whatever the value. Unlike the type-based overload,
     * it also accepts LocalDateTime and passes LocalDate straight to POI's own overload. Null and
     * other types create no cell.
     */
    private void createCell(final Row row, final Integer column, final Object value, CellStyle style) {
        if (value instanceof String) {
            var cell = row.createCell(column, CellType.STRING);
            cell.setCellValue((String) value);
            cell.setCellStyle(style);
        }
        if (value instanceof Integer) {
            var cell = row.createCell(column, CellType.NUMERIC);
            cell.setCellValue((int) value);
            cell.setCellStyle(style);
        }
        if (value instanceof Boolean) {
            var cell = row.createCell(column, CellType.STRING);
            cell.setCellValue((boolean) value ? "да" : "нет");
            cell.setCellStyle(style);
        }
        if (value instanceof LocalDate) {
            var cell = row.createCell(column);
            cell.setCellValue((LocalDate) value);
            cell.setCellStyle(style);
        }
        if (value instanceof LocalDateTime) {
            var cell = row.createCell(column);
            cell.setCellValue((LocalDateTime) value);
            cell.setCellStyle(style);
        }

    }

    /**
     * Writes a header row 0 and then one row per Object[] from row 1, with no title row. Each
     * array lists values in column order. columnsWidths needs at least as many entries as
     * columnsNames, or get(i) throws IndexOutOfBoundsException.
     */
    public String createEmployeesListReport(
            final List<String> columnsNames,
            final List<Integer> columnsWidths,
            final List<Object[]> rowsData
    ) throws IOException {
        // Empty names or widths throw. An empty rowsData list gives a sheet with headers only.
        if (Objects.isNull(columnsNames)
                || columnsNames.isEmpty()
                || Objects.isNull(columnsWidths)
                || columnsWidths.isEmpty()
                || Objects.isNull(rowsData)
        ) throw new RuntimeException("Данные для отчета не заданы");

        // The file name is fixed, so each call replaces the previous employee list.
        var reportFilePath = Path.of(settingsService.getReportsDir(), "Картотека работников.xlsx");
        Files.deleteIfExists(reportFilePath);
        var createdFilePath = Files.createFile(reportFilePath);

        try (var fos = Files.newOutputStream(createdFilePath);
             var workbook = new XSSFWorkbook()) {

            var styles = getStyles(workbook);
            var sheet = workbook.createSheet("Картотека работников");

            final var headersRow = sheet.createRow(0);
            headersRow.setHeightInPoints(64f);
            IntStream.range(0, columnsNames.size())
                    .forEach(i -> {
                        var headerCell = headersRow.createCell(i, CellType.STRING);
                        headerCell.setCellValue(columnsNames.get(i));
                        headerCell.setCellStyle(styles.get("column_header"));
                        // Widths are multiplied by 40. For example, 100 gives 4000 units, about
                        // 15.6 characters.
                        sheet.setColumnWidth(i, columnsWidths.get(i) * 40);
                    });

            IntStream.range(0, rowsData.size())
                    .forEach(i -> createEmployeesListRow(sheet, i + 1, rowsData.get(i), styles));

            workbook.write(fos);

        }

        return createdFilePath.toString();
    }

    /**
     * Converts PersonGender, VKStatus and WarProgram values to their getName text before writing,
     * so they arrive as Strings with the "data" style. Any other enum would write no cell. A row
     * shorter than the header row leaves its trailing columns empty.
     */
    private void createEmployeesListRow(
            final Sheet sheet,
            final int rowNum,
            final Object[] rowData,
            final Map<String, CellStyle> styles
    ) {
        var row = sheet.createRow(rowNum);
        IntStream.range(0, rowData.length)
                .forEach(i -> {
                    var value = rowData[i];
                    // Null goes through the type-based overload, which writes nothing and leaves
                    // the cell empty.
                    if (Objects.isNull(value)) createCell(row, i, null, styles);
                    else {
                        if (value instanceof PersonGender) value = ((PersonGender) value).getName();
                        else if (value instanceof VKStatus) value = ((VKStatus) value).getName();
                        else if (value instanceof WarProgram) value = ((WarProgram) value).getName();
                        createCell(row, i, value, styles);
                    }
                });
    }

    /**
     * Lists one person's appointments. isStudent sets the title prefix and the column layout: nine
     * data columns for a student, eleven otherwise. Column 0 is an extra running-number column, so
     * headers and widths are shifted right by one. columnsNames should match the chosen layout.
     */
    public String createAppointmentsReport(
            final List<String> columnsNames,
            final List<Integer> columnsWidths,
            final String personName,
            final List<AppointmentHistoryDto> rowsData,
            final boolean isStudent
    ) throws IOException {
        if (Objects.isNull(columnsNames)
                || columnsNames.isEmpty()
                || Objects.isNull(columnsWidths)
                || columnsWidths.isEmpty()
                || StringUtils.isBlank(personName)
                || Objects.isNull(rowsData)
        ) throw new RuntimeException("Данные для отчета не заданы");

        // The prefix ends in a space, so it joins personName as separate words before the spaces
        // are replaced below.
        var reportName = isStudent
                ? "История обучения "
                : "Все назначения ";
        reportName += personName;

        // Only whitespace is replaced in the file name. The sheet name keeps the spaces.
        var reportFilePath = Path.of(settingsService.getReportsDir(), reportName.replaceAll("\\s+", "_") + ".xlsx");
        Files.deleteIfExists(reportFilePath);
        var createdFilePath = Files.createFile(reportFilePath);

        try (var fos = Files.newOutputStream(createdFilePath);
             var workbook = new XSSFWorkbook()) {

            var styles = getStyles(workbook);
            var sheet = workbook.createSheet(reportName);

            final var headersRow = sheet.createRow(0);
            headersRow.setHeightInPoints(64f);
            // Passing a String to a cell created as NUMERIC makes POI turn it into a string cell.
            // This corner cell has no style. Its width of 1000 units is about 3.9 characters.
            var headerCell0 = headersRow.createCell(0, CellType.NUMERIC);
            headerCell0.setCellValue(" ");
            sheet.setColumnWidth(0, 1000);

            IntStream.range(0, columnsNames.size())
                    .forEach(i -> {
                        var headerCell = headersRow.createCell(i + 1, CellType.STRING);
                        headerCell.setCellValue(columnsNames.get(i));
                        headerCell.setCellStyle(styles.get("column_header"));
                        sheet.setColumnWidth(i + 1, columnsWidths.get(i) * 40);
                    });

            // Data rows start at sheet row 1, right after the header.
            IntStream.range(0, rowsData.size())
                    .forEach(i -> createAppointmentsRow(sheet, i + 1, rowsData.get(i), isStudent, styles));

            workbook.write(fos);

        }

        return createdFilePath.toString();
    }

    private void createAppointmentsRow(
            final Sheet sheet,
            final int rowNum,
            final AppointmentHistoryDto rowData,
            final boolean isStudent,
            final Map<String, CellStyle> styles
    ) {
        var row = sheet.createRow(rowNum);
        // rowNum doubles as the running number, so the first entry shows 1 and the third shows 3.
        // It is boxed to Integer and becomes a numeric cell.
        createCell(row, 0, rowNum, styles.get("data_right"));
        // The student layout begins with post and department. The other layout puts WtpName and
        // WchName first, places the order number and date before InDate, and adds ProbationDate.
        if (isStudent) {
            createCell(row, 1, rowData.getPostName(), styles.get("data"));
            createCell(row, 2, rowData.getDepName(), styles.get("data"));
            createCell(row, 3, rowData.getInDate(), styles.get("data_centered"));
            createCell(row, 4, rowData.getInOrdNumb(), styles.get("data_centered"));
            createCell(row, 5, rowData.getInOrdDate(), styles.get("data_centered"));
            createCell(row, 6, rowData.getNapr(), styles.get("data"));
            createCell(row, 7, rowData.getOvkName(), styles.get("data"));
            createCell(row, 8, rowData.getOvkDate(), styles.get("data_centered"));
            createCell(row, 9, rowData.getOvkNum(), styles.get("data_centered"));
        } else {
            createCell(row, 1, rowData.getWtpName(), styles.get("data"));
            createCell(row, 2, rowData.getWchName(), styles.get("data"));
            createCell(row, 3, rowData.getPostName(), styles.get("data"));
            createCell(row, 4, rowData.getDepName(), styles.get("data"));
            createCell(row, 5, rowData.getInOrdNumb(), styles.get("data_centered"));
            createCell(row, 6, rowData.getInOrdDate(), styles.get("data_centered"));
            createCell(row, 7, rowData.getInDate(), styles.get("data_centered"));
            createCell(row, 8, rowData.getProbationDate(), styles.get("data_centered"));
            createCell(row, 9, rowData.getOvkName(), styles.get("data"));
            createCell(row, 10, rowData.getOvkDate(), styles.get("data_centered"));
            createCell(row, 11, rowData.getOvkNum(), styles.get("data_centered"));
        }
    }

    /**
     * Writes a header row from columnsNames and one row per change record with 14 fixed columns.
     * There is no widths list: every header column gets 5000 units, about 19.5 characters. Rows
     * always fill columns 0 to 13, whatever number of headers is given.
     */
    public String createPersonChangesListReport(
            final List<String> columnsNames,
            final List<PersonChangesListItemDto> rowsData
    ) throws IOException {
        if (Objects.isNull(columnsNames)
                || columnsNames.isEmpty()
                || Objects.isNull(rowsData)
        ) throw new RuntimeException("Данные для отчета не заданы");

        // The file name is fixed, so each call replaces the previous report.
        var reportFilePath = Path.of(settingsService.getReportsDir(), "Сведения об изменениях в учетных данных работников и учащихся.xlsx");
        Files.deleteIfExists(reportFilePath);
        var createdFilePath = Files.createFile(reportFilePath);

        try (var fos = Files.newOutputStream(createdFilePath);
             var workbook = new XSSFWorkbook()) {

            var styles = getStyles(workbook);
            var sheet = workbook.createSheet("Сведения об изменениях в учетных данных работников и учащихся");

            final var headersRow = sheet.createRow(0);
            headersRow.setHeightInPoints(64f);

            IntStream.range(0, columnsNames.size())
                    .forEach(i -> {
                        var headerCell = headersRow.createCell(i, CellType.STRING);
                        headerCell.setCellValue(columnsNames.get(i));
                        headerCell.setCellStyle(styles.get("column_header"));
                        sheet.setColumnWidth(i, 5000);
                    });

            IntStream.range(0, rowsData.size())
                    .forEach(i -> createPersonChangesListRow(sheet, i + 1, rowsData.get(i), styles));

            workbook.write(fos);

        }

        return createdFilePath.toString();
    }

    private void createPersonChangesListRow(
            final Sheet sheet,
            final int rowNum,
            final PersonChangesListItemDto rowData,
            final Map<String, CellStyle> styles
    ) {
        // The column order here must match the order of the names the caller passes as headers.
        // Dates use the date style, but they appear as dates only if the getters return LocalDate
        // or LocalDateTime.
        var row = sheet.createRow(rowNum);
        createCell(row, 0, rowData.getFio(), styles.get("data"));
        createCell(row, 1, rowData.getWrngName(), styles.get("data"));
        createCell(row, 2, rowData.getBirthday(), styles.get("data_centered_date"));
        createCell(row, 3, rowData.getDepPost(), styles.get("data"));
        createCell(row, 4, rowData.getGroupName(), styles.get("data"));
        createCell(row, 5, rowData.getOldvalue(), styles.get("data"));
        createCell(row, 6, rowData.getNewvalue(), styles.get("data"));
        createCell(row, 7, rowData.getChangeDate(), styles.get("data_centered_date"));
        createCell(row, 8, rowData.getBeginDate(), styles.get("data_centered_date"));
        createCell(row, 9, rowData.getNotbeginreason(), styles.get("data"));
        createCell(row, 10, rowData.getEndDate(), styles.get("data_centered_date"));
        createCell(row, 11, rowData.getSendDate(), styles.get("data_centered_date"));
        createCell(row, 12, rowData.getOutNumber(), styles.get("data"));
        createCell(row, 13, rowData.getOutDate(), styles.get("data_centered_date"));
    }

    /**
     * Writes the event log: a header row, then one row per EventLog entry from row 1 with five
     * fixed columns. Widths are scaled by 40, as in the employee list.
     */
    public String createEventLogReport(
            final List<String> columnsNames,
            final List<Integer> columnsWidths,
            final List<EventLog> rowsData
    ) throws IOException {
        if (Objects.isNull(columnsNames)
                || columnsNames.isEmpty()
                || Objects.isNull(columnsWidths)
                || columnsWidths.isEmpty()
                || Objects.isNull(rowsData)
        ) throw new RuntimeException("Данные для отчета не заданы");

        // The file name is fixed, so each call replaces the previous log report.
        var reportFilePath = Path.of(settingsService.getReportsDir(), "Журнал событий.xlsx");
        Files.deleteIfExists(reportFilePath);
        var createdFilePath = Files.createFile(reportFilePath);

        try (var fos = Files.newOutputStream(createdFilePath);
             var workbook = new XSSFWorkbook()) {

            var styles = getStyles(workbook);
            var sheet = workbook.createSheet("Журнал событий");

            final var headersRow = sheet.createRow(0);
            headersRow.setHeightInPoints(64f);
            IntStream.range(0, columnsNames.size())
                    .forEach(i -> {
                        var headerCell = headersRow.createCell(i, CellType.STRING);
                        headerCell.setCellValue(columnsNames.get(i));
                        headerCell.setCellStyle(styles.get("column_header"));
                        sheet.setColumnWidth(i, columnsWidths.get(i) * 40);
                    });

            IntStream.range(0, rowsData.size())
                    .forEach(i -> createEventLogRow(sheet, i + 1, rowsData.get(i), styles));

            workbook.write(fos);

        }

        return createdFilePath.toString();
    }

    private void createEventLogRow(
            final Sheet sheet,
            final int rowNum,
            final EventLog rowData,
            final Map<String, CellStyle> styles
    ) {
        var row = sheet.createRow(rowNum);
        // The event date is written with hours, minutes and seconds. A value of any type other
        // than LocalDate or LocalDateTime writes no cell.
        createCell(row, 0, rowData.getEventDate(), styles.get("data_centered_datetime"));
        // getName is called on the event type directly, so every EventLog entry needs a non-null
        // event type or a NullPointerException stops the report.
        createCell(row, 1, rowData.getEventType().getName(), styles.get("data"));
        createCell(row, 2, rowData.getPersNumbT2(), styles.get("data"));
        createCell(row, 3, rowData.getPersFio(), styles.get("data"));
        createCell(row, 4, rowData.getUserLogin(), styles.get("data"));
    }


    /**
     * Spring passes in the SettingsService through this constructor.
     */
    public ReportService(final SettingsService settingsService) {
        this.settingsService = settingsService;
    }

}
