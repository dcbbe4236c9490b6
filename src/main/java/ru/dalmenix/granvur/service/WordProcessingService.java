/*
 * Fills Word .docx templates and saves the result, then asks the operating system to open it.
 * Placeholders are words wrapped in backslashes, such as \NAME\. replaceFromHashMap swaps them for
 * fixed strings in body paragraphs, table cells and nested tables. replaceFromDatasources expands
 * tables marked $TABLE(key) or $TABLE_NO_HEAD(key) into one group of rows per object bound to that
 * key, reading object fields by reflection. The public entry points load the template from the
 * Templates folder under the working directory, run the dictionary pass before the table pass, and
 * finish in saveFile; replaceAndSaveWithManyPages fills a fresh template copy per page and appends
 * each body to the first one after a page break.
 */
package ru.dalmenix.granvur.service;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.SystemUtils;
import org.apache.poi.xwpf.usermodel.PositionInParagraph;
import org.apache.poi.xwpf.usermodel.TextSegment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service whose constructor, generated by Lombok, receives settingsService.
 */
@Service
@AllArgsConstructor
public class WordProcessingService {

    private static final Logger log = LoggerFactory.getLogger(WordProcessingService.class);

    /**
     * Supplies the reports directory that saveFile writes into.
     */
    private final SettingsService settingsService;

    final String TEMPLATE_EXTENSION = ".docx";
    final String OUTPUT_EXTENSION = ".docx";

    /**
     * Marker placed in a table; the text after it up to the first ")" in the table text is the
     * data-source key, so "$TABLE(PERS_LIST)" gives PERS_LIST. Generated rows go into the table
     * just before the marked one.
     */
    public static final String TABLE_KEYWORD = "$TABLE(";
    /**
     * Same key syntax, but rows are generated inside the marked table itself and its template rows
     * are removed afterwards.
     */
    public static final String TABLE_NO_HEAD_KEYWORD = "$TABLE_NO_HEAD(";

    /**
     * A cell containing this marker has its paragraph text wiped instead of filled.
     */
    public static final String CELL_CLEANER = "$CLEAN_CELL";
    /**
     * During dictionary replacement, a table row with any cell containing this marker is deleted.
     */
    public static final String ROW_REMOVER = "$DELETE_ROW";

    public void replaceAndSave(
            Map<String, String> dictionary,
            Map<String, List<Object>> dataSources,
            String templateName,
            String outputName) throws RuntimeException {

        // Templates are resolved against the process working directory, so templateName "act"
        // reads <user.dir>/Templates/act.docx.
        String filePath = Path.of(System.getProperty("user.dir"), "Templates", templateName + TEMPLATE_EXTENSION).toString();

        try (InputStream inputStream = new FileInputStream(filePath)) {

            try (XWPFDocument doc = new XWPFDocument(inputStream)) {

                // The dictionary pass must come first: it deletes $DELETE_ROW rows and replaces
                // dictionary placeholders inside template rows before those rows are scanned and
                // copied, so a name present in the dictionary is never looked up on the objects.
                if (Objects.nonNull(dictionary)) {
                    replaceFromHashMap(doc, dictionary);
                }

                if (Objects.nonNull(dataSources)) {
                    replaceFromDatasources(doc, dataSources);
                }

                saveFile(outputName, doc);
            }

        } catch (IOException e) {
            // Any read, parse or write failure is logged and rethrown unchecked with the cause
            // attached.
            log.error(e.getMessage());
            throw new RuntimeException("Ошибка при сохранении файла", e);
        }
    }

