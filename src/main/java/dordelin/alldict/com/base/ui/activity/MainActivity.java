/*
 * Runs the search screen. It loads the stored settings first, and if the installed dictionary file
 * is absent it starts InstallDataBase and finishes before any layout is set. Otherwise typing
 * refreshes the dropdown from WordDatabase.suggest. Picking a suggestion or pressing the
 * keyboard's search action runs search, which stores the text in history through WordDao, looks it
 * up in WordDatabase and writes an indented plain-text result. The options menu has a single About
 * entry.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.util.DatabaseImporter;
import dordelin.alldict.com.base.util.InstallConfig;

import app.data.dao.WordDao;
import app.data.dao.WordDatabase;
import app.model.entity.Category;
import app.model.entity.Word;
import app.ui.dropdown.WordAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prodict.de.R;

import java.util.ArrayList;

/**
 * The search screen; without an installed dictionary it hands on to the install screen.
 */
public class MainActivity extends AppCompatActivity {

    private WordAdapter adapter;
    private AutoCompleteTextView searchView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the file check, because the importer's constructor is what sets
        // InstallConfig.databaseFile, from the stored path or the default dictionary.db path.
        DatabaseImporter.getInstance(this);
        if (!InstallConfig.databaseFile.exists()) {
            startActivity(new Intent(this, InstallDataBase.class));
            finish();
            // Returning here means no views are set up on the finishing activity, so the view
            // fields stay null.
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        resultView = findViewById(R.id.tvResult);
        searchView = findViewById(R.id.etSearch);
        // Starts empty; the text listener below fills it on each change.
        adapter = new WordAdapter(this, new ArrayList<String>());
        searchView.setAdapter(adapter);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before the view filters the adapter, so the dropdown shows these items.
                adapter.setItems(WordDatabase.getInstance(MainActivity.this).suggest(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field's text, which by this point the view has replaced with the
                // chosen suggestion.
                search(searchView.getText().toString());
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For other actions, returning false lets the view's default handling run.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                search(v.getText().toString());
                return true;
            }
        });
    }

    /**
     * Shows each word found with its categories and their words, and keeps the search in the
     * history.
     */
    private void search(String text) {
        searchView.dismissDropDown();
        WordDao.getInstance(this).addToHistory(text);
        ArrayList<Word> words = WordDatabase.getInstance(this).lookup(text);
        // At this point the text is already in the history, and the not_found string shows it back
        // to the user; lookup must return a list, not null.
        if (words.isEmpty()) {
            resultView.setText(getString(R.string.not_found, text));
            return;
        }
        StringBuilder result = new StringBuilder();
        for (Word word : words) {
            appendLine(result, "", word.getName(), word.getTranscription(), word.getDescription());
            // Categories and their word lists are iterated without null checks, so every word that
            // is found must have both set.
            for (Category category : word.getCategories()) {
                appendLine(result, "  ", category.getName());
                for (Word translation : category.getWords()) {
                    appendLine(result, "    ", translation.getPrefix(), translation.getName(), translation.getDescription());
                }
            }
        }
        // The trim drops the newline that the last appendLine leaves.
        resultView.setText(result.toString().trim());
    }

    /**
     * Joins the non-empty parts with single spaces after the indent and ends the line with a
     * newline, skipping null and empty parts. For example, the indent "    " with the parts (null,
     * "Haus", "") gives "    Haus\n"; if every part is skipped, the line holds only the indent.
     */
    private static void appendLine(StringBuilder result, String indent, String... parts) {
        StringBuilder line = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                line.append(line.length() > 0 ? " " : "").append(part);
            }
        }
        result.append(indent).append(line).append('\n');
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only item, added without an id.
        menu.add(R.string.about);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item opens the About screen, since the menu holds only one.
        startActivity(new Intent(this, AboutActivity.class));
        return true;
    }
}
