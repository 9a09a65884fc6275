-- Stand-in for the real German-Russian dictionary database (main.<version>.com.prodict.de.db,
-- shipped zipped inside the .obb), which cannot be had here. A small sample with exactly the
-- tables app.data.dao.WordDatabase reads. Build it with:
--   sqlite3 sample.db < stubs/sample-dictionary.sql
-- Ids: German words 1.., Russian words 101.., senses (category rows) 1.. for German words and
-- 21.. for Russian words, category names 1..5.

-- Android opens the file with SQLiteDatabase, which expects this table.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Every word of both languages. casename is the lookup key: name lower-cased with the letter
-- yo folded to ie (the app folds the search text the same way). casename2 is the same key.
CREATE TABLE woord (id INTEGER PRIMARY KEY, name TEXT, deel TEXT, casename TEXT, casename2 TEXT);

-- German words (language id 1)
INSERT INTO woord VALUES (1, 'Haus', 'n, -es, Häuser', 'haus', 'haus');
INSERT INTO woord VALUES (2, 'Hausaufgabe', 'f, -, -n', 'hausaufgabe', 'hausaufgabe');
-- Hausflur has no row in woordcategory: the app must leave it out of its results.
INSERT INTO woord VALUES (3, 'Hausflur', 'm, -es, -e', 'hausflur', 'hausflur');
INSERT INTO woord VALUES (4, 'Hund', 'm, -es, -e', 'hund', 'hund');
INSERT INTO woord VALUES (5, 'Katze', 'f, -, -n', 'katze', 'katze');
INSERT INTO woord VALUES (6, 'Buch', 'n, -es, Bücher', 'buch', 'buch');
INSERT INTO woord VALUES (7, 'gehen', 'v, ging, gegangen', 'gehen', 'gehen');
INSERT INTO woord VALUES (8, 'lesen', 'v, las, gelesen', 'lesen', 'lesen');
INSERT INTO woord VALUES (9, 'groß', 'adj, größer, am größten', 'groß', 'groß');
INSERT INTO woord VALUES (10, 'klein', 'adj', 'klein', 'klein');
INSERT INTO woord VALUES (11, 'Wasser', 'n, -s, -', 'wasser', 'wasser');
INSERT INTO woord VALUES (12, 'Baum', 'm, -es, Bäume', 'baum', 'baum');
INSERT INTO woord VALUES (13, 'Stadt', 'f, -, Städte', 'stadt', 'stadt');
INSERT INTO woord VALUES (14, 'schön', 'adj, adv', 'schön', 'schön');
INSERT INTO woord VALUES (15, 'Tanne', 'f, -, -n', 'tanne', 'tanne');

-- Russian words (language id 0)
INSERT INTO woord VALUES (101, 'дом', 'м.', 'дом', 'дом');
INSERT INTO woord VALUES (102, 'домашнее задание', 'с.', 'домашнее задание', 'домашнее задание');
INSERT INTO woord VALUES (103, 'собака', 'ж.', 'собака', 'собака');
INSERT INTO woord VALUES (104, 'кошка', 'ж.', 'кошка', 'кошка');
INSERT INTO woord VALUES (105, 'книга', 'ж.', 'книга', 'книга');
INSERT INTO woord VALUES (106, 'идти', 'несов.', 'идти', 'идти');
INSERT INTO woord VALUES (107, 'читать', 'несов.', 'читать', 'читать');
INSERT INTO woord VALUES (108, 'большой', 'прил.', 'большой', 'большой');
INSERT INTO woord VALUES (109, 'маленький', 'прил.', 'маленький', 'маленький');
INSERT INTO woord VALUES (110, 'вода', 'ж.', 'вода', 'вода');
INSERT INTO woord VALUES (111, 'дерево', 'с.', 'дерево', 'дерево');
INSERT INTO woord VALUES (112, 'город', 'м.', 'город', 'город');
INSERT INTO woord VALUES (113, 'красивый', 'прил.', 'красивый', 'красивый');
INSERT INTO woord VALUES (114, 'красиво', 'нареч.', 'красиво', 'красиво');
-- Names with the letter yo: the key has ie instead.
INSERT INTO woord VALUES (115, 'ёлка', 'ж.', 'елка', 'елка');
INSERT INTO woord VALUES (116, 'пёс', 'м.', 'пес', 'пес');
-- домик has no row in woordcategory: the app must leave it out of its results.
INSERT INTO woord VALUES (117, 'домик', 'м.', 'домик', 'домик');

