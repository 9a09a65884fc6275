package app.data.dao;

import static org.junit.Assert.assertEquals;

import app.TestSupport;
import app.model.entity.Category;
import app.model.entity.FavCategory;
import app.model.entity.Word;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer(Files.createTempDirectory("audio").toFile());
        TestSupport.installDictionary(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Each word as "name (description): category: prefix name (note), ...; ". */
    private String lookup(String text) {
        StringBuilder out = new StringBuilder();
        // Each translation is written as prefix then name, and an empty description shows as "()".
        for (Word word : WordDatabase.getInstance(context).lookup(text)) {
            out.append(word.getName()).append(" (").append(word.getDescription()).append(")");
            for (Category category : word.getCategories()) {
                out.append(": ").append(category.getName()).append(":");
                for (Word t : category.getWords()) {
                    out.append(' ').append(t.getPrefix()).append(t.getName()).append(" (").append(t.getDescription()).append(")");
                }
            }
            out.append("; ");
        }
        return out.toString();
    }

    @Test
    public void exactWordWithItsCategoriesAndTranslations() {
        // The lookup ignores case: "hund" finds Hund.
        assertEquals("Haus (n, -es, Häuser): noun: дом (); ", lookup("Haus"));
        assertEquals("Hund (m, -es, -e): noun: собака () пёс (разг.); ", lookup("hund"));
        // ё folds to е on both sides; the prefix is the German article
        assertEquals("ёлка (ж.): noun: dieTanne (); ", lookup("ёлка"));
    }

    @Test
    public void retriesDropOneThenTwoLettersAndLeaveOutWordsWithoutCategories() {
        // haus% finds Haus, Hausaufgabe, Hausflur; Hausflur has no categories
        assertEquals("Haus (n, -es, Häuser): noun: дом (); Hausaufgabe (f, -, -n): noun: домашнее задание (); ",
                lookup("hausx"));
        // hunx% finds nothing, hun% finds Hund
        assertEquals("Hund (m, -es, -e): noun: собака () пёс (разг.); ", lookup("hunxy"));
        // an exact match without categories makes no retry
        assertEquals("", lookup("Hausflur"));
        // A text with no match at any retry gives an empty result.
        assertEquals("", lookup("xyz"));
    }

    @Test
    public void favouriteCategoryComesFirst() {
        assertEquals("schön (adj, adv): adjective: красивый (): adverb: красиво (); ", lookup("schön"));
        // Selects adverb, id 5, through the user-data DAO.
        WordDao.getInstance(context).updateCategorySelected(new FavCategory(5, "adverb", true));
        // a restart: the selection is read when the dictionary opens
        TestSupport.resetSingletons();
        assertEquals("schön (adj, adv): adverb: красиво (): adjective: красивый (); ", lookup("schön"));
    }

    @Test
    public void suggestGivesNamesByFoldedPrefix() {
        WordDatabase db = WordDatabase.getInstance(context);
        // Suggestions are all names that start with the text, in this order; no match gives an
        // empty list.
        assertEquals(Arrays.asList("Haus", "Hausaufgabe", "Hausflur"), db.suggest("Haus"));
        assertEquals(Arrays.asList("ёлка"), db.suggest("ёл"));
        assertEquals(Arrays.asList(), db.suggest("xyz"));
    }
}
