/*
 * Checks DictionaryRepository.loadDictionaries against rows written straight into its SQLite
 * tables, where a book row in woordenboek lists its chapters in the disc column and word rows in
 * woord point to it through wbId. The first test writes through DictionaryDbHelper and expects
 * only a book with a name, a disc and words to come back, lower-cased, with its disc split into
 * children. The second builds a version-3 database by hand holding two identical books and expects
 * only one after opening.
 */
package app.data.dao;

import static org.junit.Assert.assertEquals;

import app.model.entity.Dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryRepositoryTest {

    @Test
    public void loadDictionariesSplitsDiscAndLeavesOutIncompleteBooks() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DictionaryDbHelper(ctx).getWritableDatabase();
        // Two chapters separated by a comma and two words: the only book expected back, because
        // the next three lack a name, a disc or words.
        book(db, "Reise", "Kapitel 1, Kapitel 2", 2);
        book(db, "", "Kapitel 3", 1);
        book(db, "Leer", "", 1);
        book(db, "Ohne", "Kapitel 4", 0);
        List<Dictionary> books = new DictionaryRepository(ctx).loadDictionaries();
        assertEquals(1, books.size());
        Dictionary d = books.get(0);
        // Expects the book's transcription to come from its word rows, each stored with "tr", and
        // its langId from taalId "1".
        assertEquals("reise tr 1", d.getName() + " " + d.getTranscription() + " " + d.getLangId());
        // Reflection reads the children field, for which Dictionary has no getter.
        Field f = Dictionary.class.getDeclaredField("children");
        f.setAccessible(true);
        List<Dictionary> children = (List<Dictionary>) f.get(d);
        assertEquals(2, children.size());
        assertEquals("kapitel 1|kapitel 2", children.get(0).getName() + "|" + children.get(1).getName());
    }

    @Test
    public void upgradeKeepsOneOfTwinBooks() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getDatabasePath("woordenboek_db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("woordenboek_db"), null);
        db.execSQL("CREATE TABLE woordenboek (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, taalId text, count INTEGER, geleerd INTEGER DEFAULT 0, disc text DEFAULT '')");
        db.execSQL("CREATE TABLE woord (id INTEGER PRIMARY KEY AUTOINCREMENT, wbId integer, name TEXT, transcription TEXT, omschrijving TEXT)");
        book(db, "Reise", "Kapitel 1", 2);
        book(db, "Reise", "Kapitel 1", 2);
        // Marks the file as schema version 3, so opening it through the repository starts from
        // that version.
        db.setVersion(3);
        db.close();
        List<Dictionary> books = new DictionaryRepository(ctx).loadDictionaries();
        assertEquals(1, books.size());
        assertEquals("reise", books.get(0).getName());
    }

    /**
     * Inserts one book with taalId "1" and count equal to words, then that many word rows named
     * w0, w1 and so on, each with transcription "tr" and linked to the new book by its row id.
     */
    private static void book(SQLiteDatabase db, String name, String disc, int words) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("disc", disc);
        v.put("taalId", "1");
        v.put("count", words);
        long id = db.insert("woordenboek", null, v);
        for (int i = 0; i < words; i++) {
            v = new ContentValues();
            v.put("wbId", id);
            v.put("name", "w" + i);
            v.put("transcription", "tr");
            db.insert("woord", null, v);
        }
    }
}
