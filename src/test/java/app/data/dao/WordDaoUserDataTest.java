package app.data.dao;

import static app.model.entity.SortOption.SortType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestSupport;
import app.model.entity.Dictionary;
import app.model.entity.FavCategory;
import app.model.entity.Favorite;
import app.model.entity.FavoriteItem;
import app.model.entity.FavoriteItem.ExerciseType;
import app.model.entity.HistoryItem;
import app.model.entity.SortOption;
import app.model.entity.SortOption.SortType;
import app.model.entity.WordPair;
import app.model.item.ComboItem;
import app.model.item.ListItem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prodict.de.R;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WordDaoUserDataTest {

    private Context ctx;
    private StandInServer server;
    private WordDao dao;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ctx = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(Files.createTempDirectory("audio").toFile());
        dao = WordDao.getInstance(ctx);
        // Flags 0 is OPEN_READWRITE; the handle is used for counting and for the direct UPDATE in
        // the search test.
        db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("user_data").getPath(), null, 0);
    }

    @After
    public void tearDown() {
        // The test's own handle is closed before the DAO's.
        db.close();
        dao.close();
        server.stop();
    }

    @Test
    public void firstUseBuildsUserData() {
        // A fresh install has no words, links, results or history rows.
        assertEquals(0, n("word") + n("word_translation") + n("result") + n("history"));
        // The five default categories exist, none of them selected.
        assertEquals(5, n("favCategories WHERE isSelected=0 AND name IN ('general','noun','verb','adjective','adverb')"));
        List<Favorite> favs = dao.getFavorites();
        assertEquals(1, favs.size());
        assertEquals(ctx.getString(R.string.my_favorites), favs.get(0).getName());
        EnumSet<ExerciseType> types = EnumSet.noneOf(ExerciseType.class);
        for (FavoriteItem l : dao.getLessons(favs.get(0))) {
            assertTrue(l.isLearn());
            types.add(l.getType());
        }
        // Every exercise type has a lesson, and all of them start with learn set.
        assertEquals(EnumSet.allOf(ExerciseType.class), types);
    }

    @Test
    public void favoriteLists() throws Exception {
        String mine = ctx.getString(R.string.my_favorites);
        Favorite home = dao.getLastFavorite();
        Favorite trip = fav("Trip");
        // A new favorite gets eight lesson rows.
        assertEquals(8, n("lesson WHERE favoriteId=" + trip.getId()));
        dao.insertWordPairs(Arrays.asList(pair("hund", "собака"), pair("katze", "кошка")), trip);
        assertEquals(2, find("Trip").getWordCount());
        // The pause separates timestamps, so the updated home becomes the last favorite.
        Thread.sleep(5);
        dao.updateFavorite(new Favorite(home.getId(), "Home", "#222222", "x"));
        Favorite last = dao.getLastFavorite();
        // Id, name, colour and image are joined into one string and compared in a single
        // assertion.
        assertEquals(home.getId() + "Home#222222x", last.getId() + last.getName() + last.getColor() + last.getImage());
        assertEquals("Trip", dao.getFavorite(trip.getId()).getName());
        Thread.sleep(5);
        // An id with no favorite gives a new favorite under the default name with a different id.
        Favorite made = dao.getFavorite(9999);
        assertTrue(made.getId() != 9999);
        assertEquals(mine, made.getName());
        lang(1);
        // Language 1 has no favorites until getLastFavorite creates one.
        assertTrue(dao.getFavorites().isEmpty());
        assertEquals(mine, dao.getLastFavorite().getName());
        assertEquals(1, dao.getFavorites().size());
        lang(0);
        // Back in language 0 there are three: home, Trip and the one made for 9999.
        assertEquals(3, dao.getFavorites().size());
    }

    @Test
    public void deleteFavoriteCascades() {
        Favorite keep = dao.getLastFavorite();
        int g = fav("Gone").getId();
        dao.insertWordPairs(Arrays.asList(pair("hund", "собака")), keep);
        dao.insertWordPairs(Arrays.asList(pair("katze", "кошка"), pair("maus", "мышь")), dao.getFavorite(g));
        // Deleting the list removes its row, its lessons, its results and its words.
        dao.deleteFavorite(g);
        assertEquals(0, n("favorite WHERE id=" + g) + n("lesson WHERE favoriteId=" + g)
                + n("result WHERE idFavorite=" + g) + n("word WHERE favId=" + g));
        // Only keep's one pair remains: 1 translation link, 2 words, 8 result rows per word giving
        // 16, and keep's 8 lessons.
        assertEquals("1 2 16 8", n("word_translation") + " " + n("word") + " " + n("result") + " " + n("lesson"));
    }

    @Test
    public void words() {
        Favorite home = dao.getLastFavorite();
        Dictionary hund = new Dictionary("Hund", "", 1);
        hund.setPrimary(true);
        hund.setTranslations(Arrays.asList(new Dictionary("собака", "", 0)));
        dao.insertWords(Arrays.asList(hund));
        // "HUND" finds the word stored as "Hund", so this lookup ignores case.
        int hundId = dao.findWordIdInFavorite(new Dictionary("HUND", 1), home.getId());
        assertEquals(hundId, dao.findWordByName("Hund").getId());
        // Looking up the Russian translation as a word of this favorite gives -1.
        assertEquals(-1, dao.findWordIdInFavorite(new Dictionary("собака", 0), home.getId()));
        dao.linkTranslation(new Dictionary("Пёс", "", 0), hundId, home.getId());
        Dictionary w = dao.getWordById(hundId);
        // "Пёс" comes back lower-cased as "пёс", listed after the first translation.
        assertEquals("собака пёс", names(w.getTranslations()));
        // The reverse lookup from the translation reaches the German word, reported lower-cased.
        assertEquals("hund", names(dao.getTranslations(dao.findWordByName("пёс"))));
        // Three words at eight result rows each make 24.
        assertEquals(24, n("result WHERE idFavorite=" + home.getId()));
        Favorite other = fav("Other");
        dao.insertWordPairs(Arrays.asList(pair("katze", "кошка")), home);
        // Moving hund takes its two translations and all 24 result rows along; katze stays in
        // home.
        dao.moveWordsToFavorite(Arrays.asList(w), other);
        assertEquals(3, n("word WHERE favId=" + other.getId()));
        assertEquals(24, n("result WHERE idFavorite=" + other.getId()));
        // Deleting the word removes it, its result rows and its links, and its translations leave
        // "Other" as well.
        dao.deleteWord(w);
        assertEquals(0, n("word WHERE favId=" + other.getId()) + n("result WHERE idWord=" + hundId)
                + n("word_translation WHERE idWord=" + hundId));
        dao.deleteWords(Arrays.asList(dao.findWordByName("katze")));
        // Removing katze leaves no words at all, so its translation went with it.
        assertEquals(0, n("word"));
    }

    @Test
    public void searchWordsSortsFiltersAndFolds() {
        Favorite f = dao.getLastFavorite();
        dao.insertWordPairs(Arrays.asList(pair("birne", "груша"), pair("apfel", "яблоко"), pair("zitrone", "лимон")), f);
        int apfel = dao.findWordIdInFavorite(new Dictionary("apfel", 1), f.getId());
        dao.linkTranslation(new Dictionary("яблоня", "", 0), apfel, f.getId());
        // RANDOM as the filter keeps every word in the result.
        List<Dictionary> up = dao.searchWords(f, "", new SortOption(NAME_UP), new SortOption(RANDOM));
        assertEquals("apfel birne zitrone", names(up));
        assertEquals("яблоко яблоня", names(up.get(0).getTranslations()));
        assertEquals("zitrone birne apfel", search("", NAME_DOWN, RANDOM));
        // Date order is insertion order: birne, apfel, zitrone.
        assertEquals("birne apfel zitrone", search("", DATE_UP, RANDOM));
        assertEquals("zitrone apfel birne", search("", DATE_DOWN, RANDOM));
        // The text also matches translations ("груш") and the inside of names ("itro").
        assertEquals("birne", search("груш", NAME_UP, RANDOM));
        assertEquals("zitrone", search("itro", NAME_UP, RANDOM));
        dao.setWordLearned(dao.getWordById(dao.findWordByName("birne").getId()), true);
        // A negative error count, the value two misses produce, is written directly to give
        // zitrone an error state.
        db.execSQL("UPDATE word SET errorCount=-3 WHERE name='zitrone'");
        // LEARN keeps the unlearned words, LEARNED only birne, and ERRORS only the word with a
        // negative count.
        assertEquals("apfel zitrone", search("", NAME_UP, LEARN));
        assertEquals("birne", search("", NAME_UP, LEARNED));
        assertEquals("zitrone", search("", NAME_UP, ERRORS));
    }

    @Test
    public void historyCounts() throws Exception {
        for (String w : new String[]{"haus", "apfel", "zug", "haus"}) {
            // haus is added twice; the pauses give each addition its own time.
            dao.addToHistory(w);
            Thread.sleep(5);
        }
        HistoryItem top = dao.searchHistory(new SortOption(POPULARITY_DOWN), "").get(0);
        // A repeated word is a single entry with count 2, first under POPULARITY_DOWN.
        assertEquals("haus2", top.getName() + top.getCount());
        assertEquals("apfel haus zug", history(NAME_UP, ""));
        assertEquals("zug haus apfel", history(NAME_DOWN, ""));
        // DATE_UP puts haus last: its second addition moved its time after zug's.
        assertEquals("apfel zug haus", history(DATE_UP, ""));
        assertEquals("haus zug apfel", history(DATE_DOWN, ""));
        // The text matches anywhere in the name, so "a" finds apfel and haus.
        assertEquals("apfel haus", history(NAME_UP, "a"));
        lang(1);
        dao.addToHistory("haus");
        // Language 1 keeps its own history, so haus starts there at count 1.
        assertEquals(1, dao.searchHistory(new SortOption(NAME_UP), "").get(0).getCount());
        dao.clearHistory();
        assertEquals("", history(NAME_UP, ""));
        lang(0);
        dao.deleteHistory(dao.searchHistory(new SortOption(NAME_UP), "zug"));
        // clearHistory emptied only language 1; language 0 keeps its entries until zug is deleted.
        assertEquals("apfel haus", history(NAME_UP, ""));
    }

    @Test
    public void favCategories() {
        List<FavCategory> found = dao.searchFavCategories("VERB");
        // Search ignores case and matches inside names, finding both verb and adverb.
        assertEquals("verb adverb", names(found));
        FavCategory adverb = found.get(1);
        adverb.setSelected(true);
        dao.updateCategorySelected(adverb);
        // getFavCategories returns only the selected categories.
        assertEquals("adverb", names(dao.getFavCategories()));
        // A selected category comes first in search results.
        assertEquals("adverb verb", names(dao.searchFavCategories("verb")));
        adverb.setSelected(false);
        dao.updateCategorySelected(adverb);
        assertTrue(dao.getFavCategories().isEmpty());
    }

    @Test(timeout = 20000)
    public void enqueueWords() throws Exception {
        Favorite zoo = fav("Zoo");
        Dictionary katze = new Dictionary("Katze", "", 1);
        katze.setPrimary(true);
        // combo leaves "кот" unselected, so only кошка is stored; the insert runs in the
        // background, and stored polls for it.
        dao.enqueueWords(combo(katze, zoo, "кошка", "кот"));
        stored(katze, zoo, 1);
        // A second enqueue of the same word adds котик, giving two translations.
        dao.enqueueWords(combo(katze, zoo, "котик"));
        stored(katze, zoo, 2);
        // Katze, кошка and котик make three words and 24 result rows.
        assertEquals(3, n("word WHERE favId=" + zoo.getId()));
        assertEquals(24, n("result WHERE idFavorite=" + zoo.getId()));
    }

    @Test(timeout = 20000)
    public void enqueueWordInfo() throws Exception {
        TestSupport.installDictionary(ctx);
        dao.enqueueWordInfo(WordDatabase.getInstance(ctx).lookup("haus").get(0));
        Favorite f = dao.getLastFavorite();
        Dictionary dom = stored(new Dictionary("Haus", 1), f, 1).get(0);
        assertEquals("дом", dom.getName());
        assertEquals(0, dom.getLangId());
        // Two words at eight rows each make 16; after the second enqueue the count is 24.
        assertEquals(16, n("result WHERE idFavorite=" + f.getId()));
        dao.enqueueWordInfo(WordDatabase.getInstance(ctx).lookup("haus").get(0));
        stored(new Dictionary("Haus", 1), f, 2);
        assertEquals(24, n("result WHERE idFavorite=" + f.getId()));
    }

    private List<Dictionary> stored(Dictionary w, Favorite f, int size) throws Exception {
        List<Dictionary> t;
        // A Dictionary carrying only the found id and language 1; before the word exists the id is
        // -1 and the loop keeps polling. There is no limit of its own, so the test timeout stops a
        // wait that never ends.
        while ((t = dao.getTranslations(new Dictionary(dao.findWordIdInFavorite(w, f.getId()), "", "", 1))).size() != size)
            Thread.sleep(20);
        return t;
    }

    private int n(String from) {
        // from is appended as is, so callers can add a WHERE clause.
        Cursor c = db.rawQuery("SELECT count(*) FROM " + from, null);
        c.moveToFirst();
        int r = c.getInt(0);
        c.close();
        return r;
    }

    private void lang(int id) {
        // commit writes synchronously, so the DAO sees the language on its next call.
        ctx.getSharedPreferences("settings", 0).edit().putInt("currentLangId", id).commit();
    }

    private Favorite fav(String name) {
        dao.insertFavorite(new Favorite(name, "#111111", "i"));
        // Returns null if no favorite has the name.
        return find(name);
    }

    private Favorite find(String name) {
        for (Favorite f : dao.getFavorites())
            if (f.getName().equals(name))
                return f;
        return null;
    }

    private static WordPair pair(String word, String translation) {
        return new WordPair(new Dictionary(word, "", 1), new Dictionary(translation, "", 0));
    }

    private static List<ListItem> combo(Dictionary w, Favorite f, String... translations) {
        // The first item pairs the word with its favorite, followed by one translation per string;
        // only "кот" is left unselected.
        List<ListItem> items = new ArrayList<>();
        items.add(new ComboItem(w, f));
        for (String t : translations) {
            Dictionary d = new Dictionary(t, "", 0);
            d.setSelected(!t.equals("кот"));
            items.add(d);
        }
        return items;
    }

    private String search(String text, SortType sort, SortType filter) {
        return names(dao.searchWords(dao.getLastFavorite(), text, new SortOption(sort), new SortOption(filter)));
    }

    private String history(SortType sort, String text) {
        return names(dao.searchHistory(new SortOption(sort), text));
    }

    private static String names(List<?> items) {
        String s = "";
        for (Object o : items)
            s += " " + (o instanceof Dictionary ? ((Dictionary) o).getName()
                    : o instanceof HistoryItem ? ((HistoryItem) o).getName() : ((FavCategory) o).getName());
        return s.trim();
    }
}
