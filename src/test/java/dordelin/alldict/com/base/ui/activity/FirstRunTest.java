package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.TestSupport;
import dordelin.alldict.com.base.util.DatabaseImporter;
import dordelin.alldict.com.base.util.InstallConfig;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prodict.de.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.StandInServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * read wraps failures in an unchecked exception because this field initializer cannot throw
     * checked ones.
     */
    private final byte[] served = read(new File(TestSupport.OBB_DIR, "main.1.com.prodict.de.obb"));
    private StandInServer server;
    private File obb;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The location where the activities are expected to write the obb, under
        // getExternalFilesDir.
        obb = new File(app.getExternalFilesDir(null), "Android/obb/com.prodict.de/main.1.com.prodict.de.obb");
    }

    @After
    public void tearDown() {
        // server stays null in tests that never call download.
        if (server != null) {
            server.stop();
        }
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Idles the main looper between polls, so work posted to it, such as starting the next
        // activity, gets to run; there is no limit here, so the @Test timeout ends a wait that
        // never finishes.
        while (!done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Intent waitForStart(Activity activity) throws Exception {
        // peek waits without consuming; getNextStartedActivity then takes the intent, so it is not
        // seen again.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the stand-in and the download screen with the permission granted, then clicks Download. */
    private ActivityController<DownloandDataBaseActivity> download(String obbName) throws Exception {
        // Permission is granted before the click; without it the click asks for the permission
        // instead, as the last test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TestSupport.startServer(tmp.newFolder());
        // A non-null name replaces the file name in the static download URL, pointing it at a file
        // the server may not have.
        if (obbName != null) {
            InstallConfig.downloadUrl = InstallConfig.downloadUrl.replace("main.1.com.prodict.de.obb", obbName);
        }
        ActivityController<DownloandDataBaseActivity> c = Robolectric.buildActivity(DownloandDataBaseActivity.class).setup();
        c.get().findViewById(R.id.btnDownload).performClick();
        return c;
    }

    @Test(timeout = 60000)
    public void wholePathFromDownloadToSearchScreen() throws Exception {
        ActivityController<DownloandDataBaseActivity> down = download(null);
        Activity d = down.get();
        // The expected text is built with String.format under the default locale, so it matches
        // the screen's number formatting.
        assertEquals(app.getString(R.string.memory_needed) + " " + String.format("%.1f", 0.0) + " MB", text(d, R.id.lblZipSize));
        assertTrue(text(d, R.id.lblreeSpace).startsWith(app.getString(R.string.memory_free_device) + " "));
        Intent next = waitForStart(d);
        assertEquals(InstallDataBase.class.getName(), next.getComponent().getClassName());
        // The download screen finishes as it starts the install screen.
        assertTrue(d.isFinishing());
        assertTrue(text(d, R.id.lblProgressDownload).startsWith(app.getString(R.string.downloaded) + " "));
        assertArrayEquals(served, read(obb));

        ActivityController<InstallDataBase> inst = Robolectric.buildActivity(InstallDataBase.class, next).setup();
        Activity i = inst.get();
        assertFalse(i.isFinishing());
        assertEquals(app.getString(R.string.memory_needed) + " 0 MB", text(i, R.id.lblDBsize));
        assertTrue(text(i, R.id.lblPhoneFreeSpace).startsWith(app.getString(R.string.memory_free_device) + " "));
        i.findViewById(R.id.btnUnzip).performClick();
        next = waitForStart(i);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The installed label may appear after MainActivity has been started, so it is polled.
        waitFor(() -> text(i, R.id.lblProgress).startsWith(app.getString(R.string.installed) + " "));
        // Installing removes the obb and leaves a database file.
        assertFalse(obb.exists());
        File db = InstallConfig.databaseFile;
        assertTrue(db.isFile());

        TestSupport.resetSingletons();
        // Nulling the field after the reset means the next assertion proves that
        // DatabaseImporter.getInstance found the installed file again.
        InstallConfig.databaseFile = null;
        DatabaseImporter.getInstance(app);
        assertEquals(db, InstallConfig.databaseFile);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertNotNull(main.get().findViewById(R.id.etSearch));
        assertFalse(main.get().isFinishing());
        // Each controller is taken down, so no activity outlives the test.
        for (ActivityController<?> c : Arrays.asList(down, inst, main)) {
            c.pause().stop().destroy();
        }
    }

    @Test(timeout = 60000)
    public void partialOrWholeObbEndsAsTheServedFile() throws Exception {
        // A 10000-byte prefix and then the whole file are written before downloading; both cases
        // must end equal to the served bytes.
        for (int size : new int[]{10000, served.length}) {
            obb.getParentFile().mkdirs();
            Files.write(obb.toPath(), Arrays.copyOf(served, size));
            ActivityController<DownloandDataBaseActivity> down = download(null);
            waitForStart(down.get());
            assertArrayEquals(served, read(obb));
            down.pause().stop().destroy();
            // download starts a new server on every round, so each one is stopped here; setting
            // server to null afterwards keeps tearDown from stopping it again.
            server.stop();
        }
        server = null;
    }

    @Test(timeout = 60000)
    public void serverThatIgnoresRangeStillGivesTheServedFile() throws Exception {
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), Arrays.copyOf(served, 10000));
        // Port 0 picks a free loopback port, which is read back for the URL.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        whole.createContext("/", ex -> {
            // Always answers 200 with the whole body, whatever the request; appending that body to
            // the 10000 bytes on disk would make the file longer than served, which the assertion
            // rules out.
            ex.sendResponseHeaders(200, served.length);
            ex.getResponseBody().write(served);
            ex.close();
        });
        whole.start();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            InstallConfig.downloadUrl = "http://localhost:" + whole.getAddress().getPort() + "/main.1.com.prodict.de.obb";
            ActivityController<DownloandDataBaseActivity> down = Robolectric.buildActivity(DownloandDataBaseActivity.class).setup();
            down.get().findViewById(R.id.btnDownload).performClick();
            waitForStart(down.get());
            assertArrayEquals(served, read(obb));
            down.pause().stop().destroy();
        } finally {
            // Stopped in finally, with no delay.
            whole.stop(0);
        }
    }

    @Test(timeout = 60000)
    public void localeWithOtherDigitsKeepsTheFileNames() throws Exception {
        Locale saved = Locale.getDefault();
        // ar-EG formats digits outside ASCII; download and install must still find and write the
        // right files.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            ActivityController<DownloandDataBaseActivity> down = download(null);
            Intent next = waitForStart(down.get());
            assertArrayEquals(served, read(obb));
            ActivityController<InstallDataBase> inst = Robolectric.buildActivity(InstallDataBase.class, next).setup();
            inst.get().findViewById(R.id.btnUnzip).performClick();
            assertEquals(MainActivity.class.getName(), waitForStart(inst.get()).getComponent().getClassName());
            assertTrue(InstallConfig.databaseFile.isFile());
            down.pause().stop().destroy();
            inst.pause().stop().destroy();
        } finally {
            // Restored in finally, so later tests keep the original locale.
            Locale.setDefault(saved);
        }
    }

    @Test(timeout = 60000)
    public void failedDownloadShowsErrorDialog() throws Exception {
        ActivityController<DownloandDataBaseActivity> down = download("missing.obb");
        // The dialog comes after the request fails, so it is polled with the looper idled in
        // between.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.download_error), shadowOf(dialog).getTitle().toString());
        // A failed download starts no activity.
        assertNull(shadowOf(down.get()).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the posted work run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(down.get().isFinishing());
        down.pause().stop().destroy();
    }

    @Test
    public void missingOrPartialObbGoesToDownload() throws Exception {
        // -1 writes no file, and length - 1 leaves the file one byte short; both cases must send
        // the user back to the download screen.
        for (int size : new int[]{-1, served.length - 1}) {
            if (size >= 0) {
                obb.getParentFile().mkdirs();
                Files.write(obb.toPath(), Arrays.copyOf(served, size));
            }
            ActivityController<InstallDataBase> c = Robolectric.buildActivity(InstallDataBase.class).setup();
            // Read right after setup with no waiting, so InstallDataBase starts the download
            // screen during setup.
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(DownloandDataBaseActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(c.get().isFinishing());
            c.pause().stop().destroy();
        }
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() {
        ActivityController<DownloandDataBaseActivity> c = Robolectric.buildActivity(DownloandDataBaseActivity.class).setup();
        c.get().findViewById(R.id.btnDownload).performClick();
        // Without the permission the button stays visible, and the storage permission is requested
        // instead.
        assertTrue(c.get().findViewById(R.id.btnDownload).isShown());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions);
        c.destroy();
    }
}