-- Category names, in English (the app's user keeps favourite categories by these names).
CREATE TABLE categorynamen (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO categorynamen VALUES (1, 'noun');
INSERT INTO categorynamen VALUES (2, 'verb');
INSERT INTO categorynamen VALUES (3, 'adjective');
INSERT INTO categorynamen VALUES (4, 'adverb');
INSERT INTO categorynamen VALUES (5, 'general');

-- One row per sense of a word, pointing at its name in categorynamen.
CREATE TABLE category (id INTEGER PRIMARY KEY, nameid INTEGER);
-- senses of German words
INSERT INTO category VALUES (1, 1);
INSERT INTO category VALUES (2, 1);
INSERT INTO category VALUES (3, 1);
INSERT INTO category VALUES (4, 1);
INSERT INTO category VALUES (5, 1);
INSERT INTO category VALUES (6, 2);
INSERT INTO category VALUES (7, 2);
INSERT INTO category VALUES (8, 3);
INSERT INTO category VALUES (9, 3);
INSERT INTO category VALUES (10, 1);
INSERT INTO category VALUES (11, 1);
INSERT INTO category VALUES (12, 1);
INSERT INTO category VALUES (13, 3);
INSERT INTO category VALUES (14, 4);
INSERT INTO category VALUES (15, 1);
-- senses of Russian words
INSERT INTO category VALUES (21, 1);
INSERT INTO category VALUES (22, 5);
INSERT INTO category VALUES (23, 1);
INSERT INTO category VALUES (24, 1);
INSERT INTO category VALUES (25, 1);
INSERT INTO category VALUES (26, 2);
INSERT INTO category VALUES (27, 2);
INSERT INTO category VALUES (28, 3);
INSERT INTO category VALUES (29, 3);
INSERT INTO category VALUES (30, 1);
INSERT INTO category VALUES (31, 1);
INSERT INTO category VALUES (32, 1);
INSERT INTO category VALUES (33, 3);
INSERT INTO category VALUES (34, 4);
INSERT INTO category VALUES (35, 1);
INSERT INTO category VALUES (36, 1);

-- Links a word to its senses. idCategory holds the category id ENCODED: the Base64 text of the
-- decimal id string, e.g. 1 is 'MQ==', 12 is 'MTI=', 21 is 'MjE=' (printf '%s' 12 | base64).
-- The app decodes it with Base64 before looking the category up.
CREATE TABLE woordcategory (idWoord INTEGER, idCategory TEXT);
-- Haus: 1
INSERT INTO woordcategory VALUES (1, 'MQ==');
-- Hausaufgabe: 2
INSERT INTO woordcategory VALUES (2, 'Mg==');
-- Hund: 3
INSERT INTO woordcategory VALUES (4, 'Mw==');
-- Katze: 4
INSERT INTO woordcategory VALUES (5, 'NA==');
-- Buch: 5
INSERT INTO woordcategory VALUES (6, 'NQ==');
-- gehen: 6
INSERT INTO woordcategory VALUES (7, 'Ng==');
-- lesen: 7
INSERT INTO woordcategory VALUES (8, 'Nw==');
-- groß: 8
INSERT INTO woordcategory VALUES (9, 'OA==');
-- klein: 9
INSERT INTO woordcategory VALUES (10, 'OQ==');
-- Wasser: 10
INSERT INTO woordcategory VALUES (11, 'MTA=');
-- Baum: 11
INSERT INTO woordcategory VALUES (12, 'MTE=');
-- Stadt: 12
INSERT INTO woordcategory VALUES (13, 'MTI=');
-- schön: two senses, 13 (adjective) and 14 (adverb)
INSERT INTO woordcategory VALUES (14, 'MTM=');
INSERT INTO woordcategory VALUES (14, 'MTQ=');
-- Tanne: 15
INSERT INTO woordcategory VALUES (15, 'MTU=');
-- дом: 21
INSERT INTO woordcategory VALUES (101, 'MjE=');
-- домашнее задание: 22
INSERT INTO woordcategory VALUES (102, 'MjI=');
-- собака: 23
INSERT INTO woordcategory VALUES (103, 'MjM=');
-- кошка: 24
INSERT INTO woordcategory VALUES (104, 'MjQ=');
-- книга: 25
INSERT INTO woordcategory VALUES (105, 'MjU=');
-- идти: 26
INSERT INTO woordcategory VALUES (106, 'MjY=');
-- читать: 27
INSERT INTO woordcategory VALUES (107, 'Mjc=');
-- большой: 28
INSERT INTO woordcategory VALUES (108, 'Mjg=');
-- маленький: 29
INSERT INTO woordcategory VALUES (109, 'Mjk=');
-- вода: 30
INSERT INTO woordcategory VALUES (110, 'MzA=');
-- дерево: 31
INSERT INTO woordcategory VALUES (111, 'MzE=');
-- город: 32
INSERT INTO woordcategory VALUES (112, 'MzI=');
-- красивый: 33
INSERT INTO woordcategory VALUES (113, 'MzM=');
-- красиво: 34
INSERT INTO woordcategory VALUES (114, 'MzQ=');
-- ёлка: 35
INSERT INTO woordcategory VALUES (115, 'MzU=');
-- пёс: 36
INSERT INTO woordcategory VALUES (116, 'MzY=');

-- The translations of each sense: idwoord is the translated word's woord.id, vooromschrijving a
-- prefix shown before it (the German article when translating into German, '' otherwise),
-- Omschrijving a short note.
CREATE TABLE categorywoord (idCategory INTEGER, idwoord INTEGER, vooromschrijving TEXT, Omschrijving TEXT);
-- German to Russian
INSERT INTO categorywoord VALUES (1, 101, '', '');
INSERT INTO categorywoord VALUES (2, 102, '', '');
-- Hund has two translations
INSERT INTO categorywoord VALUES (3, 103, '', '');
INSERT INTO categorywoord VALUES (3, 116, '', 'разг.');
INSERT INTO categorywoord VALUES (4, 104, '', '');
INSERT INTO categorywoord VALUES (5, 105, '', '');
INSERT INTO categorywoord VALUES (6, 106, '', 'пешком');
INSERT INTO categorywoord VALUES (7, 107, '', '');
INSERT INTO categorywoord VALUES (8, 108, '', '');
INSERT INTO categorywoord VALUES (9, 109, '', '');
INSERT INTO categorywoord VALUES (10, 110, '', '');
INSERT INTO categorywoord VALUES (11, 111, '', '');
INSERT INTO categorywoord VALUES (12, 112, '', '');
INSERT INTO categorywoord VALUES (13, 113, '', '');
INSERT INTO categorywoord VALUES (14, 114, '', '');
INSERT INTO categorywoord VALUES (15, 115, '', '');
-- Russian to German
INSERT INTO categorywoord VALUES (21, 1, 'das', '');
INSERT INTO categorywoord VALUES (22, 2, 'die', 'Schule');
INSERT INTO categorywoord VALUES (23, 4, 'der', '');
INSERT INTO categorywoord VALUES (24, 5, 'die', '');
INSERT INTO categorywoord VALUES (25, 6, 'das', '');
INSERT INTO categorywoord VALUES (26, 7, '', '');
INSERT INTO categorywoord VALUES (27, 8, '', '');
INSERT INTO categorywoord VALUES (28, 9, '', '');
INSERT INTO categorywoord VALUES (29, 10, '', '');
INSERT INTO categorywoord VALUES (30, 11, 'das', '');
INSERT INTO categorywoord VALUES (31, 12, 'der', '');
INSERT INTO categorywoord VALUES (32, 13, 'die', '');
INSERT INTO categorywoord VALUES (33, 14, '', '');
INSERT INTO categorywoord VALUES (34, 14, '', '');
INSERT INTO categorywoord VALUES (35, 15, 'die', '');
INSERT INTO categorywoord VALUES (36, 4, 'der', 'umgangssprachlich');

-- For test writers: what WordDatabase.lookup(text) returns on this sample
-- (word: category name: prefix + translation (note), ...).
--   "haus"     exact casename match, one word:
--              Haus (id 1, 'n, -es, Häuser'): noun: дом
--   "Haus"     the same (the search text is lower-cased first).
--   "hausx"    no exact match, so casename LIKE 'haus%' (LIMIT 10) finds ids 1, 2, 3, and
--              Hausflur (3) is dropped for having no categories:
--              Haus: noun: дом
--              Hausaufgabe (id 2): noun: домашнее задание
--   "ёлка" and "елка"   both fold to 'елка', an exact match:
--              ёлка (id 115, 'ж.'): noun: die Tanne
--   "пёс" / "пес"       пёс (id 116): noun: der Hund (umgangssprachlich)
--   "ЁЛКА"     an EMPTY list: the app folds only the small letter yo, before lower-casing, so the
--              text becomes 'ёлка', which no casename holds.
--   "Hausflur" and "домик"   exact match on a word without categories: the exact query found
--              a row, so no prefix retry is made, and the word is dropped: an EMPTY list.
--   "домx"     LIKE 'дом%' finds дом (101), домашнее задание (102), домик (117, dropped):
--              дом: noun: das Haus
--              домашнее задание: general: die Hausaufgabe (Schule)
--   "Hund"     Hund (id 4): noun with two translations: собака, пёс (разг.)
--   "schön"    schön (id 14): two categories, adjective: красивый, adverb: красиво
--   "xyz"      nothing matches, not even 'x%': an empty list.
-- suggest(text) does not look at categories: suggest("haus") gives Haus, Hausaufgabe, Hausflur.
-- countWords() gives 32.
