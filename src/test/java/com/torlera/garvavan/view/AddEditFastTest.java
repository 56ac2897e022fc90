/*
 * Drives AddEditFast with Robolectric. The tests open it with or without a fast extra, set times
 * through its picker dialogs, save and delete, then check the database through fastOn. Setup rows
 * go in through stored. Same-day clashes are checked through the warning and confirmation dialogs
 * that saveFast shows. Each test waits with waitUntil because saves and lookups finish on
 * background threads.
 */
package com.torlera.garvavan.view;

import static com.torlera.garvavan.AppFixture.waitUntil;
import static com.torlera.garvavan.AppFixture.fastOn;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.FastStatus;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Add, edit and delete a past fast by hand on AddEditFast. */
@RunWith(RobolectricTestRunner.class)
public class AddEditFastTest {

    /**
     * A fixed time three days back at 08:00 local time. Every fast in a test starts on this day,
     * so the same-day rules apply.
     */
    private final DateTime day = DateTime.now().minusDays(3).withTime(8, 0, 0, 0);

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
    }



    /** Saves through the app's own insert path and returns the stored row (with its id). */
    private Fast stored(Fast fast) throws Exception {
        AppRepository.getInstance().saveOnExecutor(fast);
        // A running fast is awaited as the ongoing fast rather than by day, and the caller then
        // gets null instead of a row.
        if (fast.getStatus() == FastStatus.RUNNING) {
            waitUntil(() -> AppFixture.offMain(() -> AppRepository.getInstance().getOngoingFast()) != null);
            return null;
        }
        // The method waits for the row and then reads it again, so the returned copy carries its
        // database id.
        waitUntil(() -> fastOn(fast.getStartTime()) != null);
        return fastOn(fast.getStartTime());
    }

    private AddEditFast open(Fast fast) {
        Intent intent = new Intent(GarvaVanApp.getInstance(), AddEditFast.class).putExtra("fast", fast);
        return Robolectric.buildActivity(AddEditFast.class, intent).setup().get();
    }

    private static AlertDialog latestAlert() {
        // Idling first means a dialog posted to the main looper is already shown before the latest
        // one is taken.
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks a date in the open picker dialog and presses its OK. */
    private static void pick(int dateIndexFromEnd, int dateIndexFromStart) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker date = dialog.findViewById(R.id.datePickerNP);
        // A non-negative first argument counts back from the picker's last entry, and a negative
        // one makes the second argument an absolute index. For example, pick(3, 0) selects max
        // minus 3, and pick(-1, 1) selects value 1.
        date.setValue(dateIndexFromEnd >= 0 ? date.getMaxValue() - dateIndexFromEnd : dateIndexFromStart);
        dialog.findViewById(R.id.okTV).performClick();
    }

    @Test
    public void addsAPastFastThroughThePickers() throws Exception {
        AddEditFast activity = open(null);
        assertEquals(activity.getString(R.string.tap_here_for_start_time), activity.startTimeTextView.getText().toString());
        activity.findViewById(R.id.startTimeTV).performClick();
        pick(3, 0);
        activity.findViewById(R.id.endTimeTV).performClick();
        // The end date is value 1 of the end picker, and the saved fast must end on the day after
        // day.
        pick(-1, 1);
        assertTrue(activity.saveImageView.isEnabled());
        // The duration is shown as two digits each for hours and minutes, as in "16 HRS 05 MINS".
        assertTrue(activity.durationTextView.getText().toString().matches("\\d\\d HRS \\d\\d MINS"));

        activity.findViewById(R.id.saveIV).performClick();
        // The save runs in the background, so the test polls until a fast is found on day.
        waitUntil(() -> fastOn(day) != null);
        Fast saved = fastOn(day);
        assertEquals(FastStatus.ENDED, saved.getStatus());
        assertEquals(day.plusDays(1).toLocalDate(), saved.getEndTime().toLocalDate());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRunningFastOnTheSameDayBlocksTheSave() throws Exception {
        Fast running = new Fast(day, day, null, 57600000L);
        running.setStatus(FastStatus.RUNNING);
        stored(running);
        // The screen is opened with a new ended fast on the same day, starting one hour after the
        // running one.
        AddEditFast activity = open(new Fast(day, day.plusHours(1), day.plusHours(17), 57600000L));

        // saveFast is called directly with a null view, not through a click.
        activity.saveFast(null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog warning = latestAlert();
        assertEquals(activity.getString(R.string.manual_fast_cannot_replace_running_fast_warning), message(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Accepting the warning starts FastInProgress, and assertNull then shows that no ended
        // fast was written for day.
        assertEquals(FastInProgress.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(fastOn(day));
    }

    @Test
    public void anEndedFastOnTheSameDayIsReplacedOnlyAfterYes() throws Exception {
        // Worked example: the stored fast runs from 08:00 to 20:00 on day, and the new one runs
        // from 10:00 to 04:00 the next day.
        Fast old = stored(new Fast(day, day, day.plusHours(12), 57600000L));
        AddEditFast activity = open(new Fast(day, day.plusHours(2), day.plusHours(20), 57600000L));

        activity.saveFast(null);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog confirm = latestAlert();
        assertTrue(message(confirm).startsWith("Your fast "));
        // Before Yes is pressed, the old row is still the one stored for day.
        assertEquals(old.getId(), fastOn(day).getId());

        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After Yes, a row with a different id stands for day, so the old row was replaced rather
        // than updated in place.
        waitUntil(() -> fastOn(day) != null && !old.getId().equals(fastOn(day).getId()));
        assertEquals(day.plusHours(2), fastOn(day).getStartTime());
    }

    @Test
    public void deleteRemovesTheFast() throws Exception {
        // Opening with a stored fast that has an id gives the edit screen, which the test checks
        // by its title.
        AddEditFast activity = open(stored(new Fast(day, day, day.plusHours(16), 57600000L)));
        assertEquals(activity.getString(R.string.edit_fast), activity.titleTextView.getText().toString());

        activity.findViewById(R.id.deleteFastTV).performClick();
        AlertDialog confirm = latestAlert();
        // The positive button confirms the delete. The row then disappears and the screen
        // finishes.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> fastOn(day) == null);
        assertTrue(activity.isFinishing());
    }
}
