package app;

import app.data.dao.WordDao;
import app.data.dao.WordDatabase;

import dordelin.alldict.com.base.util.DatabaseImporter;
import dordelin.alldict.com.base.util.InstallConfig;

import android.content.Context;

import net.lingala.zip4j.ZipFile;

import standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Shared by the tests. Robolectric keeps static singletons from one test to the next while each
 * test gets a fresh app data folder, so each test starts them anew.
 */
public final class TestSupport {

    /** The .obb that the build makes from stubs/sample-dictionary.sql. */
    public static final File OBB_DIR = new File("target/stand-in");

    private TestSupport() {
    }

    /**
     * Clears the static field named instance in each class. If that field is renamed, this throws
     * IllegalStateException.
     */
    public static void resetSingletons() {
        for (Class<?> type : new Class<?>[]{WordDao.class, WordDatabase.class, DatabaseImporter.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts the stand-in server on a free port, serving the built .obb and the audio under
     * audioDir, and points InstallConfig's settings at it.
     */
    public static StandInServer startServer(File audioDir) throws Exception {
        // Port 0 lets the system pick a free port, and getPort returns the port it picked.
        StandInServer server = new StandInServer(0, OBB_DIR, audioDir);
        server.start();
        String base = "http://localhost:" + server.getPort() + "/";
        // Uses the same file name pattern as the default download URL in InstallConfig.
        InstallConfig.downloadUrl = base + "main." + InstallConfig.obbVersion + ".com.prodict.de.obb";
        InstallConfig.audioUrl = base + "audio/";
        return server;
    }

    /**
     * Installs the sample dictionary as the install screen does: extracted from the .obb and
     * imported.
     */
    public static void installDictionary(Context context) throws Exception {
        File dir = new File(context.getFilesDir(), "dictionary");
        // Opens the .obb as a zip archive; the .db inside it is named with dbVersion.
        new ZipFile(new File(OBB_DIR, "main." + InstallConfig.dbVersion + ".com.prodict.de.obb")).extractAll(dir.getAbsolutePath());
        DatabaseImporter.getInstance(context).importDatabase(
                new File(dir, "main." + InstallConfig.dbVersion + ".com.prodict.de.db").getAbsolutePath());
    }
}
