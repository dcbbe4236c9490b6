/*
 * Exposes form 6 operations as thin calls onto two repositories: saving a row, clearing data or
 * validation columns, running the fill and summary queries, and running validation. getForm6List
 * recomputes the summaries before reading, so callers get totals that match the current rows,
 * sorted by cprof id ascending.
 */
package ru.dalmenix.granvur.service;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.Form62015;
import ru.dalmenix.granvur.repository.Form62015Repository;
import ru.dalmenix.granvur.repository.FormValidationRepository;

@Service
public class Form6CalculatorService {
  private static final Logger log = LoggerFactory.getLogger(Form6CalculatorService.class);

  private final Form62015Repository form62015Repository;
  private final FormValidationRepository formValidationRepository;

  /**
   * Any failure is logged and rethrown as an unchecked RuntimeException built from the message
   * alone, so callers receive the text but not the original exception as its cause.
   */
  public void save(Form62015 form6) {
    try {
      form62015Repository.save(form6);
    } catch (Exception e) {
      log.error(e.getMessage());
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * The summary updates and the read share one transaction, so the returned list already holds the
   * values that autoFillSummaries has just written.
   */
  @Transactional
  public List<Form62015> getForm6List() {
    autoFillSummaries();
    return form62015Repository.findAllByOrderByCprofIdAsc();
  }

  public void clearAll() {
    form62015Repository.clearAll();
  }

  public void clearValidationCols() {
    form62015Repository.clearValidationCols();
  }

  /**
   * The three fill queries run one after another in this order, each as a separate repository call
   * with no transaction declared on this method.
   */
  public void autoFill() {
    form62015Repository.autoFillTotal();
    form62015Repository.autoFillWartimePlan();
    form62015Repository.autoFillFromPersCard();
  }

  public void autoFillSummaries() {
    form62015Repository.autoFillVerticalSummaries();
    form62015Repository.autoFillWorkSummary();
    form62015Repository.autoFillTotalSummary();
  }

  public void validate() {
    formValidationRepository.validateForm6();
  }

  public Form6CalculatorService(
      final Form62015Repository form62015Repository,
      final FormValidationRepository formValidationRepository
  ) {
    this.form62015Repository = form62015Repository;
    this.formValidationRepository = formValidationRepository;
  }
}
