--liquibase formatted sql

--changeset granvur:002-seed splitStatements:true endDelimiter:;
INSERT INTO EVENT_TYPE (ID, NAME) VALUES
    (1, 'Вход в систему'),
    (2, 'Неудачная попытка входа'),
    (3, 'Выход из системы'),
    (4, 'Создание карточки'),
    (5, 'Удаление карточки'),
    (6, 'Изменение карточки'),
    (7, 'Печать журнала событий'),
    (8, 'Удаление событий');

INSERT INTO KL_FLDGROUPS (GROUP_ID, GROUP_NAME) VALUES
    (1, 'Семейное положение'),
    (2, 'Образование (первое)'),
    (3, 'Образование (второе)'),
    (4, 'Послевузовское образование'),
    (5, 'Подразделение'),
    (6, 'Должность'),
    (7, 'Адрес регистрации'),
    (8, 'Адрес фактического проживания'),
    (9, 'Состояние здоровья');
ALTER TABLE KL_FLDGROUPS ALTER COLUMN GROUP_ID RESTART WITH 10;

INSERT INTO APP_SETTINGS (PARAM_ID, PARAM_NAME, PARAM_VALUE) VALUES
    (1, 'last_login', NULL),
    (2, 'employees-list_columns', NULL);

INSERT INTO APP_SETTINGS_UI (PARAM_ID, PARAM_NAME, PARAM_VALUE) VALUES
    (1, 'replace_med_with_ust', '0'),
    (2, 'insert_from_6_to_18', '0'),
    (3, 'fill_form_10_pencil_flds', '0'),
    (4, 'show_all_uchet_groups', '0'),
    (5, 'komissar_reference', ''),
    (6, 'admin_reference', ''),
    (7, 'reports_folder', ''),
    (8, 'command_300', '');

INSERT INTO KWRANGE (WRNG_ID, WRNG_NAME, STATE, GODN) VALUES (1, 'подлежит призыву', 1, 'А,Б,В,Г,Д');
ALTER TABLE KWRANGE ALTER COLUMN WRNG_ID RESTART WITH 2;

INSERT INTO KWSOST (WSOST_ID, WSOST_NAME, STATE) VALUES
    (11, 'медицинский', 3),
    (13, 'юридический', 3);

INSERT INTO KVOINDOC (VOINDOC_ID, VOINDOC_NAME) VALUES
    (1, 'Военный билет'),
    (3, 'Справка взамен военного билета'),
    (4, 'Удостоверение гражданина, подлежащего призыву на военную службу');

INSERT INTO KWKCHAR (WCH_ID, WCH_NAME) VALUES
    (1, 'Постоянная'),
    (2, 'Временная');

INSERT INTO KWTP_FOR (FOR_ID, FOR_VALUE) VALUES
    (1, 'Основная'),
    (2, 'Совместительство');

INSERT INTO KWKTYPE (WTP_ID, WTP_NAME, WTP_FLAG) VALUES
    (1, 'Основная', 1),
    (2, 'По совместительству', 2);
ALTER TABLE KWKTYPE ALTER COLUMN WTP_ID RESTART WITH 3;

-- 500: student year-of-study posts, counted in row 200 of Form 6
INSERT INTO KCPROF2015 (CPROF_ID, CPROF_NAME, PRINT_NAME, STATE, LINE_NO) VALUES
    (100, 'Руководители', 'Руководители', 0, 1),
    (200, 'Специалисты', 'Специалисты', 0, 2),
    (300, 'Другие служащие', 'Другие служащие', 0, 3),
    (410, 'Квалифицированные рабочие', 'Квалифицированные рабочие', 0, 4),
    (420, 'Неквалифицированные рабочие', 'Неквалифицированные рабочие', 0, 5),
    (500, 'Обучающиеся', 'Обучающиеся', 0, 6);

-- CALCULATE 0: filled from the staff list and the cards; 400 = 410 + 420, 1000 = all rows with CALCULATE 0.
-- COL_B (line code) only on the lines of the printed form.
INSERT INTO FORM6_2015 (CPROF_ID, F6_ID, PRINT_NAME, CALCULATE, COL_B) VALUES
    (100, 1, 'Руководители', 0, 1),
    (200, 1, 'Специалисты', 0, 2),
    (300, 1, 'Другие служащие', 0, 3),
    (400, 1, 'Рабочие', 1, 4),
    (410, 1, 'в том числе квалифицированные рабочие', 0, NULL),
    (420, 1, 'неквалифицированные рабочие', 0, NULL),
    (1000, 1, 'Всего', 1, 5);
UPDATE FORM6_2015 SET TOTAL = 0, TOTAL_GPZ = 0, OFFICER_GPZ = 0, SOLDIER_GPZ = 0, GODN_B = 0, TOTAL_BRON = 0,
    OFFICER_BRON = 0, SOLDIER_BRON = 0, MOB_GPZ = 0, GPP = 0, OFFICER_MOB_GPZ = 0, WARTIME_PLAN = 0, MIR_GPP = 0, MOB_GPP = 0;
ALTER TABLE FORM6_2015 ALTER COLUMN CPROF_ID RESTART WITH 1001;

-- First administrator: login ADMIN (logins are upper-case letters, as the user and connection forms type them), password admin (changed under Администрирование -> Пользователи)
INSERT INTO USERS (ID, LOGIN, FAM, IM, OTCH, HASH, R_ADMIN, R_EXPORT, R_PRINT, R_EDIT) VALUES
    (1, 'ADMIN', 'Администратор', '-', '-', '$2a$10$XppVi13Hd/bSS3NzX72qrO3Ai3/fuKYETye.PvumSNio5wIjbU6ce', TRUE, TRUE, TRUE, TRUE);
ALTER TABLE USERS ALTER COLUMN ID RESTART WITH 2;
CREATE USER IF NOT EXISTS ADMIN PASSWORD 'admin' ADMIN;
