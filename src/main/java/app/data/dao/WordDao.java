/*
 * Keeps one shared access object over a writable SQLite database that stores word lists
 * ("favorites") per current language, their lessons, words linked to translations through
 * word_translation, one result row per word and exercise type, search history and favorite
 * categories. New words always go through insertWord, then insertTranslation for links and
 * createResults for the per-type result rows that the exercise pickers join on. getInstance starts
 * a background download of missing word audio, guarded by the volatile loading flag; close waits
 * for that flag to clear and then sets it so no new download starts. getLeastAskedWord and
 * getErrorWord fall back to getRandomWord when their queries find nothing, and errorCount on a
 * word serves as progress, with 6 meaning learned.
 */
package app.data.dao;

import app.model.entity.Dictionary;
import app.model.entity.FavCategory;
import app.model.entity.Favorite;
import app.model.entity.FavoriteItem;
import app.model.entity.HistoryItem;
import app.model.entity.SortOption;
import app.model.entity.Word;
import app.model.entity.WordPair;

import app.model.item.ComboItem;
import app.model.item.ListItem;

import dordelin.alldict.com.base.ui.activity.PlayerActivity;
import dordelin.alldict.com.base.util.DatabaseImporter;
import dordelin.alldict.com.base.util.ExerciseHelper;
import dordelin.alldict.com.base.util.InstallConfig;
import dordelin.alldict.com.base.util.audio.AudioLoader;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.prodict.de.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * All SQL here is built on the one database handle; id, type and language values are concatenated
 * into the statements, and names go through InstallConfig.escape before being quoted.
 */
public class WordDao {

    /**
     * Created lazily by getInstance and replaced by reopen; access to it is not synchronized.
     */
    private static WordDao instance;
    /**
     * Opened writable in the constructor and closed only by close; after close, getInstance keeps
     * returning this same object until reopen replaces it.
     */
    private SQLiteDatabase database;
    /**
     * Overwritten on every getInstance call, so dialogs, string lookups and DatabaseImporter calls
     * use whichever context was passed last.
     */
    private Context context;
    /**
     * True while the audio download thread runs, and left true after close so no new download
     * starts; volatile so the background thread's reset is seen by getInstance and by the wait
     * loop in close.
     */
    private volatile boolean loading = false;

    /**
     * Only the database opened by the helper is kept, not the helper itself.
     */
    private WordDao(Context context) {
        final FavoritesDbHelper helper = new FavoritesDbHelper(context);
        database = helper.getWritableDatabase();
        this.context = context;
        this.loading = false;
    }

    private void deleteLessons(int favoriteId) {
        final String deleteQuery = "DELETE FROM lesson where favoriteId =" + favoriteId;
        database.execSQL(deleteQuery);
    }

    /**
     * Reverse lookup: returns the words that list this word as their translation, which
     * getTranslations uses when the word has no outgoing links of its own.
     */
    private List<Dictionary> getWordsByTranslation(Dictionary word) {
        final List<Dictionary> words = new ArrayList<Dictionary>();
        final String query = "SELECT id, name, transcription, langId FROM word WHERE id IN " +
                "(SELECT idWord FROM word_translation WHERE idTranslation =" + word.getId() + " )";
        final Cursor cursor = database.rawQuery(query, null);
        // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and the list stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Dictionary item = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            words.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return words;
    }

    /**
     * deleteFavorite calls this after deleteTranslationsByFavorite, because that query finds its
     * link rows through the word rows deleted here.
     */
    private void deleteWordsByFavorite(int favoriteId) {
        final String deleteQuery = "DELETE FROM word where favId =" + favoriteId;
        database.execSQL(deleteQuery);
    }

    private void deleteTranslationsByFavorite(int favoriteId) {
        // The subquery selects the favorite's word ids, so this has to run while those word rows
        // still exist.
        final String deleteQuery = "DELETE FROM word_translation where idWord IN(SELECT id from word where favId =" + favoriteId + ")";
        database.execSQL(deleteQuery);
    }

    private void deleteWordWithTranslations(int wordId) {
        // Deletes the translation words first, because their ids are found through the link rows;
        // removing the links first would leave this subquery empty.
        final String deleteWordsQuery = "DELETE FROM word where id IN( SELECT idTranslation from word_translation where idWord =" + wordId + " )";
        database.execSQL(deleteWordsQuery);
        final String deleteTranslationsQuery = "DELETE FROM word_translation where idWord =" + wordId;
        database.execSQL(deleteTranslationsQuery);
    }

    /**
     * Counts only primary words, so translations stored in the same favorite do not add to the
     * total shown on the favorite.
     */
    private int countPrimaryWords(int favoriteId) {
        final String query = "SELECT count(id) FROM word where favId =" + favoriteId + " AND isPrimary = 1";
        final Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        // count(id) yields exactly one row, so the loop reads that single value; the 0 default is
        // kept only if the cursor were empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return count;
    }

    /**
     * Lists only favorites whose currentLangId matches DatabaseImporter's current language, and
     * runs one extra count query per favorite to fill its word count.
     */
    public List<Favorite> getFavorites() {
        final List<Favorite> favorites = new ArrayList<Favorite>();
        final String query = "SELECT id, name, color, image FROM favorite WHERE currentLangId=" + DatabaseImporter.getInstance(context).getCurrentLangId();
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Favorite f = new Favorite(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            f.setWordCount(countPrimaryWords(f.getId()));
            favorites.add(f);
            cursor.moveToNext();
        }
        cursor.close();
        return favorites;
    }

    public void updateFavorite(Favorite f) {
        final ContentValues values = new ContentValues();
        values.put("name", f.getName());
        values.put("color", f.getColor());
        values.put("image", f.getImage());
        // Refreshing date makes this the favorite that getLastFavorite returns next.
        values.put("date", System.currentTimeMillis());
        database.update("favorite", values, "id =" + f.getId(), null);
    }

    /**
     * Replaces the shared instance with a new one that opens the database again.
     */
    public void reopen() {
        // The object this is called on keeps its own database handle and loading flag; only later
        // getInstance calls hand out the new instance, which starts with loading false.
        instance = new WordDao(context);
    }