    public void replaceAndSaveWithManyPages(
            Map<String, String> globalDict,
            Map<String, List<Object>> replacements,
            List<Map<String, String>> pagesParams,
            String templateName,
            String outputName) throws RuntimeException {

        String filePath = Path.of(System.getProperty("user.dir"), "Templates", templateName + TEMPLATE_EXTENSION).toString();
        XWPFDocument doc = null;

        try {
            // Decides which page's document becomes the container that all later pages are
            // appended to.
            boolean first = true;
            for (Map<String, String> params : pagesParams) {
                // Each page gets its own map with the single key PERS_LIST, holding the list that
                // replacements maps to the page's KEY_ID value; a missing list leaves null there,
                // and table filling then skips the table.
                Map<String, List<Object>> dataSources = new HashMap<>();
                dataSources.put("PERS_LIST", replacements.get(params.get("KEY_ID")));

                // The template file is reread for every page so each page starts from unfilled
                // placeholders.
                InputStream inputStream = new FileInputStream(filePath);
                XWPFDocument templateDoc;
                try {
                    templateDoc = new XWPFDocument(inputStream);
                } catch (IOException | RuntimeException e) {
                    // If parsing fails the stream is closed here, because the finally that closes
                    // it below has not been entered yet.
                    inputStream.close();
                    throw e;
                }

                try {
                    // Global values are applied before page parameters, so a key present in both
                    // maps takes the global value.
                    replaceFromHashMap(templateDoc, globalDict);
                    replaceFromHashMap(templateDoc, params);
                    replaceFromDatasources(templateDoc, dataSources);

                    // первая страница становится основным документом, остальные добавляются к нему
                    if (first) {
                        doc = templateDoc;
                        first = false;
                    } else {
                        // Получаем последний абзац
                        // It is taken from the body's XML, which already holds the pages appended
                        // before; doc's paragraph list shows the first page only.
                        CTBody body = doc.getDocument().getBody();
                        // Вставляем разрыв страницы.
                        body.getPArray(body.sizeOfPArray() - 1).addNewR().addNewBr().setType(STBrType.PAGE);
                        // The page content is copied as XML, so closing templateDoc in the finally
                        // below leaves what was appended intact.
                        appendBody(body, templateDoc.getDocument().getBody());
                    }

                } finally {
                    // The stream is closed for every page, but templateDoc only for pages after
                    // the first, since the first became doc and must stay open until it is saved.
                    inputStream.close();
                    if (doc != templateDoc) {
                        templateDoc.close();
                    }
                }
            }
            // A last global pass runs over the merged document right before saving.
            replaceFromHashMap(doc, globalDict);
            saveFile(outputName, doc);

        } catch (IOException e) {
            log.error(e.getMessage());
            throw new RuntimeException("Ошибка при сохранении файла", e);

        } finally {
            // doc is closed on success and on failure alike; an error while closing is also
            // wrapped as RuntimeException.
            if (Objects.nonNull(doc)) {
                try {
                    doc.close();
                } catch (IOException e) {
                    log.error(e.getMessage());
                    throw new RuntimeException("Ошибка при сохранении файла", e);
                }
            }
        }
    }

    /**
     * Copies every child element of source's body into target's body in order, skipping section
     * properties. When target has a sectPr, each copy is inserted just before it, since copyXml
     * places the copy at the cursor and a body's section properties must stay its last child;
     * otherwise the cursor is moved to the body's end token. A fresh cursor is made per element,
     * so successive copies land after one another and keep source order. Cursors are disposed to
     * release XmlBeans resources.
     */
    private void appendBody(CTBody target, CTBody source) {
        XmlCursor from = source.newCursor();
        if (from.toFirstChild()) {
            do {
                if (!(from.getObject() instanceof CTSectPr)) {
                    XmlCursor to = target.isSetSectPr() ? target.getSectPr().newCursor() : target.newCursor();
                    if (!target.isSetSectPr()) {
                        to.toEndToken();
                    }
                    from.copyXml(to);
                    to.dispose();
                }
            } while (from.toNextSibling());
        }
        from.dispose();
    }

    /**
     * Wraps each key in backslashes, so key NAME is searched as \NAME\, and a null value empties
     * the placeholder. replaceText runs once per entry, so an empty map also skips its $DELETE_ROW
     * and $CLEAN_CELL handling.
     */
    public void replaceFromHashMap(XWPFDocument doc, Map<String, String> dictionary) {
        for (Map.Entry<String, String> entry : dictionary.entrySet()) {
            String updatedText = entry.getValue();
            String originalText = entry.getKey();
            if (Objects.isNull(updatedText)) {
                updatedText = "";
            }
            originalText = "\\" + originalText + "\\";
            // each process replace in paragraphs and in tables
            replaceText(doc, originalText, updatedText);
        }
    }

    /**
     * Takes the text between the keyword and the first ")" in the whole table text. For table text
     * "$TABLE(PERS_LIST)…", begin is 0 + 7 = 7 and end is 16, giving PERS_LIST. If a ")" appears
     * earlier in the table text than the key, begin is not below end, so null is returned after
     * logging and callers skip the table.
     */
    private String extractKey(XWPFTable table, String keyword) {
        int begin = table.getText().indexOf(keyword) + keyword.length();
        int end = table.getText().indexOf(")");
        String key = null;
        if (begin >= end) {
            log.error("Ошибка при формировании таблицы в форме. Можете попробовать отделить заголовок от тела таблицы в шаблоне для исправления ошибки");
        } else {
            key = table.getText().substring(begin, end);
        }
        return key;
    }

