-- dictionary.db (assets/data/), read by the reader's LOCAL_DICTIONARY sheet (app.background.MultiTaskCallable
-- kind 3, DictionaryWord): the tables and columns its four queries read, and a few entries.
PRAGMA user_version = 12;
CREATE TABLE production_dictionary_hg (id INTEGER PRIMARY KEY, hw TEXT, prg TEXT);
CREATE TABLE production_dictionary_posg (id INTEGER PRIMARY KEY, pos TEXT, infg TEXT);
CREATE TABLE production_dictionary_sg (id INTEGER PRIMARY KEY, hg_id INTEGER, pos_id INTEGER);
CREATE TABLE production_dictionary_se (id INTEGER PRIMARY KEY, sg_id INTEGER, def TEXT, exg TEXT);
CREATE TABLE production_dictionary_difblock (id INTEGER PRIMARY KEY, hg_id INTEGER, type TEXT, def TEXT, value TEXT);
CREATE TABLE production_dictionary_phrblock (id INTEGER PRIMARY KEY, hg_id INTEGER, phr TEXT, defg TEXT);
CREATE TABLE production_dictionary_derblock (id INTEGER PRIMARY KEY, hg_id INTEGER, pos_id INTEGER, der TEXT);
INSERT INTO production_dictionary_hg VALUES (1, 'book', '[["US","bʊk"],["UK","bʊk"]]'), (2, 'read', '[["US","riːd"],["UK","riːd"]]');
INSERT INTO production_dictionary_posg VALUES (1, 'n.', '[{"v":"[[\"複數\",\"books\"]]"}]'),
  (2, 'v.', '[{"v":"[[\"過去式\",\"read\"],[\"過去分詞\",\"read\"]]"}]'), (3, 'n.', '[]'), (4, 'adj.', '[]');
INSERT INTO production_dictionary_sg VALUES (1, 1, 1), (2, 1, 2), (3, 2, 2);
INSERT INTO production_dictionary_se VALUES
  (1, 1, '書；書籍', '[{"or":"I am reading a book.","tr":"我在讀一本書。"}]'),
  (2, 2, '預訂', '[{"or":"Book a table for two.","tr":"訂一張兩人桌。"}]'),
  (3, 3, '讀；閱讀', '[{"or":"She reads every night.","tr":"她每晚都閱讀。"}]');
INSERT INTO production_dictionary_difblock VALUES (1, 1, 'syn', '書', '["volume","tome"]'), (2, 2, 'ant', '讀', '["write"]');
INSERT INTO production_dictionary_phrblock VALUES
  (1, 1, 'by the book', '[{"def":"按規矩","exg":[{"or":"He does everything by the book.","tr":"他凡事照規矩來。"}]}]');
INSERT INTO production_dictionary_derblock VALUES (1, 1, 3, 'bookish'), (2, 2, 3, 'reader'), (3, 2, 4, 'readable');