    /**
     * Names are stored lowercased, which findWordIdInFavorite and findWordByName rely on when they
     * compare against a lowercased name; the row id from SQLiteDatabase.insert is cast to int and
     * is -1 if the insert fails.
     */
    private int insertWord(Dictionary word, int favoriteId) {
        final ContentValues values = new ContentValues();
        values.put("name", word.getName().toLowerCase());
        values.put("langId", word.getLangId());
        values.put("isPrimary", word.isPrimary());
        values.put("favId", favoriteId);
        values.put("transcription", word.getTranscription());

        return (int) database.insert("word", null, values);
    }

    private void updateWordAudio(Dictionary word) {
        final ContentValues values = new ContentValues();
        values.put("audio", word.getAudio());
        database.update("word", values, "id =" + word.getId(), null);
    }

    /**
     * Chooses the language scope from InstallConfig: every language, else only langId 0, else only
     * langId 1; because the branches are checked in that order, langId 1 is never queried on its
     * own when langId 0 has audio.
     */
    private List<Dictionary> getWordsWithoutAudio() {
        final ArrayList<Dictionary> words = new ArrayList<Dictionary>();
        String query = "";
        if (InstallConfig.hasAudioForAll())
            query = "SELECT id, name, transcription, langId from word where audio IS NULL";
        else if (InstallConfig.hasAudio(0))
            query = "SELECT id, name, transcription, langId from word where langId = 0 AND audio IS NULL";
        else if (InstallConfig.hasAudio(1))
            query = "SELECT id, name, transcription, langId from word where langId = 1 AND audio IS NULL";
        // With no audio configured the query stays empty and an empty list is returned without
        // touching the database.
        if (query.length() > 0) {
            final Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final Dictionary item = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                words.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return words;
    }

    /**
     * Both the synchronized modifier and the loading flag keep a second download from starting
     * while one runs; the flag is cleared either at once when nothing is missing or by the worker
     * thread when it finishes.
     */
    private synchronized void downloadMissingAudio() {
        if (loading)
            return;
        loading = true;
        final List<Dictionary> words = getWordsWithoutAudio();
        if (words.size() > 0) {
            // Downloads run on a plain background thread, so callers such as getInstance and
            // insertWordPairs return before any audio is stored.
            new Thread() {
                @Override
                public void run() {
                    for (Dictionary word : words) {
                        try {
                            byte[] audio = AudioLoader.download(InstallConfig.getLanguageCode(word.getLangId()), word.getName());
                            // A null download leaves the word without audio, so
                            // getWordsWithoutAudio picks it up again on the next run.
                            if (audio != null) {
                                word.setAudio(audio);
                                updateWordAudio(word);
                            }
                        } catch (Exception e) {
                            // Any exception ends the whole batch; clearing the flag first lets a
                            // later getInstance call start a new run over the words still missing
                            // audio.
                            loading = false;
                            e.printStackTrace();
                            return;
                        }
                    }
                    loading = false;
                }
            }.start();
        } else
            loading = false;
    }

    /**
     * The exercise type is stored by its enum name so getLessons can restore it with
     * ExerciseType.valueOf.
     */
    private void insertLesson(FavoriteItem item) {
        final ContentValues values = new ContentValues();
        values.put("type", item.getType().toString());
        values.put("isLearn", item.isLearn() ? 1 : 0);
        values.put("favoriteId", item.getFavoriteId());
        database.insert("lesson", null, values);
    }

    private void deleteResultsByWord(int wordId) {
        final String deleteQuery = "DELETE FROM result where idWord =" + wordId;
        database.execSQL(deleteQuery);
    }

    /**
     * Each call also kicks off a missing-audio download unless one is already running; after
     * close, loading stays true, so this returns the closed instance without starting one.
     */
    public static WordDao getInstance(Context context) {
        if (instance == null)
            instance = new WordDao(context);
        else
            instance.context = context;
        if (!instance.loading)
            instance.downloadMissingAudio();
        return instance;
    }

    /**
     * Picks the most recently dated favorite of the current language; insertFavorite,
     * updateFavorite and updateFavoriteDate all set that date.
     */
    public Favorite getLastFavorite() {
        final String query = "SELECT id, name, color, image FROM favorite WHERE currentLangId=" + DatabaseImporter.getInstance(context).getCurrentLangId() + " ORDER BY date DESC Limit 1";
        final Cursor cursor = database.rawQuery(query, null);
        Favorite f = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            f = new Favorite(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();
        // With no favorite for the current language a default one is inserted and the method calls
        // itself once more; insertFavorite stores the current language, so the second call finds
        // the new row.
        if (f == null) {
            insertFavorite(new Favorite(context.getString(R.string.my_favorites), "#0a84bc", "ic_folder_special_white_36dp"));
            f = getLastFavorite();
        }
        return f;
    }

    /**
     * Rows whose type fails isLessonTypeAvailable are skipped, so the list can be shorter than
     * what is stored; an unknown type string makes ExerciseType.valueOf throw
     * IllegalArgumentException.
     */
    public List<FavoriteItem> getLessons(Favorite fav) {
        final List<FavoriteItem> lessons = new ArrayList<FavoriteItem>();
        final String query = "SELECT id, type, isLearn, favoriteId FROM lesson WHERE favoriteId =" + fav.getId();
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            final FavoriteItem.ExerciseType type = FavoriteItem.ExerciseType.valueOf(cursor.getString(1));
            if (isLessonTypeAvailable(type))
                lessons.add(new FavoriteItem(cursor.getInt(0), type, cursor.getInt(2) != 0, cursor.getInt(3)));
            cursor.moveToNext();
        }
        cursor.close();
        return lessons;
    }

    private void deleteResultsByFavorite(int favoriteId) {
        final String deleteQuery = "DELETE FROM result where idFavorite =" + favoriteId;
        database.execSQL(deleteQuery);
    }

    /**
     * Setting audio to NULL makes the word eligible again for getWordsWithoutAudio on the next
     * download run and excludes it from audio-only queries.
     */
    public void clearAudio(Dictionary word) {
        final ContentValues values = new ContentValues();
        values.put("name", word.getName());
        values.putNull("audio");
        database.update("word", values, "id =" + word.getId(), null);
    }

    /**
     * Only the date changes, which makes this favorite the one getLastFavorite returns.
     */
    public void updateFavoriteDate(Favorite f) {
        final ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        database.update("favorite", values, "id =" + f.getId(), null);
    }

    /**
     * Counts primary words across every favorite and language; the threshold is strict, so 10
     * words give false and 11 give true.
     */
    public boolean hasEnoughWords() {
        final String query = "SELECT count(id) from word where isPrimary = 1";
        final Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        if (count > 10)
            return true;
        return false;
    }

    public void close() {
        // Polls every 100 ms until the download thread clears the flag; an interrupt stops waiting
        // early and the database is closed anyway.
        while (loading) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        // Setting the flag again keeps getInstance and downloadMissingAudio from starting another
        // download against the closed database.
        loading = true;
        database.close();
    }

    /**
     * Fills the audio blob into the passed object and returns that same object; when no row has
     * this id the word is returned unchanged.
     */
    public Dictionary loadAudio(Dictionary word) {
        final String query = "SELECT audio FROM word WHERE id =" + word.getId();
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            word.setAudio(cursor.getBlob(0));
        }
        cursor.close();
        return word;
    }