    /**
     * Expands template tables found directly in the document body, then visits every cell of the
     * tables that remain to fill or clear nested ones.
     */
    public void replaceFromDatasources(XWPFDocument doc, Map<String, List<Object>> dataSources) {

        // write var tables from board doc
        List<XWPFTable> tables = doc.getTables();

        // An index loop is used because the template table is removed from the document in the
        // middle of the loop.
        for (int i = 0; i < tables.size(); i++) {
            XWPFTable table = tables.get(i);

            // заполнятся таблица-шаблон
            if (table.getText().contains(TABLE_KEYWORD)) {

                // A missing key, or a key with no list, leaves the table untouched, marker text
                // included.
                String key = extractKey(table, TABLE_KEYWORD);
                if (Objects.isNull(key) || Objects.isNull(dataSources.get(key))) {
                    continue;
                }

                // Holds, per template row, the placeholder names of each cell, indexed in step
                // with templRows.
                List<Map<Integer, List<String>>> paramsInColumns = new ArrayList<>();

                List<XWPFTableRow> templRows = table.getRows();

                // удаляем ключ таблицы из templ table заголовка
                replaceTextSegment(
                        table.getRow(0).getTableCells().get(0).getParagraphs().get(0),
                        TABLE_KEYWORD + key + ")",
                        "");

                for (XWPFTableRow templRow : templRows) {
                    Map<Integer, List<String>> dict = new HashMap<>();
                    setReplacementsForColumns(templRow, dict);
                    paramsInColumns.add(dict);
                }

                // rowNum is the 1-based position of the current object, shared by every row
                // generated for it; \rowNum\ resolves to it when the object has no rowNum field.
                int rowNum = 1;
                for (Object obj : dataSources.get(key)) {
                    for (int rowInd = 0; rowInd < templRows.size(); rowInd++) {
                        // Each template row's CTRow XML is copied and wrapped as a row of
                        // tables.get(i - 1), which receives all generated rows; two template rows
                        // and three objects append six rows there, in object order.
                        XWPFTableRow newRow = new XWPFTableRow(
                                (CTRow) templRows.get(rowInd).getCtRow().copy(),
                                tables.get(i - 1));
                        replaceTextInRow(obj, newRow, paramsInColumns.get(rowInd), rowNum);
                        // add every row to the previous table
                        tables.get(i - 1).addRow(newRow);

                    }
                    rowNum++;
                }

                // The template table itself is dropped once all copies are in the preceding table.
                doc.removeBodyElement(doc.getPosOfTable(table));

                // таблица-шаблон удалена, нужно откатить курсор к таблице
                i--;

                // заполнятся таблица без головы
            } else if (table.getText().contains(TABLE_NO_HEAD_KEYWORD)) {
                fillTableNoHead(table, dataSources);
            }
        }

        // заполнятся таблицы-шаблоны и таблицы без головы в ячейках
        // ! search all tables cell in all tables from document (doc.getTables)
        for (XWPFTable tbl : doc.getTables()) {
            // Second pass over the tables left after expansion, including the tables that just
            // received generated rows.
            for (XWPFTableRow row : tbl.getRows()) {
                for (XWPFTableCell cell : row.getTableCells()) {

                    // A cleaner cell loses its text and all nested tables; these are removed from
                    // the last index down so indices still to be removed stay valid.
                    if (cell.getText().contains(CELL_CLEANER)) {
                        clearTextInParagraphs(cell.getParagraphs());
                        for (int i = cell.getTables().size() - 1; i >= 0; i--) {
                            cell.removeTable(i);
                        }

                    } else {
                        // Otherwise template tables nested in the cell are filled by the cell
                        // overload.
                        replaceFromDatasources(cell, dataSources);
                    }
                }
            }
        }
    }


