/*
 * Checks the rating prompt on MainActivity. With nine ended fasts, no RateAndReviewDialog appears.
 * Saving a tenth fast while the screen is already up brings the dialog without a relaunch.
 * Pressing remind-me-later closes the dialog and stores 20 under fastsRatingApp.
 */
package com.torlera.garvavan.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.custom.RateAndReviewDialog;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen asks for a rating at the tenth completed fast. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // The flag is written with commit, so it is stored before the activity reads preferences.
        PreferencesService.INSTANCE.sharedPreferences.edit().putBoolean("showHowToTour", false).commit();
    }

    private static void saveEndedFasts(int from, int to) {
        for (int i = from; i < to; i++) {
            // Each fast starts at midnight i+1 days back. saveEndedFasts(0, 9) covers the nine
            // days before today and (9, 10) the tenth day back, so no two fasts share a day.
            DateTime start = DateTime.now().withTimeAtStartOfDay().minusDays(i + 1);
            Fast fast = new Fast(start, start, start.plusHours(16), 57600000L);
            fast.setStatus(FastStatus.ENDED);
            AppRepository.getInstance().saveOnExecutor(fast);
        }
    }

    private static Dialog rateDialogAfterWaiting() throws InterruptedException {
        // This allows up to 100 rounds of 20 ms, about two seconds, and idles the main looper each
        // round.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof RateAndReviewDialog); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // Returns null if the latest dialog is not a rating dialog, including when no dialog was
        // shown at all.
        return ShadowDialog.getLatestDialog() instanceof RateAndReviewDialog ? ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void theTenthFastAsksForARatingAndLaterMovesItToTwenty() throws Exception {
        saveEndedFasts(0, 9);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(rateDialogAfterWaiting());

        saveEndedFasts(9, 10);
        Dialog dialog = rateDialogAfterWaiting();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.remindMeLaterTV).performClick();
        // The default of 10 in getInt is only a fallback, so the assertion passes only if 20 was
        // actually stored.
        assertEquals(20, PreferencesService.INSTANCE.sharedPreferences.getInt("fastsRatingApp", 10));
        assertFalse(dialog.isShowing());
    }
}