    /**
     * SELECT * is read by position, so it relies on favCategories columns being ordered id, name,
     * isSelected.
     */
    public List<FavCategory> getFavCategories() {
        final ArrayList<FavCategory> categories = new ArrayList<FavCategory>();
        final Cursor cursor = database.rawQuery("SELECT * from favCategories WHERE isSelected = 1", null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            categories.add(new FavCategory(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
            cursor.moveToNext();
        }
        cursor.close();

        return categories;
    }

    public void deleteWords(List<Dictionary> words) {
        for (Dictionary word : words)
            deleteWord(word);
    }

    /**
     * Matches the exact escaped name within the current language; if several rows matched, the
     * last one read would win.
     */
    private HistoryItem findHistory(String name) {
        final String query = "SELECT id, name, count from history where name = '" + InstallConfig.escape(name) + "' AND currentLangId=" + DatabaseImporter.getInstance(context).getCurrentLangId();
        final Cursor cursor = database.rawQuery(query, null);
        HistoryItem item = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            item = new HistoryItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        return item;
    }

    /**
     * Every new favorite belongs to the current language and gets one lesson per listed exercise
     * type, eight in all, each with isLearn set to true.
     */
    public void insertFavorite(Favorite favorite) {
        final ContentValues values = new ContentValues();
        values.put("name", favorite.getName());
        values.put("currentLangId", DatabaseImporter.getInstance(context).getCurrentLangId());
        values.put("color", favorite.getColor());
        values.put("image", favorite.getImage());
        values.put("date", System.currentTimeMillis());
        int favoriteId = (int) database.insert("favorite", null, values);
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.WORD_CHOOSE_TRANS, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.WORD_WRITE_TRANS, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_CHOOSE, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_WRITE, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.WORD_WRITE, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_CHOOSE_TRANS, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_WRITE_TRANS, favoriteId));
        insertLesson(new FavoriteItem(true, FavoriteItem.ExerciseType.LISTEN_REPEAT, favoriteId));
    }

