/*
 * Launches the app from the package manager's launch intent, as a launcher would, and checks that
 * the main screen shows its banner view and that each of three buttons starts its screen.
 * assertOpens clicks one button, then reads the next started activity from Robolectric's record
 * for the main screen.
 */
package jacob.nbrown.flycamera.flycameraphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
public class Jacb_Brwn_StartTest {

    @Test
    public void launcherIntentShowsMainScreenWhoseButtonsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch entry rather than being named here,
        // so a change to that entry changes what this test starts.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, which isShown()
        // below needs.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(main instanceof Jacb_Brwn_MainActivity);
        assertTrue(main.findViewById(R.id.adView).isShown());
        assertOpens(main, R.id.camera, Jacb_Brwn_CameraActivity.class);
        assertOpens(main, R.id.scenes, Jacb_Brwn_BackgroundActivity.class);
        assertOpens(main, R.id.creation, Jacb_Brwn_Mywork.class);
    }

    private static void assertOpens(Activity main, int button, Class<?> screen) {
        assertTrue(main.findViewById(button).performClick());
        // Each read removes the intent it returns, so each call sees only its own click; if a
        // click started nothing, the read gives null and the test fails.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
