/*
 * Robolectric test of the first launch and a later launch of the launcher activity. launch looks
 * up the activity from the package manager's launch intent rather than naming it, then drives it
 * through the full lifecycle. The first launch checks the goal hours, reminder text, upgrade
 * banner and the intro. The test then saves two ended fasts and a new default goal before the
 * second launch.
 */
package com.torlera.garvavan;

import static com.torlera.garvavan.AppFixture.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.howto.HowToIntro;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher activity from the manifest, as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
    }

    /** Starts the manifest's MAIN/LAUNCHER activity, as StartApp does. */
    static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names the class only as a string, so the class is loaded by name and
        // narrowed to Activity for buildActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the layout is on screen
        // when the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGoalAndOpensTheIntroOnTheFirstLaunchOnly() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarvaVanApp);
        Activity first = launch();
        assertEquals("16", text(first, R.id.fastHoursTV));
        assertEquals(first.getString(R.string.set_reminder), text(first, R.id.reminderTV));
        assertEquals(View.VISIBLE, first.findViewById(R.id.upgradeToProBannerLL).getVisibility());
        assertEquals(HowToIntro.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // two completed fasts on the two days before today make a two-day streak
        DateTime yesterday = DateTime.now().withTimeAtStartOfDay().minusDays(1).plusHours(6);
        for (DateTime start : new DateTime[] {yesterday, yesterday.minusDays(1)}) {
            Fast fast = new Fast(start, start, start.plusHours(16), 57600000L);
            fast.setStatus(FastStatus.ENDED);
            // saveOnExecutor returns before the row is written, which is why the second launch
            // below polls for the streak.
            AppRepository.getInstance().saveOnExecutor(fast);
        }
        PreferencesService.INSTANCE.setDefaultFastHours(18);
        Activity second = launch();
        // The streak row is filled in after background loading, so the check polls instead of
        // reading it at once.
        waitUntil(() -> second.findViewById(R.id.streakLL).getVisibility() == View.VISIBLE);
        assertEquals("18", text(second, R.id.fastHoursTV));
        assertEquals("2 DAYS", text(second, R.id.streakDaysTV));
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