    /**
     * For each word, its favId and its result rows are moved, and then, through word_translation,
     * the favId and result rows of its translation words as well.
     */
    public void moveWordsToFavorite(List<Dictionary> words, Favorite f) {
        database.beginTransaction();
        try {
            for (Dictionary word : words) {
                ContentValues values = new ContentValues();
                values.put("favId", f.getId());
                database.update("word", values, "id =" + word.getId(), null);

                values = new ContentValues();
                values.put("idFavorite", f.getId());
                database.update("result", values, "idWord =" + word.getId(), null);

                database.execSQL("UPDATE result set idFavorite=" + f.getId() + " WHERE idWord IN(SELECT idTranslation from word_translation WHERE idWord=" + word.getId() + ")");
                database.execSQL("UPDATE word set favId=" + f.getId() + " WHERE id IN(SELECT idTranslation from word_translation WHERE idWord=" + word.getId() + ")");
            }
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id; otherwise the word comes with its translations, or
     * with its source words if it has no translations of its own.
     */
    public Dictionary getWordById(int wordId) {
        final String query = "SELECT id, name, transcription, langId from word where id = " + wordId;
        final Cursor cursor = database.rawQuery(query, null);
        Dictionary word = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            word = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            word.setTranslations(getTranslations(word));
            cursor.moveToNext();
        }
        cursor.close();
        return word;
    }

    /**
     * Stores the current time in isError, which getErrorWord orders by to return the most recent
     * mistake, then lowers the word's errorCount through updateErrorCount.
     */
    public void markError(Dictionary word) {
        final ContentValues values = new ContentValues();
        values.put("isError", System.currentTimeMillis());
        database.update("result", values, "id =" + word.getResultId(), null);
        updateErrorCount(word, false);
    }

    public void deleteHistory(List<HistoryItem> items) {
        for (HistoryItem item : items)
            database.delete("history", "id = " + item.getId(), null);
    }

    /**
     * Adds count to the practice counter, clears the error mark so getLeastAskedWord can pick the
     * row again, and raises errorCount, which reaching 6 marks the word learned.
     */
    public void incrementResultCount(Dictionary word, int count) {
        final String updateQuery = "UPDATE result set count = count +" + count + " WHERE id =" + word.getResultId();
        database.execSQL(updateQuery);
        final String updateErrorQuery = "UPDATE result set isError = '0' WHERE id =" + word.getResultId();
        database.execSQL(updateErrorQuery);
        updateErrorCount(word, true);
    }

    /**
     * True when no word of the favorite in the configured audio language still lacks audio; uses
     * the same language scope order as getWordsWithoutAudio.
     */
    public boolean allAudioLoaded(int favoriteId) {
        String query = "";
        if (InstallConfig.hasAudioForAll())
            query = "SELECT count(*) from word where favId = " + favoriteId + " AND audio IS NULL";
        else if (InstallConfig.hasAudio(0))
            query = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 0 AND audio IS NULL";
        else if (InstallConfig.hasAudio(1))
            query = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 1 AND audio IS NULL";
        final Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        if (count == 0)
            return true;
        return false;
    }

    /**
     * Deletes the favorite row, its lessons and results, then the translation links before the
     * words, because the link query finds its rows through the favorite's word rows.
     */
    public void deleteFavorite(int favoriteId) {
        database.delete("favorite", "id = " + favoriteId, null);
        deleteLessons(favoriteId);
        deleteResultsByFavorite(favoriteId);
        deleteTranslationsByFavorite(favoriteId);
        deleteWordsByFavorite(favoriteId);
    }

    /**
     * Only primary words count, compared by lowercased escaped name; returns -1 when none exists,
     * which callers take as the signal to insert a new word.
     */
    public int findWordIdInFavorite(Dictionary word, int favoriteId) {
        final String query = "SELECT id FROM word WHERE favId =" + favoriteId + " AND " +
                "isPrimary = 1 AND name ='" + InstallConfig.escape(word.getName().toLowerCase()) + "' LIMIT 1";
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        int itemId = -1;
        while (!cursor.isAfterLast()) {
            itemId = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();
        return itemId;
    }

    public void updateLessonLearn(FavoriteItem lesson) {
        // Locale.US keeps %d written in plain ASCII digits whatever the device locale.
        final String updateQuery = String.format(Locale.US, "UPDATE lesson set isLearn='%s' where id = %d", lesson.isLearn() ? 1 : 0, lesson.getId());
        database.execSQL(updateQuery);
    }

    /**
     * WORD_WRITE and the two WORD_*_TRANS types are always available; LISTEN_WRITE_TRANS and
     * LISTEN_CHOOSE_TRANS need audio in either language; LISTEN_WRITE, LISTEN_REPEAT and
     * LISTEN_CHOOSE need audio for the language opposite the selected one; any other type is
     * hidden.
     */
    private boolean isLessonTypeAvailable(FavoriteItem.ExerciseType type) {
        if (type == FavoriteItem.ExerciseType.LISTEN_WRITE_TRANS)
            return InstallConfig.hasAudio(0) || InstallConfig.hasAudio(1);
        else if (type == FavoriteItem.ExerciseType.LISTEN_WRITE)
            return InstallConfig.hasAudio(InstallConfig.getOppositeLangId(DatabaseImporter.getInstance(context).getSelectedLangId()));
        else if (type == FavoriteItem.ExerciseType.WORD_WRITE)
            return true;
        else if (type == FavoriteItem.ExerciseType.LISTEN_REPEAT)
            return InstallConfig.hasAudio(InstallConfig.getOppositeLangId(DatabaseImporter.getInstance(context).getSelectedLangId()));
        else if (type == FavoriteItem.ExerciseType.LISTEN_CHOOSE)
            return InstallConfig.hasAudio(InstallConfig.getOppositeLangId(DatabaseImporter.getInstance(context).getSelectedLangId()));
        else if (type == FavoriteItem.ExerciseType.LISTEN_CHOOSE_TRANS)
            return InstallConfig.hasAudio(0) || InstallConfig.hasAudio(1);
        else if (type == FavoriteItem.ExerciseType.WORD_CHOOSE_TRANS || type == FavoriteItem.ExerciseType.WORD_WRITE_TRANS)
            return true;
        return false;
    }

    /**
     * Adds the words and their translations to the last used favorite.
     */
    public void insertWords(List<Dictionary> words) {
        // Fetched before the transaction starts because getLastFavorite may insert a default
        // favorite of its own.
        final Favorite f = getLastFavorite();

        database.beginTransaction();
        try {
            // Each word keeps whatever isPrimary flag it carries; every inserted word and
            // translation gets its own set of result rows, and each translation is linked to its
            // word.
            for (Dictionary word : words) {
                final int wordId = insertWord(word, f.getId());
                createResults(wordId, f.getId());
                for (Dictionary d : word.getTranslations()) {
                    final int translationId = insertWord(d, f.getId());
                    insertTranslation(wordId, translationId);
                    createResults(translationId, f.getId());
                }
            }
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Draws up to 25 random words in the asked word's language from the favorite, and collects the
     * distinct lowercased names that differ from the asked word, which cap how many choices can be
     * built.
     */
    public List<Dictionary> getRandomWordChoices(Dictionary word, int favoriteId) {
        final ArrayList<Dictionary> items = new ArrayList<Dictionary>();
        final Set<String> names = new HashSet<String>();
        final String query = "SELECT id, name, transcription, langId from word where langId = '" + word.getLangId() + "' AND favId = " + favoriteId + "  ORDER BY RANDOM() LIMIT 25";
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Dictionary item = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            items.add(item);
            if (!item.hasSameName(word.getName()))
                names.add(item.getName().toLowerCase());
            cursor.moveToNext();
        }
        cursor.close();

        final ArrayList<Dictionary> choices = new ArrayList<Dictionary>();
        final Random random = new Random();
        // The loop pass, from 0 to 3, on which the asked word itself is appended; rejected draws
        // on earlier passes can place it at a lower list position than this value.
        final int correctAnswer = random.nextInt(4);

        // Loops until four distinct names are collected, or the word and every other name there
        // is; each distractor is drawn again whenever its name is already present or equals the
        // asked word.
        for (int i = 0; ; i++) {

            if (i == correctAnswer)
                choices.add(word);
            else {
                final Dictionary randomWord = items.get(random.nextInt(items.size()));
                boolean alreadyExist = false;
                for (Dictionary d : choices) {
                    if (d.hasSameName(randomWord.getName())) {
                        alreadyExist = true;
                    }
                }
                if (!alreadyExist && !randomWord.getName().equals(word.getName()))
                    choices.add(randomWord);
            }
            // The target is the asked word plus up to three distractors; with only two other
            // distinct names, for example, the loop stops at 3 choices, and with none at the asked
            // word alone.
            if (choices.size() == Math.min(4, names.size() + 1))
                break;
        }
        return choices;
    }

    private void insertTranslation(int wordId, int translationId) {
        final ContentValues values = new ContentValues();
        values.put("idWord", wordId);
        values.put("idTranslation", translationId);
        database.insert("word_translation", null, values);
    }

    /**
     * Up moves by 1; down moves by 1 except from -1, which jumps straight to -3, so -2 is never
     * stored. For example, errors from 0 give -1, then -3, then -4, and only values below -1 pass
     * the ERRORS filter in searchWords.
     */
    private void updateErrorCount(Dictionary word, boolean increase) {
        if (increase)
            word.setErrorCount(word.getErrorCount() + 1);
        else {
            if (word.getErrorCount() - 1 == -2)
                word.setErrorCount(word.getErrorCount() - 1 - 1);
            else
                word.setErrorCount(word.getErrorCount() - 1);
        }
        // Reaching exactly 6 on an increase goes through setWordLearned, which also writes 6 to
        // the translations; any other result is written to this word only.
        if (word.getErrorCount() == 6 && increase)
            setWordLearned(word, true);
        else {
            final ContentValues values = new ContentValues();
            values.put("errorCount", word.getErrorCount());
            database.update("word", values, "id =" + word.getId(), null);
        }
    }

    /**
     * Each pair's word is forced primary before insertion while the translation keeps its own
     * flag; the audio download for the new words is started only after the transaction ends.
     */
    public synchronized void insertWordPairs(List<WordPair> pairs, Favorite f) {
        database.beginTransaction();
        try {
            for (WordPair p : pairs) {
                p.getWord().setPrimary(true);
                final int primaryId = insertWord(p.getWord(), f.getId());
                createResults(primaryId, f.getId());

                final int translationId = insertWord(p.getTranslation(), f.getId());
                insertTranslation(primaryId, translationId);
                createResults(translationId, f.getId());
            }
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        downloadMissingAudio();
    }

    /**
     * Follows links from the word to its translations; when none exist the word is treated as a
     * translation and its source words are returned instead.
     */
    public List<Dictionary> getTranslations(Dictionary word) {
        final List<Dictionary> translations = new ArrayList<Dictionary>();
        final String query = "SELECT id, name, transcription, langId FROM word WHERE id IN " +
                "(SELECT idTranslation FROM word_translation WHERE idWord =" + word.getId() + " )";
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Dictionary item = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            translations.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        if (translations.size() == 0)
            return getWordsByTranslation(word);
        return translations;
    }

    /**
     * Searches every favorite and language, primary or not, by lowercased escaped name; the row is
     * read with the three-value constructor that carries favId instead of a transcription.
     */
    public Dictionary findWordByName(String name) {
        final String query = "SELECT id, name, favId FROM word WHERE name ='" + InstallConfig.escape(name.toLowerCase()) + "' LIMIT 1";
        final Cursor cursor = database.rawQuery(query, null);
        Dictionary word = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            word = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
            cursor.moveToNext();
        }
        cursor.close();
        return word;
    }

    /**
     * Adds a new translation row to an existing word and gives it result rows in the same
     * favorite; no transaction is opened here.
     */
    public void linkTranslation(Dictionary translation, int wordId, int favoriteId) {
        final int translationId = insertWord(translation, favoriteId);
        insertTranslation(wordId, translationId);
        createResults(translationId, favoriteId);
    }

    public void clearHistory() {
        // id > -1 matches every row with a non-negative id, so this empties the history of the
        // current language only.
        final String query = "DELETE from history WHERE id >-1 AND currentLangId = " + DatabaseImporter.getInstance(context).getCurrentLangId();
        database.execSQL(query);
    }

    /**
     * Returns the word with the latest error or a random word if there is none
     */
    public Dictionary getErrorWord(final FavoriteItem.ExerciseType type, final int favoriteId, boolean currentLanguage, final int exceptId) {
        // With currentLanguage the word must be in the language opposite the selected one;
        // otherwise DatabaseImporter supplies a language for this exercise type, and -1 means no
        // language filter.
        String fields = "";
        if (currentLanguage)
            fields = " AND w.langId = " + InstallConfig.getOppositeLangId(DatabaseImporter.getInstance(context).getSelectedLangId());
        else {
            final int langId = DatabaseImporter.getInstance(context).getLangId(type.toString());
            if (langId != -1)
                fields = " AND w.langId = " + langId;
        }
        // Audio exercises only consider words whose audio is already stored.
        if (ExerciseHelper.needsAudio(type))
            fields += " AND w.audio IS NOT NULL";

        database.beginTransaction();
        Dictionary word = null;
        try {
            // isError holds the time set by markError and is reset by incrementResultCount, so
            // isError>0 keeps only open mistakes and DESC returns the newest one, never the word
            // with exceptId.
            final String query = "SELECT w.id, w.name, w.transcription, w.langId, w.errorCount, r.id from word w " +
                    "join result r on w.id=r.idWord WHERE r.type = '" + type.toString() +
                    "' AND r.idFavorite = " + favoriteId + fields + " AND r.isError>0 AND w.id<>" + exceptId + " ORDER BY r.isError DESC LIMIT 1";
            final Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                // The fallback runs inside this method's transaction; getRandomWord opens a nested
                // one, and the finally below still ends this outer transaction.
                return getRandomWord(type, favoriteId, currentLanguage, exceptId);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                word = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                word.setTranslations(getTranslations(word));
                word.setErrorCount(cursor.getInt(4));
                word.setResultId(cursor.getInt(5));
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return word;
    }

    /**
     * Fewer than six primary words in the favorite shows a non-cancelable dialog and returns false
     * at once, without waiting for the dialog; the stored context must be able to show a dialog.
     */
    public boolean checkEnoughWords(int favoriteId, String colorId) {
        final String query = "SELECT count(id) from word where favId = " + favoriteId + " AND isPrimary = 1";
        final Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();

        if (count < 6) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.add_more_words_to_start_this_exercise));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // Color.parseColor throws IllegalArgumentException if colorId is not a color
                    // string it accepts.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(colorId));
                }
            });
            dialog.show();

