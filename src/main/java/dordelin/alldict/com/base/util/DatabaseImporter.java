package dordelin.alldict.com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Keeps the stored settings: which file is the installed dictionary, and the languages chosen.
 */
public class DatabaseImporter {

    private static final String DATABASE = "database";

    private static DatabaseImporter instance;

    private final SharedPreferences settings;

    private DatabaseImporter(Context context) {
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // With no stored path this is the app's default database file, which may not exist yet.
        InstallConfig.databaseFile = new File(settings.getString(DATABASE,
                context.getDatabasePath("dictionary.db").getAbsolutePath()));
    }

    public static DatabaseImporter getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new DatabaseImporter(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Makes the extracted file at path the installed dictionary, also after a restart.
     */
    public void importDatabase(String path) {
        // commit writes synchronously, so the path is stored before the static file is switched
        // and the caller goes on.
        settings.edit().putString(DATABASE, path).commit();
        InstallConfig.databaseFile = new File(path);
    }

    /**
     * The language whose favourites and history are shown.
     */
    public int getCurrentLangId() {
        return settings.getInt("currentLangId", 0);
    }

    /**
     * The language the trainer translates from.
     */
    public int getSelectedLangId() {
        return settings.getInt("selectedLangId", 0);
    }

    /**
     * The language set for a screen or exercise; -1 means both languages.
     */
    public int getLangId(String key) {
        // Gives -1 when the key has never been set.
        return settings.getInt(key, -1);
    }
}
