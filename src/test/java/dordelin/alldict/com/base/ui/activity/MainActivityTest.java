/*
 * Robolectric test that launches MainActivity without calling TestSupport.installDictionary first,
 * unlike SearchScreenTest. It checks that the activity starts InstallDataBase and finishes itself.
 */
package dordelin.alldict.com.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.TestSupport;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so that state held in static singletons does not carry over
        // between tests in the same JVM.
        TestSupport.resetSingletons();
    }

    @Test
    public void launcherWithoutDictionaryHandsOnToInstall() {
        // setup() drives the activity through create, start and resume, so any hand-off made
        // during launch has already been requested here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedActivity returns the oldest intent the activity started and removes it
        // from Robolectric's queue.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(InstallDataBase.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