            return false;
        }

        return true;
    }

    /**
     * Returns a random word that is not learned yet, or any random word if all are learned
     */
    public Dictionary getRandomWord(final FavoriteItem.ExerciseType type, final int favoriteId, boolean currentLanguage, final int exceptId) {
        // The language and audio filters are built the same way as in getErrorWord.
        String fields = "";
        if (currentLanguage)
            fields = " AND w.langId = " + InstallConfig.getOppositeLangId(DatabaseImporter.getInstance(context).getSelectedLangId());
        else {
            final int langId = DatabaseImporter.getInstance(context).getLangId(type.toString());
            if (langId != -1)
                fields = " AND w.langId = " + langId;
        }
        if (ExerciseHelper.needsAudio(type))
            fields += " AND w.audio IS NOT NULL";

        database.beginTransaction();
        Dictionary word = null;
        try {
            // The first query skips learned words, those with errorCount 6 or more; if it finds
            // nothing, the second repeats it without that limit, and null is returned only when
            // both are empty.
            final String query = "SELECT w.id, w.name, w.transcription, w.langId, w.errorCount, r.id from word w " +
                    "join result r on w.id=r.idWord WHERE r.type = '" + type.toString() +
                    "' AND w.errorCount<6 AND r.idFavorite = " + favoriteId + fields + " AND w.id<>" + exceptId + " ORDER BY RANDOM() LIMIT 1";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = database.rawQuery("SELECT w.id, w.name, w.transcription, w.langId, w.errorCount, r.id from word w " +
                        "join result r on w.id=r.idWord WHERE r.type = '" + type.toString() +
                        "' AND r.idFavorite = " + favoriteId + fields + " AND w.id<>" + exceptId + " ORDER BY RANDOM() LIMIT 1", null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                word = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                word.setTranslations(getTranslations(word));
                word.setErrorCount(cursor.getInt(4));
                word.setResultId(cursor.getInt(5));
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return word;
    }

    /**
     * Returns one of the five least practised words without errors, or a random word if there is none
     */
    public Dictionary getLeastAskedWord(final FavoriteItem.ExerciseType type, final int favoriteId, boolean currentLanguage, final int exceptId) {
        String fields = "";
        if (currentLanguage)
            fields = " AND w.langId = " + InstallConfig.getOppositeLangId(DatabaseImporter.getInstance(context).getSelectedLangId());
        else {
            final int langId = DatabaseImporter.getInstance(context).getLangId(type.toString());
            if (langId != -1)
                fields = " AND w.langId = " + langId;
        }

        if (ExerciseHelper.needsAudio(type))
            fields += " AND w.audio IS NOT NULL";

        database.beginTransaction();
        Dictionary word = null;
        try {
            // Takes the five rows with the lowest practice count among those without an open error
            // and not learned; if none, the learned limit is dropped, and if still none the choice
            // goes to getRandomWord.
            final String query = "SELECT w.id, w.name, w.transcription, w.langId, w.errorCount, r.id from word w " +
                    "join result r on w.id=r.idWord WHERE r.type = '" + type.toString() +
                    "' AND r.idFavorite = " + favoriteId + fields + " AND r.isError=0 AND w.errorCount<6 AND w.id<>" + exceptId + " ORDER BY r.count LIMIT 5";
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = database.rawQuery("SELECT w.id, w.name, w.transcription, w.langId, w.errorCount, r.id from word w " +
                        "join result r on w.id=r.idWord WHERE r.type = '" + type.toString() +
                        "' AND r.idFavorite = " + favoriteId + fields + " AND r.isError=0 AND w.id<>" + exceptId + " ORDER BY r.count LIMIT 5", null);
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return getRandomWord(type, favoriteId, currentLanguage, exceptId);
            }
            cursor.moveToFirst();
            // Picks one of the returned rows at random; with three rows, for example, nextInt(3)
            // gives 0, 1 or 2 and only that row is built into a word.
            final int randomIndex = new Random().nextInt(cursor.getCount());
            int index = 0;
            while (!cursor.isAfterLast()) {
                if (randomIndex == index) {
                    word = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                    word.setTranslations(getTranslations(word));
                    word.setErrorCount(cursor.getInt(4));
                    word.setResultId(cursor.getInt(5));
                }
                index++;
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return word;
    }

    /**
     * items[0] must be a ComboItem carrying the target favorite and the word, and every later item
     * a Dictionary translation; the work runs on a new thread, so this returns before anything is
     * stored.
     */
    public synchronized void enqueueWords(final List<ListItem> items) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ComboItem comboItem = (ComboItem) items.get(0);
                final Favorite f = comboItem.getFavorite();
                final Dictionary word = comboItem.getWord();

                // An existing primary word is reused, with its results, so only new translations
                // are added.
                int wordId = findWordIdInFavorite(word, f.getId());
                if (wordId == -1) {
                    wordId = insertWord(word, f.getId());
                    createResults(wordId, f.getId());
                }

                database.beginTransaction();
                try {
                    // Index 0 is the ComboItem and is skipped; unselected translations are
                    // ignored.
                    for (int i = 1; i < items.size(); i++) {
                        final Dictionary d = (Dictionary) items.get(i);
                        if (!d.isSelected())
                            continue;
                        int translationId = insertWord(d, f.getId());
                        insertTranslation(wordId, translationId);
                        createResults(translationId, f.getId());
                    }
                } finally {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                // Runs on the worker thread after the transaction ends, so the download sees the
                // new rows.
                downloadMissingAudio();
            }
        }).start();
    }

    /**
     * Adds the source word, forced primary, to the last used favorite unless a primary word of
     * that name is already there, then always inserts one new translation built from the word's
     * translation fields; all of it runs on a new thread.
     */
    public void enqueueWordInfo(final Word word) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                word.getSourceWord().setPrimary(true);
                final Favorite f = getLastFavorite();
                int wordId = findWordIdInFavorite(word.getSourceWord(), f.getId());
                if (wordId == -1) {
                    wordId = insertWord(word.getSourceWord(), f.getId());
                    createResults(wordId, f.getId());
                }
                database.beginTransaction();
                try {
                    final int translationId = insertWord(new Dictionary(word.getTranslationName(), word.getTranslationTranscription(), word.getTranslationLangId()), f.getId());
                    insertTranslation(wordId, translationId);
                    createResults(translationId, f.getId());
                } finally {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
                downloadMissingAudio();
            }
        }).start();
    }

    /**
     * Learned is stored as errorCount 6 and unlearned as 0; the same value is written to every
     * translation through the recursion, which stops at words whose translation list is null.
     */
    public void setWordLearned(Dictionary word, boolean learned) {
        if (learned)
            word.setErrorCount(6);
        else
            word.setErrorCount(0);
        final ContentValues values = new ContentValues();
        values.put("errorCount", word.getErrorCount());
        database.update("word", values, "id =" + word.getId(), null);
        if (word.getTranslations() != null) {
            for (Dictionary item : word.getTranslations()) {
                setWordLearned(item, learned);
            }
            // The message appears for each word in the recursion whose translation list is not
            // null, not only once per call.
            if (learned)
                InstallConfig.getInstance(context).showMessage(context.getString(R.string.learned));
        }
    }

    /**
     * Builds the WHERE filter and ORDER BY from the options, then reads one row per primary word
     * and translation pair in the favorite, matching text in either name; words with no
     * translation link do not appear because of the inner joins.
     */
    public List<Dictionary> searchWords(final Favorite fav, String text, SortOption sort, SortOption filter) {
        final List<Dictionary> words = new ArrayList<Dictionary>();
        String query = "";
        // LEARN keeps errorCount below 6, LEARNED 6 or above, ERRORS below -1, which
        // updateErrorCount reaches from the second mistake on.
        if (filter.getType() == SortOption.SortType.LEARN)
            query += "AND w.errorCount < 6 ";
        else if (filter.getType() == SortOption.SortType.LEARNED)
            query += "AND w.errorCount >= 6 ";
        else if (filter.getType() == SortOption.SortType.ERRORS)
            query += "AND w.errorCount < -1 ";
        if (sort.getType() == SortOption.SortType.NAME_DOWN)
            query += "ORDER BY w.name DESC";
        else if (sort.getType() == SortOption.SortType.NAME_UP)
            query += "ORDER BY w.name asc ";
        else if (sort.getType() == SortOption.SortType.DATE_DOWN)
            query += "ORDER BY w.id DESC";
        else if (sort.getType() == SortOption.SortType.DATE_UP)
            query += "ORDER BY w.id asc";
        final String wordQuery = "SELECT w.id, w.name, w.transcription, w.langId, w.errorCount, t.id, t.name, t.transcription, t.langId, t.errorCount " +
                "FROM word w " +
                "join word_translation wt on w.id = wt.idWord " +
                "join word t on t.id = wt.idTranslation " +
                "WHERE w.favId =" + fav.getId() + " AND w.isPrimary = 1 AND " +
                "(w.name LIKE '%" + InstallConfig.escape(text) + "%' OR t.name LIKE '%" + InstallConfig.escape(text) + "%') " + query;
        final Cursor cursor = database.rawQuery(wordQuery, null);
        Dictionary item = null;
        cursor.moveToFirst();
        ArrayList<Dictionary> translations = new ArrayList<Dictionary>();
        int lastId = -1;
        // Rows are grouped by consecutive w.id; rows (1,a), (1,b), (2,c), for example, give word 1
        // with translations a and b, then word 2 with c.
        while (!cursor.isAfterLast()) {
            final int nextId = cursor.getInt(0);
            if (lastId != nextId) {
                if (item != null) {
                    item.setTranslations(translations);
                    words.add(item);
                }
                item = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                item.setErrorCount(cursor.getInt(4));
                translations = new ArrayList<Dictionary>();
                lastId = nextId;
            }
            final Dictionary translation = new Dictionary(cursor.getInt(5), cursor.getString(6), cursor.getString(7), cursor.getInt(8));
            translation.setErrorCount(cursor.getInt(9));
            translations.add(translation);
            cursor.moveToNext();
        }
        // The last grouped word is added after the loop, because only a change of id adds the
        // previous one inside it.
        if (item != null) {
            item.setTranslations(translations);
            words.add(item);
        }
        cursor.close();
        return words;
    }

    /**
     * Inserts one result row for every ExerciseType value, so the exercise queries that join
     * result by type can find this word for any exercise.
     */
    private void createResults(int wordId, int favoriteId) {
        for (final FavoriteItem.ExerciseType type : FavoriteItem.ExerciseType.values()) {
            ContentValues values = new ContentValues();
            values.put("idWord", wordId);
            values.put("idFavorite", favoriteId);
            values.put("type", type.toString());
            database.insert("result", null, values);
            Log.i("MyLog", values.toString());
        }
    }

    /**
     * Counts words that already have audio in the configured language scope; fewer than three show
     * a non-cancelable dialog and return false at once.
     */
    public boolean showAudioMissingDialog(int favoriteId, final String colorId) {
        String query = "";
        if (InstallConfig.hasAudioForAll())
            query = "SELECT count(*) from word where favId = " + favoriteId + " AND audio IS NOT NULL";
        else if (InstallConfig.hasAudio(0))
            query = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 0 AND audio IS NOT NULL";
        else if (InstallConfig.hasAudio(1))
            query = "SELECT count(*) from word where favId = " + favoriteId + " AND langId = 1 AND audio IS NOT NULL";
        final Cursor cursor = database.rawQuery(query, null);
        int count = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            count = cursor.getInt(0);
            cursor.moveToNext();
        }
        cursor.close();

        if (count < 3) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.attention);
            builder.setMessage(context.getString(R.string.audio_not_downloaded_message));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor(colorId));
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Candidates come from the language opposite the word's; names holds distinct lowercased names
     * that are not among the word's translations, which caps the number of choices.
     */
    public List<Dictionary> getRandomWordChoicesByLang(Dictionary word, int favoriteId) {
        final ArrayList<Dictionary> items = new ArrayList<Dictionary>();
        final Set<String> names = new HashSet<String>();
        final String query = "SELECT id, name, transcription, langId from word where langId = " + InstallConfig.getOppositeLangId(word.getLangId()) + " AND favId = " + favoriteId + " ORDER BY RANDOM() LIMIT 25";
        final Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Dictionary item = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            items.add(item);
            if (!word.hasTranslation(item.getName()))
                names.add(item.getName().toLowerCase());
            cursor.moveToNext();
        }
        cursor.close();

        final ArrayList<Dictionary> choices = new ArrayList<Dictionary>();
        final Random random = new Random();
        final int correctAnswer = random.nextInt(4);

        // Stops at four choices, or at one translation and every other name there is.
        for (int i = 0; ; i++) {
            if (i == correctAnswer) {
                // The correct choice is one of the word's translations picked at random; with
                // three translations, for example, nextInt(3) picks index 0, 1 or 2.
                int translationIndex = word.getTranslations().size();
                if (translationIndex != 0)
                    translationIndex = random.nextInt(translationIndex);
                choices.add(word.getTranslations().get(translationIndex));
            } else {
                final Dictionary randomWord = items.get(random.nextInt(items.size()));
                boolean alreadyExist = false;
                for (Dictionary d : choices) {
                    if (d.hasSameName(randomWord.getName())) {
                        alreadyExist = true;
                    }
                }
                // A candidate that is one of the word's translations is rejected, so only the
                // translation added on the correct pass is a right answer.
                if (word.hasTranslation(randomWord.getName()))
                    alreadyExist = true;
                if (!alreadyExist)
                    choices.add(randomWord);
            }
            if (choices.size() == Math.min(4, names.size() + 1))
                break;
        }
        return choices;
    }

    public List<Dictionary> getWordsWithAudio(Favorite f, SortOption sort) {
        // The language filter is looked up under the player activity's class name; -1 means words
        // of every language are listed.
        final int langId = DatabaseImporter.getInstance(context).getLangId(PlayerActivity.class.getName());
        String query = "";
        if (langId != -1)
            query = " AND langId = " + langId;
        if (sort.getType() == SortOption.SortType.NAME_DOWN)
            query += " ORDER BY name DESC";
        else if (sort.getType() == SortOption.SortType.NAME_UP)
            query += " ORDER BY name asc ";
        else if (sort.getType() == SortOption.SortType.DATE_DOWN)
            query += " ORDER BY id DESC";
        else if (sort.getType() == SortOption.SortType.DATE_UP)
            query += " ORDER BY id asc";
        else if (sort.getType() == SortOption.SortType.RANDOM)
            query += " ORDER BY RANDOM()";


        final List<Dictionary> words = new ArrayList<Dictionary>();
        // Includes primary words and translations alike, as long as their audio is stored.
        final String wordQuery = "SELECT id, name, transcription, langId, errorCount FROM word WHERE favId =" + f.getId() + " AND audio IS NOT NULL " + query;
        final Cursor cursor = database.rawQuery(wordQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final Dictionary word = new Dictionary(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3));
            word.setErrorCount(cursor.getInt(4));
            words.add(word);
            cursor.moveToNext();
        }
        cursor.close();
        return words;
    }

    public List<FavCategory> searchFavCategories(String lookup) {
        final ArrayList<FavCategory> categories = new ArrayList<FavCategory>();
        // The lookup is passed as a bound argument and both sides are lowercased; selected
        // categories sort first.
        final String query = "SELECT * from favCategories WHERE LOWER(name) LIKE ? ORDER BY isSelected DESC";
        final Cursor cursor = database.rawQuery(query, new String[]{"%" + lookup.toLowerCase() + "%"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            categories.add(new FavCategory(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    public Favorite getFavorite(int favoriteId) {
        final String query = "SELECT id, name, color, image FROM favorite WHERE id=" + favoriteId;
        final Cursor cursor = database.rawQuery(query, null);
        Favorite favorite = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            favorite = new Favorite(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            cursor.moveToNext();
        }
        cursor.close();
        // An unknown id creates the default favorite and returns getLastFavorite, which normally
        // is that new favorite since its date was just set.
        if (favorite == null) {
            insertFavorite(new Favorite(context.getString(R.string.my_favorites), "#0a84bc", "ic_folder_special_white_36dp"));
            favorite = getLastFavorite();
        }
        return favorite;
    }

    /**
     * Removes the word row, its translation words and links, and the result rows of this word id.
     */
    public void deleteWord(Dictionary w) {
        database.delete("word", "id = " + w.getId(), null);
        deleteWordWithTranslations(w.getId());
        deleteResultsByWord(w.getId());
    }

    public List<HistoryItem> searchHistory(SortOption sort, String text) {
        String query = "";
        if (sort.getType() == SortOption.SortType.NAME_DOWN)
            query += " ORDER BY name DESC";
        else if (sort.getType() == SortOption.SortType.NAME_UP)
            query += " ORDER BY name asc ";
        else if (sort.getType() == SortOption.SortType.DATE_DOWN)
            query += " ORDER BY date DESC";
        else if (sort.getType() == SortOption.SortType.DATE_UP)
            query += " ORDER BY date asc";
        else if (sort.getType() == SortOption.SortType.POPULARITY_DOWN)
            query += " ORDER BY count DESC";
        final List<HistoryItem> items = new ArrayList<HistoryItem>();
        // The text is bound as a LIKE argument, limited to the current language; without a
        // matching sort option the rows come in no set order.
        final String wordQuery = "SELECT id, name, count from history WHERE name LIKE ? AND currentLangId = " + DatabaseImporter.getInstance(context).getCurrentLangId() + query;
        final Cursor cursor = database.rawQuery(wordQuery, new String[]{"%" + text + "%"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final HistoryItem h = new HistoryItem(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
            items.add(h);
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * The same text in the current language is kept once: a new row starts at count 1, a repeat
     * raises the count and refreshes the date.
     */
    public void addToHistory(String text) {
        final HistoryItem historyItem = findHistory(text);
        if (historyItem == null) {
            final ContentValues values = new ContentValues();
            values.put("name", text);
            values.put("currentLangId", DatabaseImporter.getInstance(context).getCurrentLangId());
            values.put("count", 1);
            values.put("date", System.currentTimeMillis());
            database.insert("history", null, values);
        } else
            incrementHistory(historyItem);
    }

    private void incrementHistory(HistoryItem historyItem) {
        final ContentValues values = new ContentValues();
        // The new count is computed from the value read by findHistory and written back, not
        // incremented in SQL.
        values.put("count", historyItem.getCount() + 1);
        values.put("date", System.currentTimeMillis());
        database.update("history", values, "id =" + historyItem.getId(), null);
    }

    public void updateCategorySelected(FavCategory category) {
        final String updateQuery = "UPDATE favCategories set isSelected = " + (category.isSelected() ? 1 : 0) + " WHERE id =" + category.getId();
        database.execSQL(updateQuery);
    }
}
