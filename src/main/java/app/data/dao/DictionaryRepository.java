/*
 * Builds the list of stored dictionaries from the woordenboek table that DictionaryDbHelper
 * creates. The constructor opens a writable database once and keeps it; loadDictionaries then
 * turns each dictionary row that has at least one word into an expandable Dictionary, whose
 * children are built from the comma-separated disc text of that row.
 */
package app.data.dao;

import app.model.entity.Dictionary;

import dordelin.alldict.com.base.util.InstallConfig;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DictionaryRepository {

    /**
     * Opened in the constructor and kept open for the life of this object.
     */
    private SQLiteDatabase database;

    public DictionaryRepository(Context context) {
        DictionaryDbHelper helper = new DictionaryDbHelper(context);
        database = helper.getWritableDatabase();
    }

    public List<Dictionary> loadDictionaries() {

        List<Dictionary> entities = new ArrayList<Dictionary>();
        // The inner join drops dictionaries with no woord rows; GROUP BY wb.id gives one row per
        // dictionary, and transcription comes from one of its words chosen by SQLite.
        String query = "SELECT wb.name, wb.disc, wb.taalId, w.transcription from woordenboek wb " +
                "INNER JOIN woord w on wb.id = w.wbId GROUP BY wb.id";

        Cursor cursor = database.rawQuery(query, null);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(0);
            String discs = cursor.getString(1);
            // taalId is declared as text but read as an int language id.
            int langId = cursor.getInt(2);
            String transcription = cursor.getString(3);
            // Rows whose name or disc text is empty are left out entirely.
            if (name.length() > 0 && discs.length() > 0) {
                Dictionary dictionary = new Dictionary(name.toLowerCase(), transcription, InstallConfig.getLanguage(langId));
                dictionary.setExpandable(true);

                // Splits on comma plus space: "Noun, Verb" gives two children, "Noun,Verb" stays
                // one; a disc of only separators such as ", " splits to an empty array, and the
                // row is then left out.
                String[] d = discs.split(", ");
                if (d.length > 0) {
                    ArrayList<Dictionary> dictionaries = new ArrayList<>();
                    for(String disc: d){
                        String dName = disc.toLowerCase();
                        // Children are lowercased and carry the numeric language id, while the
                        // parent carries the language object resolved through InstallConfig.
                        Dictionary nestedDictionary =  new Dictionary(dName, langId);
                        dictionaries.add(nestedDictionary);
                    }
                    dictionary.setChildren(dictionaries);
                    entities.add(dictionary);
                }

            }
            cursor.moveToNext();
        }
        cursor.close();
        return entities;
    }
}
