--liquibase formatted sql

-- Form 6 checks (FormValidationRepository.validateForm6): where EXPRESSION holds for a FORM6_2015 row, MESSAGE is
-- appended to its FIELD_NAME column and the calculator marks that cell. A part never exceeds its whole.
--changeset granvur:005-form-validation splitStatements:true endDelimiter:;
INSERT INTO FORM_VALIDATION (FORM_ID, FIELD_NAME, EXPRESSION, MESSAGE) VALUES
    (6, 'TOTAL_GPZ_VAL', 'TOTAL_GPZ > TOTAL', 'Граждан, пребывающих в запасе, больше общей численности работающих. '),
    (6, 'TOTAL_BRON_VAL', 'TOTAL_BRON > TOTAL_GPZ', 'Забронированных больше, чем граждан, пребывающих в запасе. '),
    (6, 'OFFICER_BRON_VAL', 'OFFICER_BRON > OFFICER_GPZ', 'Забронированных офицеров больше, чем офицеров в запасе. '),
    (6, 'SOLDIER_BRON_VAL', 'SOLDIER_BRON > SOLDIER_GPZ', 'Забронированных прапорщиков, сержантов и солдат больше, чем состоящих в запасе. '),
    (6, 'GODN_B_VAL', 'GODN_B > TOTAL_GPZ', 'Ограниченно годных больше, чем граждан, пребывающих в запасе. '),
    (6, 'MIR_GPP_VAL', 'MIR_GPP > TOTAL', 'Граждан, подлежащих призыву, больше общей численности работающих. '),
    (6, 'MOB_GPP_VAL', 'MOB_GPP > TOTAL', 'Убывающих по мобилизации больше общей численности работающих. '),
    (6, 'MOB_GPZ_VAL', 'MOB_GPZ > MOB_GPP', 'Имеющих мобилизационные предписания больше, чем убывающих по мобилизации. ');