    /**
     * fills template tables nested in the cell
     */
    public void replaceFromDatasources(XWPFTableCell cell, Map<String, List<Object>> dataSources) {

        // write var tables from cell
        List<XWPFTable> tables = cell.getTables();

        // Same expansion as the document pass, but on tables nested directly in the cell;
        // generated rows go to the preceding table in the same cell, the template is dropped with
        // cell.removeTable, and deeper nesting is not searched.
        for (int i = 0; i < tables.size(); i++) {
            XWPFTable table = tables.get(i);

            // заполнятся таблица-шаблон
            if (table.getText().contains(TABLE_KEYWORD)) {

                String key = extractKey(table, TABLE_KEYWORD);
                if (Objects.isNull(key) || Objects.isNull(dataSources.get(key))) {
                    continue;
                }

                List<Map<Integer, List<String>>> paramsInColumns = new ArrayList<>();

                List<XWPFTableRow> templRows = table.getRows();

                // удаляем ключ таблицы из templ table заголовка
                replaceTextSegment(
                        table.getRow(0).getTableCells().get(0).getParagraphs().get(0),
                        TABLE_KEYWORD + key + ")",
                        "");

                for (XWPFTableRow templRow : templRows) {
                    Map<Integer, List<String>> dict = new HashMap<>();
                    setReplacementsForColumns(templRow, dict);
                    paramsInColumns.add(dict);
                }

                int rowNum = 1;
                for (Object obj : dataSources.get(key)) {
                    for (int rowInd = 0; rowInd < templRows.size(); rowInd++) {
                        XWPFTableRow newRow = new XWPFTableRow(
                                (CTRow) templRows.get(rowInd).getCtRow().copy(),
                                tables.get(i - 1));
                        replaceTextInRow(obj, newRow, paramsInColumns.get(rowInd), rowNum);
                        // add every row to the previous table
                        tables.get(i - 1).addRow(newRow);
                    }
                    rowNum++;
                }

                cell.removeTable(i);

                // таблица-шаблон удалена, нужно откатить курсор к таблице
                i--;

                // заполнятся таблица без головы
            } else if (table.getText().contains(TABLE_NO_HEAD_KEYWORD)) {
                fillTableNoHead(table, dataSources);
            }
        }
    }

    // заполнятся таблица без головы
    private void fillTableNoHead(XWPFTable table, Map<String, List<Object>> dataSources) {
        // Fills the marked table in place: copies of its template rows are appended once per
        // object, then the template rows are deleted.
        String key = extractKey(table, TABLE_NO_HEAD_KEYWORD);
        if (Objects.isNull(key) || Objects.isNull(dataSources.get(key))) {
            return;
        }

        List<Map<Integer, List<String>>> paramsInColumns = new ArrayList<>();

        List<XWPFTableRow> templRows = table.getRows();

        // удаляем ключ таблицы из templ table заголовка
        replaceTextSegment(
                table.getRow(0).getTableCells().get(0).getParagraphs().get(0),
                TABLE_NO_HEAD_KEYWORD + key + ")",
                "");

        for (XWPFTableRow templRow : templRows) {
            Map<Integer, List<String>> dict = new HashMap<>();
            setReplacementsForColumns(templRow, dict);
            paramsInColumns.add(dict);
        }

        // limit keeps the original template row count, since addRow appends to the same table
        // whose rows are being copied.
        int limit = templRows.size();

        int rowNum = 1;
        // Copies land after the template rows; two template rows and three objects append six
        // rows.
        for (Object obj : dataSources.get(key)) {
            for (int rowInd = 0; rowInd < limit; rowInd++) {
                XWPFTableRow newRow = new XWPFTableRow(
                        (CTRow) templRows.get(rowInd).getCtRow().copy(),
                        table);
                replaceTextInRow(obj, newRow, paramsInColumns.get(rowInd), rowNum);
                // add every row to the same table
                table.addRow(newRow);
            }
            rowNum++;
        }

        // удаляем template генерации
        for (int rowInd = 0; rowInd < limit; rowInd++) {
            // Removing index 0 limit times deletes exactly the template rows, which precede all
            // copies; with an empty list the table ends up with no rows.
            table.removeRow(0);
        }
    }

