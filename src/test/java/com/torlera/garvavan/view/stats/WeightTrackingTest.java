/*
 * Robolectric tests of weight logging from the main screen's add-fast dialog, of the
 * AllWeightTracking list and of the Stats weight tab. Weights are typed in kilograms and checked
 * in the WeightTracking table through a raw query, where they are kept as grams. A stored purchase
 * token unlocks the feature; without one, log weight leads to UpgradeToPro. Dialogs are reached
 * through ShadowDialog.getLatestDialog, so each step acts on whichever dialog opened last.
 */
package com.torlera.garvavan.view.stats;

import static android.os.Looper.getMainLooper;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.TODAY;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.openTab;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.save;
import static com.torlera.garvavan.view.stats.StatsSummaryTest.text;
import static com.torlera.garvavan.AppFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;

import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.MainActivity;
import com.torlera.garvavan.view.UpgradeToPro;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Logging, editing, deleting and listing weights, and the weight tab. */
@RunWith(RobolectricTestRunner.class)
public class WeightTrackingTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        PreferencesService.INSTANCE.sharedPreferences.edit().putBoolean("showHowToTour", false).commit();
    }

    /** The stored weights in whole grams, newest first, as "w;w;". */
    private static String storedGrams() throws Exception {
        return AppFixture.offMain(() -> {
            StringBuilder grams = new StringBuilder();
            // The cursor is closed by try-with-resources; each float is rounded to whole grams, so
            // 80500.0 gives "80500;" and an empty table gives the empty string.
            try (Cursor c = AppRepository.getInstance().weightDao.database.query("SELECT weight FROM WeightTracking ORDER BY date DESC", null)) {
                while (c.moveToNext()) grams.append(Math.round(c.getFloat(0))).append(';');
            }
            return grams.toString();
        });
    }

    private static Dialog enterWeight(String weight) {
        // Acts on the latest dialog, so callers must have just opened the weight dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.weightET)).setText(weight);
        return dialog;
    }

    private static View firstRow(AllWeightTracking list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.weightRV);
        // Waits for exactly one row, so it fits only tests that keep a single weight.
        waitUntil(() -> rows.getChildCount() == 1);
        return rows.getChildAt(0);
    }

    @Test
    public void aLoggedWeightIsStoredInGramsListedEditedAndDeleted() throws Exception {
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called with null; the dialog it opens holds the log-weight entry.
        main.addFast(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.logWeightTV).performClick();
        Dialog dialog = enterWeight("80.5");
        // With a weight typed but no date confirmed, save stays disabled; confirming the date
        // picker enables it.
        assertFalse(dialog.findViewById(R.id.saveTV).isEnabled());
        dialog.findViewById(R.id.dateLL).performClick();
        // Idling lets the picker open before it is taken as the latest dialog.
        shadowOf(getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.saveTV).isEnabled());
        dialog.findViewById(R.id.saveTV).performClick();
        // 80.5 kg is stored as 80500 grams.
        waitUntil(() -> storedGrams().equals("80500;"));

        AllWeightTracking list = Robolectric.buildActivity(AllWeightTracking.class).setup().get();
        assertEquals("80.5 KG", text(firstRow(list), R.id.weightItemWeightTV));
        firstRow(list).performClick();
        assertEquals("80.5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.weightET)).getText().toString());
        // "79" is saved as 79000 grams and listed with one decimal, as 79.0 KG.
        enterWeight("79").findViewById(R.id.saveTV).performClick();
        waitUntil(() -> storedGrams().equals("79000;") && text(firstRow(list), R.id.weightItemWeightTV).equals("79.0 KG"));

        firstRow(list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the table is empty and the list shows its no-weights
        // view.
        waitUntil(() -> storedGrams().isEmpty() && list.findViewById(R.id.noWeightsLL).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theWeightDatePickerIsRecreatedWithItsScreen() {
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().addFast(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.logWeightTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dateLL).performClick();
        shadowOf(getMainLooper()).idle();
        // After recreation, the latest dialog must again be a date picker.
        main.recreate();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void weightTabShowsTheCurrentWeightAndTheChangeOverThePeriod() throws Exception {
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        // 82 000 g twenty days ago and 80 400 g today: the current weight is the newest, 80.4 KG,
        // and the change is 80.4 − 82.0 = −1.6 KG.
        save(weight(20, 82000f), weight(0, 80400f));
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        View tab = openTab(stats, 3, WeightFragment.class);
        waitUntil(() -> text(tab, R.id.currentWeightTV).equals("80.4 KG") && text(tab, R.id.weightChangeTV).equals("-1.6 KG"));
        CombinedChart chart = tab.findViewById(R.id.chartCC);
        // Today's point is expected at x = 30; tapping it puts an x-axis limit line there.
        StatsSummaryTest.tap(chart, 30, 80.4f);
        assertEquals(30f, chart.getXAxis().getLimitLines().get(0).getLimit(), 0f);
        tab.findViewById(R.id.showWeightHistoryTV).performClick();
        assertEquals(AllWeightTracking.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
    }

    private static WeightTracking weight(int daysAgo, float grams) {
        WeightTracking weight = new WeightTracking();
        // One minute after midnight places the weight inside the day that lies daysAgo back.
        weight.setDate(TODAY.minusDays(daysAgo).plusMinutes(1));
        // The weight is given in grams, as storedGrams reads it back.
        weight.setWeight(grams);
        return weight;
    }

    @Test
    public void withoutProLogWeightOpensUpgradeToPro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.addFast(null);
        TextView logWeight = ShadowDialog.getLatestDialog().findViewById(R.id.logWeightTV);
        // Without a token, the entry's label contains the pro_only text.
        assertTrue(logWeight.getText().toString().contains(main.getString(R.string.pro_only)));
        logWeight.performClick();
        assertEquals(UpgradeToPro.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
