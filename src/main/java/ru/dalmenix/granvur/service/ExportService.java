/*
 * Writes the single organisation record and its related tables from the repositories into files in
 * a given directory, in one of two layouts. export maps each entity list through the current
 * mappers and writes indented UTF-8 JSON files, while exportOld maps through the older mappers and
 * writes CP1251 CSV files, each with a header row. Both methods stop before writing anything when
 * the directory is null or no Org row exists, and each builds its Jackson mapper on first use into
 * a field that later calls reuse. Files are written one after another, so a failure partway leaves
 * the earlier files in place.
 */
package ru.dalmenix.granvur.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.dataformat.csv.CsvGenerator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.model.Org;
import ru.dalmenix.granvur.model.OrgCont;
import ru.dalmenix.granvur.model.Osn;
import ru.dalmenix.granvur.model.Tpdp;
import ru.dalmenix.granvur.model.dto.export_old.Form6Dto;
import ru.dalmenix.granvur.model.dto.export_old.Form6HdrDto;
import ru.dalmenix.granvur.model.dto.export_old.OrgContDto;
import ru.dalmenix.granvur.model.dto.export_old.OrgDto;
import ru.dalmenix.granvur.model.dto.export_old.OrgOsnDto;
import ru.dalmenix.granvur.model.dto.export_old.OrgPaymDto;
import ru.dalmenix.granvur.model.dto.export_old.OrgPerDto;
import ru.dalmenix.granvur.model.mapper.export.Form62015Mapper;
import ru.dalmenix.granvur.model.mapper.export.OrgContMapper;
import ru.dalmenix.granvur.model.mapper.export.OrgMapper;
import ru.dalmenix.granvur.model.mapper.export.OrgOsnMapper;
import ru.dalmenix.granvur.model.mapper.export.TpdpMapper;
import ru.dalmenix.granvur.model.mapper.export_old.Form62015OldMapper;
import ru.dalmenix.granvur.model.mapper.export_old.Form6HdrOldMapper;
import ru.dalmenix.granvur.model.mapper.export_old.OrgContOldMapper;
import ru.dalmenix.granvur.model.mapper.export_old.OrgOldMapper;
import ru.dalmenix.granvur.model.mapper.export_old.TpdpOldMapper;
import ru.dalmenix.granvur.repository.Form62015Repository;
import ru.dalmenix.granvur.repository.OrgContRepository;
import ru.dalmenix.granvur.repository.OrgRepository;
import ru.dalmenix.granvur.repository.OsnRepository;
import ru.dalmenix.granvur.repository.TpdpRepository;

@Service
public class ExportService {
  private static final Logger log = LoggerFactory.getLogger(ExportService.class);

  private final OrgRepository orgRepository;
  private final OrgContRepository orgContRepository;
  private final OsnRepository osnRepository;
  private final TpdpRepository tpdpRepository;
  private final Form62015Repository form62015Repository;

  private final OrgMapper orgMapper;
  private final OrgContMapper orgContMapper;
  private final OrgOsnMapper orgOsnMapper;
  private final TpdpMapper tpdpMapper;
  private final Form62015Mapper form62015Mapper;

  private final OrgOldMapper orgOldMapper;
  private final Form62015OldMapper form62015OldMapper;
  private final OrgContOldMapper orgContOldMapper;
  private final TpdpOldMapper tpdpOldMapper;
  private final Form6HdrOldMapper form6HdrOldMapper;

  /**
   * Left null by the constructor and built on first use by initJsonMapper or initCsvMapper, so a
   * service that only ever runs one export never builds the other mapper.
   */
  private ObjectMapper objectMapper;
  private CsvMapper csvMapper;

  /**
   * Registers JavaTimeModule so java.time fields in the DTOs can be serialised, and turns on
   * indentation so each JSON file is pretty-printed rather than written on one line.
   */
  private void initJsonMapper() {
    objectMapper = JsonMapper.builder().addModule(new JavaTimeModule()).build();
    objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
  }

