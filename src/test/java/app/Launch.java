package app;

import static org.robolectric.Shadows.shadowOf;

import dordelin.alldict.com.base.util.InstallConfig;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would, with Robolectric as the host: the stand-in server of stubs/
 * runs (port: -Dport, default 8765), the storage permission is granted and the launcher starts;
 * an activity that another starts in its place follows. Prints the texts of the screen that then
 * shows and saves a picture of it to target/screen.png. Not a test: run it with
 * mvn -B -ntp -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        int port = Integer.getInteger("port", 8765);
        StandInServer server = new StandInServer(port, new File("target/stand-in"), new File("stubs/audio"));
        server.start();
        // Replaces the static defaults, so download and audio requests reach the port chosen here.
        InstallConfig.downloadUrl = "http://localhost:" + port + "/main." + InstallConfig.obbVersion + ".com.prodict.de.obb";
        InstallConfig.audioUrl = "http://localhost:" + port + "/audio/";
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted beforehand, so the install flow does not stop at a permission request.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(intent);
            // An activity that finishes at once hands over to the one it started, as the search
            // screen does without a dictionary. The loop follows these until one stays.
            while (activity.isFinishing() && (intent = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = start(intent);
            }
            // Runs pending main-thread work, so posted updates show before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            // Real pixels come from the NATIVE graphics mode set on this class.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        } finally {
            // Stops the server even when starting an activity or drawing fails.
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Throws ClassCastException if the intent names a class that is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Views that are not visible are left out, together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
