/*
 * Read-only lookups against a prebuilt word database at InstallConfig.databaseFile, opened
 * directly into the db field instead of through this helper's own file, which is why onCreate and
 * onUpgrade do nothing. lookup normalizes the search text, finds words by casename with prefix
 * fallbacks, and for each word loadCategories walks woordcategory to category and categorynamen,
 * then categorywoord to woord, to gather translations per category, favourite categories first.
 * suggest returns up to 100 matching names and countWords counts the word rows. The favourite list
 * is read from WordDao once, at construction, and reused by every later call.
 */
package app.data.dao;

import app.model.entity.Category;
import app.model.entity.FavCategory;
import app.model.entity.Word;

import dordelin.alldict.com.base.util.Converter;
import dordelin.alldict.com.base.util.InstallConfig;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class WordDatabase extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static WordDatabase instance;

    /**
     * Stays null when both open attempts fail; the query methods then fail inside their try blocks
     * and return empty results.
     */
    public SQLiteDatabase db;

    private List<FavCategory> favCategories;

    public WordDatabase(Context context) {
        // The name and version passed here belong to the helper's own file, which this class never
        // opens.
        super(context, "en", null, 1);
        String dataPath = InstallConfig.databaseFile.getAbsolutePath();
        try {
            db = SQLiteDatabase.openDatabase(dataPath, null, SQLiteDatabase.OPEN_READONLY);
            // Makes LIKE case sensitive, so the prefix queries compare the lowercased search text
            // exactly against casename values.
            db.execSQL("PRAGMA case_sensitive_like = 1;");
        } catch (Exception e) {
            db = null;
            try {
                // Fallback opens the file read-write and creates it if it does not exist.
                db = SQLiteDatabase.openOrCreateDatabase(dataPath, null);
                db.execSQL("PRAGMA case_sensitive_like = 1;");
            } catch (Exception ee) {
                db = null;
            }
        }
        // Needs WordDao to be usable already, because favourites are read during construction.
        loadFavCategories(context);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public static WordDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new WordDatabase(context);
        }
        return instance;
    }

    /**
     * Exact, case-sensitive name comparison against the favourites loaded by loadFavCategories.
     */
    private boolean isFavCategory(String value) {
        for(FavCategory fav: favCategories) {
            if(fav.getName().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Can be called again to refresh favourites after they change; categories already built keep
     * their old order.
     */
    public void loadFavCategories(Context context) {
        WordDao dao = WordDao.getInstance(context);
        favCategories = dao.getFavCategories();
    }

    /**
     * Returns null instead of an empty list when the word has no categories, which lookup uses to
     * drop that word.
     */
    public  ArrayList<Category> loadCategories(Word word) {
        ArrayList<Category> categories = new ArrayList<Category>();
        String q = "SELECT idCategory from woordcategory where idWoord= " + word.getId();
        Cursor cursor = db.rawQuery(q, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String idCat = cursor.getString(0);
            // category ids are stored encoded
            Converter converter= new Converter();
            // If conversion fails catId stays null, the query reads "where c.id= null", which
            // matches no row, and that category is skipped.
            String catId = null;
            try {
                catId = new String(converter.convert(idCat));
            }catch (Exception e) {
                e.printStackTrace();
            }
            String q2 = "SELECT c.id, cn.name from category c join categorynamen cn on c.nameid=cn.id where c.id= " + catId;
            Cursor cursor2 = db.rawQuery(q2, null);
            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                Category cat = new Category();
                cat.setName(cursor2.getString(1));
                ArrayList<Word> translations = new ArrayList<Word>();
                // Fetches every translation in the category together with its prefix and
                // description text.
                String q3 = "select c.vooromschrijving, w.name, c.Omschrijving from categorywoord c join woord w on c.idwoord=w.id WHERE c.idCategory =" + cursor2.getString(0);
                Cursor cursor3 = db.rawQuery(q3, null);
                cursor3.moveToFirst();
                while (!cursor3.isAfterLast()) {
                    // Translations are tagged with the looked-up word's language.
                    Word translation = new Word(InstallConfig.getLanguage(word.getLanguageId()));
                    translation.setPrefix(cursor3.getString(0));
                    translation.setName(cursor3.getString(1));
                    translation.setDescription(cursor3.getString(2));
                    translations.add(translation);
                    cursor3.moveToNext();
                }
                cursor3.close();
                cat.setWords(translations);
                // favourite categories go to the front
                if (isFavCategory(cat.getName())) {
                    // With several favourites the one found last ends up first: favourites A then
                    // B give B, A, followed by the rest in query order.
                    categories.add(0, cat);
                } else {
                    categories.add(cat);
                }
                cursor2.moveToNext();

            }
            cursor2.close();
            cursor.moveToNext();
        }
        cursor.close();
        if(categories.size() == 0)
            categories = null;
        return categories;
    }

    public ArrayList<Word> lookup(String search) {
        // Language is detected from the raw search text, before any normalization.
        int lid = InstallConfig.detectLanguageId(search);
        // Lowercases, maps ё to е, strips punctuation and doubles single quotes so they survive
        // inside the SQL literal.
        String word = search.toLowerCase().replace("\u0451", "\u0435").replace("!", "").replace("?", "").replace("...", "").replace("'", "''").replace("\"", "");
        Cursor cursor;
        ArrayList<Word> ret = new ArrayList<Word>();
        String transcription = "";
        // The transcription column is only selected for language code "en", and the same check
        // decides below whether column 3 is read.
        if (InstallConfig.getLanguageCode(1).equals("en")) {
            transcription = ", transcription";
        }
        try {
            cursor = db.rawQuery("SELECT id, name, deel" + transcription + " from woord where casename = '" + word + "'", null);
            // no exact match: retry by prefix with the last one, then two, characters dropped, as
            // long as a prefix is left
            if (cursor.getCount() == 0 && word.length() > 1) {
                cursor.close();
                // For "house" with no exact match this tries "hous%" and then "hou%", each capped
                // at 10 rows.
                cursor = db.rawQuery("SELECT id, name, deel" + transcription + " from woord where casename LIKE '" + word.substring(0, word.length() - 1) + "%' LIMIT 10", null);
                if (cursor.getCount() == 0 && word.length() > 2) {
                    cursor.close();
                    cursor = db.rawQuery("SELECT id, name, deel" + transcription + " from woord where casename LIKE '" + word.substring(0, word.length() - 2) + "%' LIMIT 10", null);
                }
            }

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Word w = new Word(lid);
                w.setId(cursor.getInt(0));
                w.setName(cursor.getString(1));
                // The deel column becomes the word's description.
                w.setDescription(cursor.getString(2));
                w.setTranscription(InstallConfig.getLanguageCode(1).equals("en") ? cursor.getString(3) : "");
                // Words with no categories are dropped from the result.
                ArrayList<Category> cats = loadCategories(w);
                if (cats != null) {
                    w.setCategories(cats);
                    ret.add(w);
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns up to 100 distinct names starting with the normalized text; for languages other than
     * "en" and "de" a match on casename2 counts as well.
     */
    public ArrayList<String> suggest(String search) {
        ArrayList<String> ret = new ArrayList<String>();
        String word = search.toLowerCase().replace("\u0451", "\u0435").replace("!", "").replace("?", "").replace("...", "").replace("'", "''").replace("\"", "");
        Cursor cursor;
        try {
            if (InstallConfig.getLanguageCode(1).equals("en") || InstallConfig.getLanguageCode(1).equals("de")) {
                cursor = db.rawQuery("SELECT DISTINCT(name) from woord where casename LIKE '" + word + "%' LIMIT 100", null);
            } else {
                cursor = db.rawQuery("SELECT DISTINCT(name) from woord where casename2 LIKE '" + word + "%' OR casename like '" + word + "%' LIMIT 100", null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ret.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 0 when the query fails, the database is missing or no row comes back.
     */
    public int countWords() {
        int ret = 0;
        String query = "SELECT COUNT(id) FROM woord";
        Cursor cursor;
        try {
            cursor = db.rawQuery(query, null);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ret = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