  private void initCsvMapper() {
    csvMapper = CsvMapper.builder()
        .addModule(new JavaTimeModule())
        .build();
    // With strict checking off, the generator decides on quoting by a quicker test that may quote
    // some values that need no quotes.
    csvMapper.configure(CsvGenerator.Feature.STRICT_CHECK_FOR_QUOTING, false);
  }

  /**
   * Runs all repository reads of one export in a single transaction, so every file reflects the
   * same database state.
   */
  @Transactional
  public void export(File dir) throws IOException {
    if (Objects.isNull(dir)) return;

    // Only the first Org row is exported, so org.json holds a single object rather than an array.
    Optional<Org> org = orgRepository.findFirstBy();
    if (org.isEmpty()) return;

    String dirPath = dir.getAbsolutePath();
    Charset charset = StandardCharsets.UTF_8;
    if (Objects.isNull(objectMapper)) initJsonMapper();

    String orgJSON = objectMapper.writeValueAsString(orgMapper.toOrgDto(org.get()));
    // Files.writeString with no options creates the file or truncates an existing one, so a
    // repeated export into the same directory replaces the earlier output.
    Files.writeString(Path.of(dirPath, "org.json"), orgJSON, charset);

    List<OrgCont> orgConts = orgContRepository.findAll();
    String orgContsJSON = objectMapper.writeValueAsString(
        orgConts.stream().map(orgContMapper::toOrgContDto).toList()
    );
    Files.writeString(Path.of(dirPath, "orgcont.json"), orgContsJSON, charset);

    List<Osn> osns = osnRepository.findAll();
    String osnsJSON = objectMapper.writeValueAsString(
        osns.stream().map(orgOsnMapper::toOrgOsnDto).toList()
    );
    Files.writeString(Path.of(dirPath, "orgosn.json"), osnsJSON, charset);

    // For records with kokved ids 5, 5 and 7 the file gets two entries, one built from both id-5
    // records; groupingBy collects into a HashMap, so the entries follow no sort order, and a null
    // kokved id makes the collector throw.
    List<Tpdp> tpdps = tpdpRepository.findAll();
    // one entry per group of records sharing the same kokved id
    String tpdpsJSON = objectMapper.writeValueAsString(
        tpdps.stream()
            .collect(Collectors.groupingBy(Tpdp::getKokvedId, Collectors.mapping(Function.identity(), Collectors.toList())))
            .values().stream().map(tpdpMapper::toOrgPerDto).toList()
    );
    Files.writeString(Path.of(dirPath, "orgper.json"), tpdpsJSON, charset);

    List<Form62015> form6 = form62015Repository.findAll();
    String form6JSON = objectMapper.writeValueAsString(
        form6.stream().map(form62015Mapper::toForm6Dto).toList()
    );
    Files.writeString(Path.of(dirPath, "form6.json"), form6JSON, charset);
  }

