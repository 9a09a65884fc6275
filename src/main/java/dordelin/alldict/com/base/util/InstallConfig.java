package dordelin.alldict.com.base.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.lang.Character.UnicodeBlock;

/**
 * The settings of this build: its two languages (0 Russian, 1 German), the dictionary data and
 * the server it is downloaded from.
 */
public class InstallConfig {

    /**
     * The installed dictionary; DatabaseImporter points it at the imported file.
     */
    public static File databaseFile;

    public static final int dbVersion = 1;
    /**
     * Equal to dbVersion, so the .obb file name and the .db file inside it carry the same number.
     */
    public static final int obbVersion = dbVersion;

    /**
     * Bytes of the .obb that the server serves; the install checks the downloaded file against it.
     */
    public static final long obbSize = 28838;
    /**
     * The downloaded file is the .obb itself, so its size is the same.
     */
    public static final long downloadSize = obbSize;
    /**
     * Bytes of the extracted dictionary.
     */
    public static final long requiredSpace = 28672;

    /**
     * Settings: the stand-in server of stubs/ on this machine serves the .obb and the word audio.
     */
    public static String downloadUrl = "http://localhost:8765/main." + obbVersion + ".com.prodict.de.obb";
    /**
     * These are not final because the tests point them at the port of their own server.
     */
    public static String audioUrl = "http://localhost:8765/audio/";

    private static final String[] LANGUAGE_CODES = {"ru", "de"};
    /**
     * Only the German words have audio.
     */
    private static final boolean[] AUDIO = {false, true};

    private final Context context;

    private InstallConfig(Context context) {
        this.context = context;
    }

    public static InstallConfig getInstance(Context context) {
        // Returns a new object on every call rather than a singleton; it holds the given context.
        return new InstallConfig(context);
    }

    public void showMessage(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The language id for a stored one: 1 is German, anything else Russian.
     */
    public static int getLanguage(int langId) {
        // For example, -1 and 2 both give 0.
        return langId == 1 ? 1 : 0;
    }

    public static String getLanguageCode(int langId) {
        return LANGUAGE_CODES[getLanguage(langId)];
    }

    /**
     * Text with a Cyrillic letter is Russian, any other German.
     */
    public static int detectLanguageId(String text) {
        // Empty text contains no Cyrillic letter, so it gives 1.
        for (int i = 0; i < text.length(); i++) {
            if (UnicodeBlock.of(text.charAt(i)) == UnicodeBlock.CYRILLIC) {
                return 0;
            }
        }
        return 1;
    }

    public static int getOppositeLangId(int langId) {
        // Only 0 maps to 1; 1, -1 and any other id map to 0.
        return langId == 0 ? 1 : 0;
    }

    public static boolean hasAudio(int langId) {
        // Going through getLanguage keeps any id within the two-element array.
        return AUDIO[getLanguage(langId)];
    }

    public static boolean hasAudioForAll() {
        return hasAudio(0) && hasAudio(1);
    }

    /**
     * Doubles single quotes, for a value inside quotes in SQL.
     */
    public static String escape(String value) {
        // Only single quotes are changed, and a null value throws.
        return value.replace("'", "''");
    }

    /**
     * Trims a name and starts it with a capital letter.
     */
    public static String formatName(String name) {
        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return trimmed;
        }
        // Uppercases only the first character, in the default locale: " haus " gives "Haus".
        return trimmed.substring(0, 1).toUpperCase() + trimmed.substring(1);
    }

    /**
     * This build is the free one.
     */
    public static boolean isFreeVersion() {
        return true;
    }
}
