/*
 * Robolectric tests of the search screen in MainActivity with a dictionary installed. They cover
 * suggestions while typing, search by the keyboard action, picking a suggestion, the not-found
 * message and the About screen opened from the toolbar menu. Before each test, setUp clears
 * singletons, starts a local HTTP server, installs the dictionary and only then builds the
 * activity. tearDown stops the server. Every check on a looked-up word reads tvResult through
 * result().
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.TestSupport;
import app.data.dao.WordDao;
import app.model.entity.HistoryItem;
import app.model.entity.SortOption;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prodict.de.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /**
     * The application context is used both to install the dictionary and to query WordDao for
     * history.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started anew in each setUp and stopped in tearDown, so no server thread outlives a test.
     */
    private StandInServer server;
    private MainActivity activity;
    private AutoCompleteTextView searchView;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Files.createTempDirectory makes a new, empty directory for every test, so the server
        // starts with no files in it.
        server = TestSupport.startServer(Files.createTempDirectory("audio").toFile());
        // Must come before the activity is built; otherwise MainActivity hands off to
        // InstallDataBase, as MainActivityTest shows.
        TestSupport.installDictionary(context);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        searchView = activity.findViewById(R.id.etSearch);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the entry text for a found word, or the not-found message, as the screen shows it.
     */
    private String result() {
        return ((TextView) activity.findViewById(R.id.tvResult)).getText().toString();
    }

    @Test
    public void typingSuggestsAndSearchActionShowsWordAndKeepsHistory() {
        // The prefix Hun has exactly one match, Hund, so the adapter holds a single row.
        searchView.setText("Hun");
        ListAdapter adapter = searchView.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("Hund", adapter.getItem(0));
        // getView with a fresh parent inflates a drop-down row, which checks that the row layout
        // puts the word into tvDropDownName.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Hund", ((TextView) row.findViewById(R.id.tvDropDownName)).getText().toString());

        searchView.setText("Hund");
        // The search keyboard action runs the lookup. The entry prints the headword with its
        // grammar, then the part of speech indented by two spaces, then each translation indented
        // by four.
        searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Hund m, -es, -e\n  noun\n    собака\n    пёс разг.", result());
        // Sorted by name ascending with an empty filter. Only one item is expected: the typed
        // prefix Hun added no history, and the search added Hund once.
        List<HistoryItem> history = WordDao.getInstance(context).searchHistory(new SortOption(SortOption.SortType.NAME_UP), "");
        assertEquals(1, history.size());
        assertEquals("Hund", history.get(0).getName());
    }

    @Test
    public void pickingSuggestionSearchesIt() {
        // Lowercase haus still yields suggestions, and Hausaufgabe is expected at index 1 of the
        // list.
        searchView.setText("haus");
        searchView.showDropDown();
        // showing posts a reset of the selection: let it run before selecting
        shadowOf(Looper.getMainLooper()).idle();
        searchView.setListSelection(1);
        // performCompletion puts the selected suggestion into the field, and that alone must
        // trigger the lookup checked below.
        searchView.performCompletion();
        assertEquals("Hausaufgabe", searchView.getText().toString());
        assertEquals("Hausaufgabe f, -, -n\n  noun\n    домашнее задание", result());
    }

    @Test
    public void unknownWordIsNotFound() {
        searchView.setText("xyz");
        searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The expected text is built from the same not_found resource with the query as its
        // argument, so the test does not depend on the resource wording.
        assertEquals(activity.getString(R.string.not_found, "xyz"), result());
    }

    @Test
    public void menuOpensAboutWithItsTextAndLinks() {
        // Lets posted main-thread work run so that the toolbar menu is filled before getItem(0)
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem about = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(0);
        assertEquals("About", about.getTitle().toString());
        // Selecting the item directly only queues the start of AboutActivity, which the next line
        // reads back.
        activity.onOptionsItemSelected(about);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        // Building AboutActivity from the captured intent gives it whatever extras MainActivity
        // put there.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        String text = ((TextView) screen.findViewById(R.id.tbAboutText)).getText().toString();
        // The text is passed as the assertion message so that a mismatch shows the actual About
        // text. The expected sentence includes the word count 32.
        assertTrue(text, text.startsWith("This is a very useful Russian - German and German - Russian dictionary, which contains 32 words."));
        assertEquals("\n\nGerman Russian Dictionary v1.0\n", ((TextView) screen.findViewById(R.id.versie)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvWithOutAds).getVisibility());
        assertNotNull(((Toolbar) screen.findViewById(R.id.toolbar)).getLogo());

        // The privacy link must open a browser view of the URL held in the privacy_policy_url
        // resource.
        screen.findViewById(R.id.nav_privacy_policy).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(screen.getString(R.string.privacy_policy_url)), link.getData());
    }
}