  @Transactional
  public void exportOld(File dir) throws IOException {
    if (Objects.isNull(dir)) return;

    Optional<Org> org = orgRepository.findFirstBy();
    if (org.isEmpty()) return;

    String dirPath = dir.getAbsolutePath();
    // The old layout is encoded in the single-byte CP1251 charset, and Files.writeString throws an
    // IOException if the text holds a character that charset cannot encode.
    Charset charset = Charset.forName("CP1251");
    if (Objects.isNull(csvMapper)) initCsvMapper();

    // Each file gets its own schema built from its DTO's properties, and withUseHeader(true) makes
    // the column names the first line of the file.
    CsvSchema schema = csvMapper.schemaFor(OrgDto.class);
    ObjectWriter writer = csvMapper.writer(schema.withUseHeader(true));
    String orgCSV = writer.writeValueAsString(orgOldMapper.toOrgDto(org.get()));
    Files.writeString(Path.of(dirPath, "org.csv"), orgCSV, charset);

    schema = csvMapper.schemaFor(Form6Dto.class);
    writer = csvMapper.writer(schema.withUseHeader(true));
    List<Form62015> form6 = form62015Repository.findAll();
    String form6CSV = writer.writeValueAsString(
        form6.stream().map(form62015OldMapper::toForm6Dto).toList()
    );
    Files.writeString(Path.of(dirPath, "form6.csv"), form6CSV, charset);

    schema = csvMapper.schemaFor(OrgContDto.class);
    writer = csvMapper.writer(schema.withUseHeader(true));
    List<OrgCont> orgConts = orgContRepository.findAll();
    // Only contacts whose isKont id is below 4 are written: a contact with id 3 is kept, while one
    // with 4 or more is dropped.
    String orgContsCSV = writer.writeValueAsString(orgConts.stream()
        .filter(cont -> cont.getIsKont().getId().intValue() < 4)
        .map(orgContOldMapper::toOrgContDto)
        .toList()
    );
    Files.writeString(Path.of(dirPath, "orgcont.csv"), orgContsCSV, charset);

    schema = csvMapper.schemaFor(OrgPerDto.class);
    writer = csvMapper.writer(schema.withUseHeader(true));
    // Unlike export, which merges records sharing a kokved id, the old layout writes one CSV row
    // per Tpdp record.
    List<Tpdp> tpdps = tpdpRepository.findAll();
    String orgPerCSV = writer.writeValueAsString(tpdps.stream()
        .map(tpdpOldMapper::toOrgPerDto)
        .toList()
    );
    Files.writeString(Path.of(dirPath, "orgper.csv"), orgPerCSV, charset);

    schema = csvMapper.schemaFor(Form6HdrDto.class);
    writer = csvMapper.writer(schema.withUseHeader(true));
    // The header file combines the Org with the single Form62015 row whose cprof id is 1000,
    // looked up directly rather than taken from the list read above.
    Form62015 form6Total = form62015Repository.findByCprofId(1000);
    String form6HdrCSV = writer.writeValueAsString(form6HdrOldMapper.toForm6HdrDto(org.get(), form6Total));
    Files.writeString(Path.of(dirPath, "form6hdr.csv"), form6HdrCSV, charset);

    schema = csvMapper.schemaFor(OrgOsnDto.class);
    writer = csvMapper.writer(schema.withUseHeader(true));
    // orgosn.csv and orgpaym.csv are written from empty lists, so they carry no data rows, only
    // whatever the schema alone produces.
    String orgOsnCSV = writer.writeValueAsString(List.of());
    Files.writeString(Path.of(dirPath, "orgosn.csv"), orgOsnCSV, charset);

    schema = csvMapper.schemaFor(OrgPaymDto.class);
    writer = csvMapper.writer(schema.withUseHeader(true));
    String orgPaymCSV = writer.writeValueAsString(List.of());
    Files.writeString(Path.of(dirPath, "orgpaym.csv"), orgPaymCSV, charset);
  }

  /**
   * Repositories and mappers all arrive through the constructor; the two Jackson mappers are not
   * injected and are built lazily inside the export methods.
   */
  public ExportService(
      final OrgRepository orgRepository,
      final OrgContRepository orgContRepository,
      final OsnRepository osnRepository,
      final TpdpRepository tpdpRepository,
      final Form62015Repository form62015Repository,
      final OrgMapper orgMapper,
      final OrgContMapper orgContMapper,
      final OrgOsnMapper orgOsnMapper,
      final TpdpMapper tpdpMapper,
      final Form62015Mapper form62015Mapper,
      final OrgOldMapper orgOldMapper,
      final Form62015OldMapper form62015OldMapper,
      final OrgContOldMapper orgContOldMapper,
      final TpdpOldMapper tpdpOldMapper,
      final Form6HdrOldMapper form6HdrOldMapper
  ) {
    this.orgRepository = orgRepository;
    this.orgContRepository = orgContRepository;
    this.osnRepository = osnRepository;
    this.tpdpRepository = tpdpRepository;
    this.form62015Repository = form62015Repository;
    this.orgMapper = orgMapper;
    this.orgContMapper = orgContMapper;
    this.orgOsnMapper = orgOsnMapper;
    this.tpdpMapper = tpdpMapper;
    this.form62015Mapper = form62015Mapper;
    this.orgOldMapper = orgOldMapper;
    this.form62015OldMapper = form62015OldMapper;
    this.orgContOldMapper = orgContOldMapper;
    this.tpdpOldMapper = tpdpOldMapper;
    this.form6HdrOldMapper = form6HdrOldMapper;
  }
}
