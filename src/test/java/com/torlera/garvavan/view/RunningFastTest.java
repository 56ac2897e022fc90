/*
 * Walks a fast through its screens: setting the goal on MainActivity, starting a fast, changing or
 * resetting it on FastInProgress, then stopping it and reading or deleting it on FastCompleted.
 * Fasts are saved and deleted on a repository executor. Helpers and assertions therefore poll with
 * waitUntil and read fasts back through AppFixture.offMain, or through fastOn by start time.
 * Screen changes are checked through the shadow's next started activity. Confirmations are given
 * by clicking the positive button of the latest AlertDialog.
 */
package com.torlera.garvavan.view;

import static com.torlera.garvavan.AppFixture.waitUntil;
import static com.torlera.garvavan.AppFixture.fastOn;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;
import com.torlera.garvavan.preference.PreferencesService;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The goal, starting a fast, the running fast and the completed fast. */
@RunWith(RobolectricTestRunner.class)
public class RunningFastTest {

    /**
     * Midnight today, the start of the ended fast that the replace test expects to be overwritten.
     */
    private final DateTime today = DateTime.now().withTimeAtStartOfDay();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        // Turns off the first-launch tour. Otherwise MainActivity opens the intro first, and that
        // would show up as the next started activity.
        PreferencesService.INSTANCE.sharedPreferences.edit().putBoolean("showHowToTour", false).commit();
    }


    private static Fast ongoing() throws Exception {
        return AppFixture.offMain(() -> AppRepository.getInstance().getOngoingFast());
    }


    /**
     * Running fasts are found as the ongoing fast and others by their start time. The method waits
     * until that lookup succeeds, then returns the stored copy, which carries the id the tests
     * compare.
     */
    private static Fast save(Fast fast, FastStatus status) throws Exception {
        fast.setStatus(status);
        AppRepository.getInstance().saveOnExecutor(fast);
        waitUntil(() -> (status == FastStatus.RUNNING ? ongoing() : fastOn(fast.getStartTime())) != null);
        return status == FastStatus.RUNNING ? ongoing() : fastOn(fast.getStartTime());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sets the single number picker of the latest dialog by index and confirms it. In these tests
     * index 10 gives 18 hours, 12 gives 20 and 28 gives 36, so the goal is the index plus 8.
     */
    private static void pickHours(int index) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPickerNP)).setValue(index);
        picker.findViewById(R.id.okTV).performClick();
    }

    @Test
    public void theGoalPickerStoresTheGoalAndLongGoalsNeedPro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.editTime(null);
        // Index 10 gives an 18-hour goal, which is stored and shown on the main screen.
        pickHours(10);
        assertEquals(18, (int) PreferencesService.INSTANCE.getDefaultFastHours());
        assertEquals("18", text(main, R.id.fastHoursTV));

        main.editTime(null);
        // Index 28 is a 36-hour goal; without pro it opens the upgrade screen and leaves the
        // stored goal at 18.
        pickHours(28);
        assertEquals(UpgradeToPro.class.getName(), nextScreen(main));
        assertEquals(18, (int) PreferencesService.INSTANCE.getDefaultFastHours());
    }

    @Test
    public void startFastSavesARunningFastAndOpensIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startFast(null);
        // Both conditions are polled because the fast is saved asynchronously and MainActivity
        // finishes once it opens the running fast.
        waitUntil(() -> ongoing() != null && main.isFinishing());
        assertEquals(FastInProgress.class.getName(), nextScreen(main));
        // The default goal after reset is 16 hours, which is 57,600,000 ms.
        assertEquals(Long.valueOf(16 * 3600000L), ongoing().getExpectedFastInMillis());
    }

    @Test
    public void startFastReplacesTodaysFastOnlyAfterYes() throws Exception {
        // An ended fast starting at today's midnight makes startFast ask before replacing it.
        Fast old = save(new Fast(today, today.plusMinutes(1), today.plusMinutes(2), 57600000L), FastStatus.ENDED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startFast(null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.replace_fast_warning),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Until the user confirms, the old fast is still stored.
        assertEquals(old.getId(), fastOn(today).getId());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After yes, a fast is running and nothing remains stored at today's midnight.
        waitUntil(() -> ongoing() != null && fastOn(today) == null);
        assertEquals(FastInProgress.class.getName(), nextScreen(main));
    }

    @Test
    public void aNewGoalAndAResetAreSavedOnTheRunningFast() throws Exception {
        DateTime start = DateTime.now().minusHours(8);
        save(new Fast(start, start, null, 57600000L), FastStatus.RUNNING);
        ActivityController<FastInProgress> screen = Robolectric.buildActivity(FastInProgress.class).setup();
        FastInProgress running = screen.get();
        // Eight hours elapsed of a 16-hour goal gives 50%. It is polled because the label is
        // updated by the timer, not at once.
        waitUntil(() -> "50%".equals(text(running, R.id.fastCompletedPercentageTV)));

        running.changeEndTime(null);
        pickHours(12);
        // Index 12 raises the goal to 20 hours, and the change is saved on the running fast.
        waitUntil(() -> ongoing().getExpectedFastInHours() == 20);

        running.resetFast(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reset moves the start to about now, so it must lie after start + 7 h, and progress drops
        // back to 0%.
        waitUntil(() -> ongoing().getStartTime().isAfter(start.plusHours(7)));
        waitUntil(() -> "0%".equals(text(running, R.id.fastCompletedPercentageTV)));

        // Leaving the screen stops its timer.
        Thread timer = running.timerThread;
        screen.pause().stop();
        // Waits at most 3 s, so a timer that never stops fails the assertion instead of hanging
        // the test.
        timer.join(3000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void stopEndsTheFastAndTheSummaryShowsIt() throws Exception {
        DateTime start = DateTime.now().minusHours(16);
        save(new Fast(start, start, null, 57600000L), FastStatus.RUNNING);
        FastInProgress running = Robolectric.buildActivity(FastInProgress.class).setup().get();
        // Started 16 hours ago with a 16-hour goal, so progress reaches 100%.
        waitUntil(() -> "100%".equals(text(running, R.id.fastCompletedPercentageTV)));
        assertEquals(FastUtils.getTimeWithProperTimeFormat(start), text(running, R.id.startedAtTV));

        running.findViewById(R.id.stopBtnIV).performClick();
        // Stop ends the fast: no ongoing fast remains, and the fast at the same start is stored as
        // ENDED.
        waitUntil(() -> ongoing() == null && fastOn(start) != null);
        assertEquals(FastStatus.ENDED, fastOn(start).getStatus());
        Intent summary = shadowOf(running).getNextStartedActivity();
        // The intent that FastInProgress started is handed to FastCompleted, so the summary reads
        // the fast that was just stopped.
        FastCompleted completed = Robolectric.buildActivity(FastCompleted.class, summary).setup().get();
        assertEquals("100% COMPLETED", text(completed, R.id.percentageTV));
        assertEquals(completed.getString(R.string.nice_work), text(completed, R.id.messageTV));
        // Only the hours, the minutes and the first digit of the seconds are pinned. This allows
        // 0–9 seconds to pass between saving and stopping.
        assertTrue(text(completed, R.id.totalFastingTimeTV).startsWith("16:00:0"));
    }

    @Test
    public void deleteOnTheSummaryRemovesTheFast() throws Exception {
        // A fast from 8:00 to 20:00 yesterday, passed to the summary as the fast extra.
        DateTime start = today.minusDays(1).plusHours(8);
        Fast fast = save(new Fast(start, start, start.plusHours(12), 57600000L), FastStatus.ENDED);
        FastCompleted completed = Robolectric.buildActivity(FastCompleted.class,
                new Intent().putExtra("fast", fast)).setup().get();
        // For this fast the summary shows the next-fast message, not the nice-work message that
        // the just-stopped fast got.
        assertEquals(completed.getString(R.string.good_luck_on_your_next_fast), text(completed, R.id.messageTV));

        completed.deleteFast(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs asynchronously after yes; the summary then returns to MainActivity.
        waitUntil(() -> fastOn(start) == null);
        assertEquals(MainActivity.class.getName(), nextScreen(completed));
    }
}