    private void replaceText(XWPFDocument doc, String originalText, String updatedText) {
        // replace in document paragraphs
        replaceTextInParagraphs(doc.getParagraphs(), originalText, updatedText);

        // replaces in tables, rows, cells, cell paragraphs
        // and nested tables
        for (XWPFTable tbl : doc.getTables()) {
            // Rows are walked by index so that a deleted row can be compensated with r-- below;
            // otherwise the row after it would be skipped.
            for (int r = 0; r < tbl.getRows().size(); r++) {
                XWPFTableRow row = tbl.getRow(r);

                boolean removeRow = false;

                for (XWPFTableCell cell : row.getTableCells()) {
                    // A $DELETE_ROW cell stops the scan of that row, though cells to its left were
                    // already processed, and the row is removed below.
                    if (cell.getText().contains(ROW_REMOVER)) {
                        removeRow = true;
                        break;
                    }
                    // A $CLEAN_CELL cell is emptied instead of replaced; its nested tables are
                    // left for replaceFromDatasources.
                    if (cell.getText().contains(CELL_CLEANER)) {
                        clearTextInParagraphs(cell.getParagraphs());
                    } else {
                        // Cell paragraphs are searched first, then tables nested one level deep in
                        // the cell.
                        replaceTextInParagraphs(cell.getParagraphs(), originalText, updatedText);

                        // nested tables
                        for (XWPFTable cellTbl : cell.getTables()) {
                            for (XWPFTableRow cellRow : cellTbl.getRows()) {
                                for (XWPFTableCell cellInCell : cellRow.getTableCells()) {
                                    replaceTextInParagraphs(cellInCell.getParagraphs(), originalText, updatedText);
                                }
                            }
                        }
                    }
                }
                if (removeRow) {
                    tbl.removeRow(r);
                    r--;
                }
            }
        }
    }

    /**
     * Replaces each occurrence of textToFind, even when Word split it across several runs, putting
     * the replacement into the first run so it keeps that run's formatting. The same start
     * position is passed on each search, so an identical replacement returns at once, as it would
     * be matched again. searchText reports the end character inclusively: in a single run
     * "ab\NAME\cd" the match spans chars 2 to 7, so textBefore is "ab" and textAfter "cd". Runs
     * between the first and last are removed from the highest index down so lower indices do not
     * shift.
     */
    private void replaceTextSegment(XWPFParagraph paragraph, String textToFind, String replacement) {
        if (textToFind.equals(replacement)) {
            return;
        }
        TextSegment segment;
        PositionInParagraph pos = new PositionInParagraph(0, 0, 0);
        while ((segment = paragraph.searchText(textToFind, pos)) != null) {
            XWPFRun beginRun = paragraph.getRuns().get(segment.getBeginRun());
            String textInBeginRun = beginRun.getText(segment.getBeginText());
            String textBefore = textInBeginRun.substring(0, segment.getBeginChar());

            XWPFRun endRun = paragraph.getRuns().get(segment.getEndRun());
            String textInEndRun = endRun.getText(segment.getEndText());
            String textAfter = textInEndRun.substring(segment.getEndChar() + 1);

            if (segment.getEndRun() == segment.getBeginRun()) {
                textInBeginRun = textBefore + replacement + textAfter;
            } else {
                textInBeginRun = textBefore + replacement;
                endRun.setText(textAfter, segment.getEndText());
            }

            beginRun.setText(textInBeginRun, segment.getBeginText());

            for (int runBetween = segment.getEndRun() - 1; runBetween > segment.getBeginRun(); runBetween--) {
                paragraph.removeRun(runBetween);
            }
        }
    }

    /**
     * Each paragraph is searched on its own, so a placeholder split across two paragraphs is not
     * matched.
     */
    private void replaceTextInParagraphs(List<XWPFParagraph> paragraphs, String originalText, String updatedText) {
        paragraphs.forEach(p -> replaceTextSegment(p, originalText, updatedText));
    }

    private void clearTextInParagraphs(List<XWPFParagraph> paragraphs) {
        paragraphs.forEach(this::clearTextInParagraph);
    }

    /**
     * Removes runs from index 0 until none remain, then adds one empty run so the paragraph still
     * holds a run.
     */
    private void clearTextInParagraph(XWPFParagraph paragraph) {
        while (paragraph.getRuns().size() > 0) paragraph.removeRun(0);
        XWPFRun newRun = paragraph.createRun();
        newRun.setText("");
    }

    /**
     * Maps each cell index to the placeholder names in that cell, in order of appearance; the
     * regex takes word characters between backslashes, so cell text "\name\ (\rowNum\)" yields
     * [name, rowNum], and a cell without placeholders maps to an empty list.
     */
    private void setReplacementsForColumns(XWPFTableRow row, Map<Integer, List<String>> paramsInColumns) {

        for (int k = 0; k < row.getTableCells().size(); k++) {
            XWPFTableCell cell = row.getTableCells().get(k);

            Pattern pattern = Pattern.compile("\\\\(\\w+)\\\\"); //  \w+ означает последовательность из одного и более символов слова
            Matcher matcher = pattern.matcher(cell.getText());

            List<String> paramsUsedInCell = new ArrayList<>();
            // цикл по найденным ключевым словам
            while (matcher.find()) {
                paramsUsedInCell.add(matcher.group(1));
            }
            paramsInColumns.put(k, paramsUsedInCell);
        }
    }

