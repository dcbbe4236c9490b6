/*
 * Appends validation messages to FORM6_2015. Each FormValidation row with formId 6 names a target
 * column and an SQL condition, and validateForm6 runs one native update per rule that concatenates
 * the rule's message onto that column for every row matching the condition.
 */
package ru.dalmenix.granvur.repository;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.Query;

import java.util.List;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import ru.dalmenix.granvur.model.FormValidation;

@Repository
public class FormValidationRepository {

    @PersistenceContext
    private EntityManager em;

    private List<FormValidation> getForm6ValRules() {
        return em.createQuery("SELECT FV FROM FormValidation FV WHERE FV.formId = 6", FormValidation.class)
                .getResultList();
    }

    @Transactional
    public void validateForm6() {
        List<FormValidation> rules = getForm6ValRules();
        // All rules run in one transaction, so an exception from any update rolls back the
        // messages already appended by earlier rules.
        for (FormValidation rule: rules) {
            // field name and expression are SQL fragments from the rule table; the message is bound as a value
            String queryStr = String.format("UPDATE FORM6_2015 SET %1$s = CONCAT(COALESCE(%1$s, ''), :message)\n" +
                    "WHERE %2$s\n", rule.getFieldName(), rule.getExpression());
            Query query = em.createNativeQuery(queryStr);
            query.setParameter("message", rule.getMessage());
            query.executeUpdate();
        }
    }
}
