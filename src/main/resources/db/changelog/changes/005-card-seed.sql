--liquibase formatted sql

-- Hand-keyed classifiers of the personal card that users can only edit, not add to (KL_DATA IS_EDIT -1):
-- a card needs its citizenship (CommonInfoController.validateInput), a family row its kinship
-- (AddressesController.validateFamily). Codes and names after OKIN.
--changeset granvur:005-card-seed splitStatements:true endDelimiter:;
INSERT INTO KNATION (NAT_ID, OKIN, OKIN_NAME) VALUES
    (1, '1', 'Гражданин Российской Федерации'),
    (2, '2', 'Гражданин Российской Федерации и иностранного государства'),
    (3, '3', 'Иностранный гражданин'),
    (4, '4', 'Лицо без гражданства');

INSERT INTO KFSTATE (FST_ID, OKIN, OKIN_NAME) VALUES
    (1, '1', 'Никогда не состоял(а) в браке'),
    (2, '2', 'Состоит в зарегистрированном браке'),
    (3, '3', 'Состоит в незарегистрированном браке'),
    (4, '4', 'Вдовец (вдова)'),
    (5, '5', 'Разведен(а)'),
    (6, '6', 'Разошелся(лась)');

INSERT INTO KFAMTYPE (FT_ID, FT_NAME) VALUES
    (1, 'Муж'),
    (2, 'Жена'),
    (3, 'Сын'),
    (4, 'Дочь'),
    (5, 'Отец'),
    (6, 'Мать'),
    (7, 'Брат'),
    (8, 'Сестра');