    /**
     * Fills each cell of a copied row from obj. A cell is emptied instead when it contains
     * $CLEAN_CELL, or when it has placeholders and obj is null; cells without placeholders are
     * left as copied.
     */
    private void replaceTextInRow(Object obj, XWPFTableRow row, Map<Integer, List<String>> paramsInColumns, Integer rowNum) {
        for (int j = 0; j < row.getTableCells().size(); j++) {

            XWPFTableCell newCell = row.getCell(j);

            if (!newCell.getText().contains(CELL_CLEANER) &&
                    (paramsInColumns.get(j).isEmpty() || !Objects.isNull(obj))) {

                List<XWPFParagraph> paragraphs = newCell.getParagraphs();

                for (int paramInd = 0; paramInd < paramsInColumns.get(j).size(); paramInd++) {

                    Field field = null;


                    String fldName = paramsInColumns.get(j).get(paramInd);
                    String result;
                    try {
                        String datePattern = "dd.MM.uuuu";
                        String dateTimePattern = "dd.MM.uuuu HH:mm:ss";
                        // A name starting with "year" and longer than four characters drops that
                        // prefix and its last character, and a LocalDate is then printed with
                        // pattern uuuu; "yearbornX" reads field born. The placeholder replaced
                        // below still uses the full name.
                        if (fldName.startsWith("year") && fldName.length() > 4) {
                            fldName = fldName.substring(4, fldName.length() - 1);
                            datePattern = "uuuu";
                        }

                        // getDeclaredField finds only fields declared on obj's own class, not
                        // inherited ones; access is opened for the read and closed again
                        // afterwards.
                        field = obj.getClass().getDeclaredField(fldName);
                        field.setAccessible(true);
                        // Values go through String.valueOf with carriage returns turned into
                        // spaces; null gives "", LocalDate uses dd.MM.uuuu or the year pattern,
                        // and LocalDateTime uses dd.MM.uuuu HH:mm:ss.
                        result = String.valueOf(field.get(obj));
                        result = result.replace('\r', ' ');
                        if (Objects.isNull(field.get(obj))) {
                            result = "";
                        } else if (field.get(obj) instanceof LocalDate) {
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern);
                            result = ((LocalDate) field.get(obj)).format(formatter);
                        } else if (field.get(obj) instanceof LocalDateTime) {
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dateTimePattern);
                            result = ((LocalDateTime) field.get(obj)).format(formatter);
                        }
                        field.setAccessible(false);
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        // The counter serves rowNum only when obj has no such field, so a real
                        // rowNum field takes precedence; any other missing field is logged and its
                        // placeholder emptied.
                        if (fldName.equals("rowNum")) {
                            result = String.valueOf(rowNum);
                        } else {
                            log.error(e.getMessage());
                            result = "";
                        }
                    }
                    // If an inserted value brought $CLEAN_CELL into the cell, the remaining
                    // placeholders are left alone and the whole cell is cleared after the loop.
                    if (!newCell.getText().contains(CELL_CLEANER)) {
                        replaceTextInParagraphs(newCell.getParagraphs(), "\\" + paramsInColumns.get(j).get(paramInd) + "\\", result);
                    }
                }
                if (newCell.getText().contains(CELL_CLEANER)) {
                    clearTextInParagraphs(paragraphs);
                }
            } else {
                List<XWPFParagraph> paragraphs = newCell.getParagraphs();
                clearTextInParagraphs(paragraphs);
            }
        }
    }

    // saves the report and opens it with the system's default application
    private void saveFile(String outputName, XWPFDocument doc) throws IOException {
        // Output goes to the reports directory as outputName plus .docx; an existing file of that
        // name is overwritten.
        String filePath = Path.of(settingsService.getReportsDir(), outputName + OUTPUT_EXTENSION).toString();
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            doc.write(out);
        }

        // After writing, the file is handed to the platform opener, cmd /c on Windows, xdg-open on
        // Linux and open on macOS; other systems only save, and the launched process is not waited
        // for.
        if (SystemUtils.IS_OS_WINDOWS) {
            Runtime.getRuntime().exec(new String[]{"cmd", "/c", filePath});

        } else if (SystemUtils.IS_OS_LINUX) {
            Runtime.getRuntime().exec(new String[]{"xdg-open", filePath});

        } else if (SystemUtils.IS_OS_MAC) {
            Runtime.getRuntime().exec(new String[]{"open", filePath});
        }

    }

}
