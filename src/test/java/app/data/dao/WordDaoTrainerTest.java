package app.data.dao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.TestSupport;
import app.model.entity.Dictionary;
import app.model.entity.*;
import app.model.entity.FavoriteItem.ExerciseType;
import app.model.entity.SortOption.SortType;

import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import dordelin.alldict.com.base.util.audio.AudioLoader;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prodict.de.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import standin.StandInServer;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WordDaoTrainerTest {

    /** German words with their Russian translations; the stand-in has audio for all but fisch. */
    private static final String[] PAIRS = {"fisch", "рыба", "hund", "собака", "katze", "кошка",
            "maus", "мышь", "vogel", "птица", "pferd", "лошадь", "kuh", "корова"};
    /**
     * Short aliases for the two exercise types used below; LISTEN draws are checked to come with
     * audio, WRITE draws are not.
     */
    private static final ExerciseType WRITE = ExerciseType.WORD_WRITE, LISTEN = ExerciseType.LISTEN_CHOOSE;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the served folder; mp3 puts each file under its "de" subfolder.
     */
    private File audio;
    /**
     * Reassigned when a test restarts the server, so tearDown stops whichever server is running at
     * the end.
     */
    private StandInServer server;
    private WordDao dao;
    /**
     * The favorite returned by getLastFavorite at setup, which receives the seven pairs; id is its
     * id as passed to the draw methods.
     */
    private Favorite fav;
    private int id;

    @Before
    public void setUp() throws Exception {
        // The reset comes before getInstance, so the DAO below is obtained after it for this test.
        TestSupport.resetSingletons();
        audio = tmp.newFolder();
        // Starting at index 2 skips fisch, and the step of 2 visits German words only, so six
        // files are written: hund, katze, maus, vogel, pferd and kuh.
        for (int i = 2; i < PAIRS.length; i += 2) mp3(PAIRS[i]);
        server = TestSupport.startServer(audio);
        dao = WordDao.getInstance(app);
        fav = dao.getLastFavorite();
        id = fav.getId();
        add(fav, PAIRS);
        // Audio is stored by background work, so setup polls until all six words with files show
        // up; await fails after 1000 checks spaced 10 ms apart, about ten seconds.
        await(() -> withAudio(SortType.NAME_UP).size() == 6);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void mp3(String word) throws IOException {
        // The file body is the word's own bytes, so a test can compare loaded audio with
        // "hund".getBytes().
        File f = new File(audio, "de/" + word + ".mp3");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), word.getBytes());
    }

    private void add(Favorite f, String... p) {
        List<WordPair> l = new ArrayList<>();
        // Even indexes are German words with language 1 and odd indexes their Russian translations
        // with language 0; an argument list of odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < p.length; i += 2) l.add(new WordPair(new Dictionary(p[i], 1), new Dictionary(p[i + 1], 0)));
        dao.insertWordPairs(l, f);
    }

    private Favorite newFavorite(String name) {
        dao.insertFavorite(new Favorite(name, "#000000", "x"));
        // Returns the first favorite with exactly that name, or null if none matches; duplicate
        // names are not told apart.
        for (Favorite f : dao.getFavorites()) if (f.getName().equals(name)) return f;
        return null;
    }

    private void set(String key, int value) {
        // commit writes synchronously, so the value is in place before the next DAO call reads it.
        app.getSharedPreferences("settings", 0).edit().putInt(key, value).commit();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns at once.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
        }
    }

    private List<Dictionary> withAudio(SortType sort) {
        return dao.getWordsWithAudio(fav, new SortOption(sort));
    }

    private static List<String> names(List<Dictionary> words) {
        List<String> l = new ArrayList<>();
        for (Dictionary d : words) l.add(d.getName());
        return l;
    }

    /** The seven German words as the trainer draws them for WORD_WRITE (with its result ids). */
    private Map<String, Dictionary> drawAll() {
        Map<String, Dictionary> m = new HashMap<>();
        // Draws until all seven names have been seen; a name drawn again replaces the earlier
        // object, so each entry is its latest draw. The cap of 1000 draws stops a draw that never
        // returns some word from looping forever.
        for (int i = 0; m.size() < 7; i++) {
            assertTrue("drawn: " + m.keySet(), i < 1000);
            Dictionary d = dao.getRandomWord(WRITE, id, true, -1);
            m.put(d.getName(), d);
        }
        return m;
    }

    /**
     * Checks the count on the in-memory word, on the copy read back through searchWords and on
     * that copy's first translation, so both the object update and the database write are covered.
     */
    private void count(Dictionary word, int expected, int translation) {
        assertEquals(expected, word.getErrorCount());
        // Searches by the word's own name, sorted by name ascending, and takes the first hit.
        Dictionary stored = dao.searchWords(fav, word.getName(), new SortOption(SortType.NAME_UP), new SortOption(SortType.RANDOM)).get(0);
        assertEquals(expected, stored.getErrorCount());
        assertEquals(translation, stored.getTranslations().get(0).getErrorCount());
    }

    @Test
    public void lessonsOfferTypesWithInstalledAudioAndKeepTheLearnFlag() {
        List<FavoriteItem> lessons = dao.getLessons(fav);
        assertEquals(8, lessons.size());
        // The flag change is written while ar-EG is the default locale; the finally block restores
        // the locale even if the update throws, so later tests are not affected.
        lessons.get(0).setLearn(false);
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG")); // a locale whose digits are not ASCII
        try {
            dao.updateLessonLearn(lessons.get(0));
        } finally {
            Locale.setDefault(saved);
        }
        set("selectedLangId", 1); // the heard language would be Russian, which has no audio
        // Type and flag are joined into one string per lesson; with the heard language switched,
        // the eight lessons shrink to the five listed and the first still reports false, so the
        // update made under ar-EG was stored.
        List<String> l = new ArrayList<>();
        for (FavoriteItem i : dao.getLessons(fav)) l.add(i.getType() + " " + i.isLearn());
        assertEquals(Arrays.asList("WORD_CHOOSE_TRANS false", "WORD_WRITE_TRANS true", "WORD_WRITE true",
                "LISTEN_CHOOSE_TRANS true", "LISTEN_WRITE_TRANS true"), l);
    }

    @Test
    public void errorWordIsTheLatestMissElseARandomOne() throws Exception {
        // Drawing every word first yields the objects, with their result ids, that markError and
        // the exclude ids need.
        Map<String, Dictionary> w = drawAll();
        dao.markError(w.get("hund"));
        // The pause gives the two misses different times, so katze is clearly the latest.
        Thread.sleep(5);
        dao.markError(w.get("katze"));
        assertEquals("katze", dao.getErrorWord(WRITE, id, true, -1).getName());
        // Excluding katze by its id makes the earlier miss, hund, the answer.
        assertEquals("hund", dao.getErrorWord(WRITE, id, true, w.get("katze").getId()).getName());
        // One correct answer on katze takes it out of the misses, leaving hund as the latest.
        dao.incrementResultCount(w.get("katze"), 1);
        assertEquals("hund", dao.getErrorWord(WRITE, id, true, -1).getName());
        set(WRITE.toString(), 0); // the misses are German: a random Russian word
        assertEquals(0, dao.getErrorWord(WRITE, id, false, -1).getLangId());
        Dictionary heard = dao.getRandomWord(LISTEN, id, true, -1);
        // A heard word is missed and its audio cleared; the ten LISTEN error draws below must each
        // still load audio.
        dao.markError(heard);
        dao.clearAudio(heard);
        for (int i = 0; i < 10; i++)
            assertNotNull(dao.loadAudio(dao.getErrorWord(LISTEN, id, true, -1)).getAudio());
    }

    @Test
    public void randomWordPrefersUnlearnedOnes() {
        Map<String, Dictionary> w = drawAll();
        // Every word except hund and fisch is marked learned, leaving two unlearned words.
        for (Dictionary d : w.values())
            if (!d.getName().equals("hund") && !d.getName().equals("fisch")) dao.setWordLearned(d, true);
        int hund = w.get("hund").getId();
        set(WRITE.toString(), 0);
        for (int i = 0; i < 20; i++) {
            // Only the two unlearned words are drawn; excluding hund leaves fisch as the only one.
            assertTrue(Arrays.asList("hund", "fisch").contains(dao.getRandomWord(WRITE, id, true, -1).getName()));
            assertEquals("fisch", dao.getRandomWord(WRITE, id, true, hund).getName());
            Dictionary heard = dao.getRandomWord(LISTEN, id, true, hund); // fisch has no audio: a learned one
            assertNotEquals("hund", heard.getName());
            assertNotNull(dao.loadAudio(heard).getAudio());
            // Russian draws come only from the translations of the two unlearned words.
            assertTrue(Arrays.asList("собака", "рыба").contains(dao.getRandomWord(WRITE, id, false, -1).getName()));
        }
    }

    @Test
    public void leastAskedWordSkipsMissedAndOftenAskedOnes() {
        Map<String, Dictionary> w = drawAll();
        // kuh gets ten correct answers and hund a miss, so neither may come back as least asked.
        dao.incrementResultCount(w.get("kuh"), 10);
        dao.markError(w.get("hund"));
        int katze = w.get("katze").getId();
        set(WRITE.toString(), 0);
        for (int i = 0; i < 20; i++) {
            String name = dao.getLeastAskedWord(WRITE, id, true, -1).getName();
            assertFalse(name, name.equals("kuh") || name.equals("hund"));
            // The exclude id keeps katze out on every draw.
            assertNotEquals("katze", dao.getLeastAskedWord(WRITE, id, true, katze).getName());
            assertNotNull(dao.loadAudio(dao.getLeastAskedWord(LISTEN, id, true, -1)).getAudio());
            assertEquals(0, dao.getLeastAskedWord(WRITE, id, false, -1).getLangId());
        }
    }

    @Test
    public void choicesAreFourDistinctWithExactlyOneRightOne() throws Exception {
        // "four" holds four distinct names plus "Hund", which differs from hund only in case; the
        // set assertions below show it never turns up as an extra choice.
        Favorite four = newFavorite("four");
        add(four, "hund", "собака", "katze", "кошка", "maus", "мышь", "vogel", "птица", "Hund", "собака");
        int hundId = dao.findWordIdInFavorite(new Dictionary("hund", 1), four.getId());
        // Gives hund a second translation, пёс, so the right Russian answer can be either one.
        dao.linkTranslation(new Dictionary("пёс", 0), hundId, four.getId());
        Dictionary hund = dao.getWordById(hundId);
        Favorite two = newFavorite("two"); // fewer names than four choices: all that there are
        add(two, "hund", "собака", "katze", "кошка");
        Dictionary small = dao.getWordById(dao.findWordIdInFavorite(hund, two.getId()));
        // Collects the right Russian answers seen over 30 rounds; the final assertion expects both
        // translations to have appeared.
        Set<String> right = new HashSet<>();
        // On a thread of its own: the choices loop once ran forever, which @Test(timeout) can't stop.
        FutureTask<Void> draws = new FutureTask<>(() -> {
            for (int i = 0; i < 30; i++) {
                // Names are compared as sets, so the order of the choices does not matter.
                assertEquals(new HashSet<>(Arrays.asList("hund", "katze", "maus", "vogel")),
                        new HashSet<>(names(dao.getRandomWordChoices(hund, four.getId()))));
                Set<String> s = new HashSet<>(names(dao.getRandomWordChoicesByLang(hund, four.getId())));
                // Four distinct Russian choices; removing the three wrong translations must leave
                // exactly one, the right answer.
                assertEquals(4, s.size());
                s.removeAll(Arrays.asList("кошка", "мышь", "птица"));
                assertEquals(1, s.size());
                right.addAll(s);
                // "two" has only two names, so fewer than four choices come back: both names and
                // nothing else.
                assertEquals(new HashSet<>(Arrays.asList("hund", "katze")), new HashSet<>(names(dao.getRandomWordChoices(small, two.getId()))));
                assertEquals(new HashSet<>(Arrays.asList("собака", "кошка")), new HashSet<>(names(dao.getRandomWordChoicesByLang(small, two.getId()))));
            }
            return null;
        });
        Thread t = new Thread(draws);
        // A daemon thread that is still looping after the timeout does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // get rethrows a failed assertion from the task wrapped in ExecutionException and throws
        // TimeoutException after ten seconds, so the test fails either way.
        draws.get(10, TimeUnit.SECONDS);
        assertEquals(new HashSet<>(Arrays.asList("собака", "пёс")), right);
    }

    @Test
    public void resultsStepTheErrorCountAndLearnAtSix() {
        Dictionary hund = drawAll().get("hund");
        // Traced counts: two misses take the count from 0 to -1 and then to -3. After unlearning,
        // three hits and a miss leave 2 and three more hits reach 5. The sixth hit sets 6 on both
        // the word and its first translation and shows the learned toast.
        dao.markError(hund);
        count(hund, -1, 0);
        dao.markError(hund);
        count(hund, -3, 0);
        dao.setWordLearned(hund, false);
        for (int i = 0; i < 3; i++) dao.incrementResultCount(hund, 1);
        dao.markError(hund);
        count(hund, 2, 0);
        for (int i = 0; i < 3; i++) dao.incrementResultCount(hund, 1);
        count(hund, 5, 0);
        // ShadowToast returns null when no toast has been shown, so nothing was announced below
        // six.
        assertNull(ShadowToast.getTextOfLatestToast());
        dao.incrementResultCount(hund, 1);
        count(hund, 6, 6);
        assertEquals(app.getString(R.string.learned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooFewWordsAreToldOnTheActivity() {
        // The dialogs checked below are expected on this live activity; the DAO returned here is
        // not kept.
        WordDao.getInstance(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        assertFalse(dao.hasEnoughWords());
        Favorite small = newFavorite("small");
        add(small, "a", "а", "b", "б", "c", "в");
        assertFalse(dao.hasEnoughWords());
        // The fourth pair added to small is what turns hasEnoughWords true.
        add(small, "d", "г");
        assertTrue(dao.hasEnoughWords());
        // The seven-word list passes both checks, and no dialog is created.
        assertTrue(dao.checkEnoughWords(id, "#ff0000"));
        assertTrue(dao.showAudioMissingDialog(id, "#ff0000"));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(dao.checkEnoughWords(small.getId(), "#ff0000"));
        // Idling the main looper runs the work posted there, so the dialog is showing before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(R.string.add_more_words_to_start_this_exercise),
                ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The colour string "#ff0000" passed to the check ends up as the positive button's text
        // colour, equal to Color.RED.
        assertEquals(Color.RED, d.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor());
        // small's words have no audio files on the server, so the audio check fails too and shows
        // its message.
        assertFalse(dao.showAudioMissingDialog(small.getId(), "#ff0000"));
        shadowOf(Looper.getMainLooper()).idle();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.audio_not_downloaded_message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void audioLoaderFetchesFromTheStandIn() throws Exception {
        assertArrayEquals("hund".getBytes(), AudioLoader.download("de", "hund"));
        assertNull(AudioLoader.download("de", "fisch"));
        // With the server down the download throws IOException, unlike the null returned for a
        // missing file.
        server.stop();
        try {
            AudioLoader.download("de", "hund");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void downloadPassStoresAudioAndThePlayerListsIt() throws Exception {
        // Name order and insertion order of the six words that have audio; fisch never appears
        // because it has no file.
        List<String> up = Arrays.asList("hund", "katze", "kuh", "maus", "pferd", "vogel");
        List<String> date = Arrays.asList("hund", "katze", "maus", "vogel", "pferd", "kuh");
        assertEquals(up, names(withAudio(SortType.NAME_UP)));
        // DATE_UP gives the order in which the pairs were inserted.
        assertEquals(date, names(withAudio(SortType.DATE_UP)));
        Collections.reverse(up);
        Collections.reverse(date);
        assertEquals(up, names(withAudio(SortType.NAME_DOWN)));
        assertEquals(date, names(withAudio(SortType.DATE_DOWN)));
        // RANDOM is checked only as the same set of words.
        assertEquals(new HashSet<>(up), new HashSet<>(names(withAudio(SortType.RANDOM))));
        Dictionary hund = withAudio(SortType.NAME_UP).get(0);
        assertArrayEquals("hund".getBytes(), dao.loadAudio(hund).getAudio());
        set(PlayerActivity.class.getName(), 0);
        // With the value stored under PlayerActivity's class name set to 0, the same query returns
        // an empty list.
        assertTrue(withAudio(SortType.NAME_UP).isEmpty());
        // Clearing one word's audio makes allAudioLoaded false.
        dao.clearAudio(hund);
        assertNull(dao.loadAudio(hund).getAudio());
        assertFalse(dao.allAudioLoaded(id));
        // Adding fisch's file lets a later pass load every word, including the cleared hund.
        mp3("fisch");
        await(() -> WordDao.getInstance(app).allAudioLoaded(id)); // later passes fetch what is missing
        // hund's original bytes are back, so the pass that completed restored it too.
        assertArrayEquals("hund".getBytes(), dao.loadAudio(hund).getAudio());
    }

    @Test
    public void passStoppedByAFailureIsTriedAgainLater() throws Exception {
        // Stopping the server first makes the download for igel fail.
        server.stop();
        // The file is written before the pair is added, so it is there once the server is back.
        mp3("igel");
        add(fav, "igel", "ёж");
        Dictionary igel = dao.findWordByName("igel");
        assertNull(dao.loadAudio(igel).getAudio());
        // Restarted on the same folder and stored in server, so tearDown stops this instance.
        server = TestSupport.startServer(audio);
        // Polls with a fresh getInstance each time until a later pass stores igel's audio.
        await(() -> WordDao.getInstance(app).loadAudio(igel).getAudio() != null);
    }
}
