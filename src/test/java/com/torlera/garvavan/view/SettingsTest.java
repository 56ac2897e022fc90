/*
 * Covers the settings screen, CSV export and re-import, the time format setting and the feedback
 * screen. setUp mounts external storage and registers an activity that accepts plain-text
 * ACTION_SEND, so share intents can resolve. sharedIntent then unwraps the chooser the app starts.
 * The export test feeds its file straight into the Import activity through the FileProvider URI it
 * received, so export and import check each other.
 */
package com.torlera.garvavan.view;

import static android.os.Looper.getMainLooper;
import static com.torlera.garvavan.AppFixture.fastOn;
import static com.torlera.garvavan.AppFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

/** Settings, CSV export and import, send feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Five days ago at 20:15, a fixed minute so the exported 08:15 pm start and 12:15 pm end can
     * be written out literally.
     */
    private final DateTime day = DateTime.now().minusDays(5).withTime(20, 15, 0, 0);
    private GarvaVanApp app;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        app = GarvaVanApp.getInstance();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers a target for plain-text ACTION_SEND, so the share intents in these tests
        // resolve to an activity.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName sharer = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, send);
    }

    /**
     * Waits for the app to start an activity, checks that it is a chooser, and returns the
     * ACTION_SEND intent carried in its EXTRA_INTENT.
     */
    private Intent sharedIntent() throws Exception {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    /**
     * Opens Import on the URI as a view intent. Reading the file finishes asynchronously, so it
     * waits for the resulting dialog.
     */
    private AlertDialog importDialog(Uri uri) throws Exception {
        Robolectric.buildActivity(Import.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void exportedFastsImportAgain() throws Exception {
        // Export is pro-only, so a token is stored first.
        PreferencesService.INSTANCE.setPurchaseToken("test-token");
        AppRepository.getInstance().saveOnExecutor(new Fast(day, day, day.plusHours(16), 57600000L));
        AppRepository.getInstance().saveOnExecutor(new Fast(day, day.plusDays(1), day.plusDays(1).plusHours(18), 64800000L));
        // Both saves run on the executor, so the test waits for both before exporting.
        waitUntil(() -> fastOn(day) != null && fastOn(day.plusDays(1)) != null);

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((android.view.View) settings.findViewById(R.id.exportFastDataTV).getParent()).performClick();
        Uri uri = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        File csv = new File(app.getCacheDir(), "MyGarvaVanData.csv");
        assertEquals(FileProvider.getUriForFile(app, "com.torlera.garvavan.fileprovider", csv), uri);
        List<String> lines = Files.readAllLines(csv.toPath());
        // A header plus one line per stored fast.
        assertEquals(3, lines.size());
        // The 16-hour fast from 20:15 ends at 12:15 the next day. Times print in 12-hour form with
        // lower-case am/pm, followed by 16.00 hours and 57600, the number of seconds in 16 hours.
        assertTrue(lines.contains(FastUtils.getExportDateTime(day) + ", \"08:15 pm\", "
                + FastUtils.getExportDateTime(day.plusHours(16)) + ", \"12:15 pm\", 16.00, 57600"));

        AppRepository.getInstance().saveOnExecutor(new Fast(day, day.plusDays(2), day.plusDays(2).plusHours(1), 57600000L));
        waitUntil(() -> fastOn(day.plusDays(2)) != null);
        // Storing a third fast after the export must not start another share.
        assertNull(shadowOf(app).getNextStartedActivity());

        for (int i = 0; i < 3; i++) {
            // Clears all three fasts, so the import can only restore what the file holds.
            AppRepository.getInstance().deleteAsync(fastOn(day.plusDays(i)));
        }
        waitUntil(() -> fastOn(day) == null && fastOn(day.plusDays(1)) == null && fastOn(day.plusDays(2)) == null);
        AlertDialog confirm = importDialog(uri);
        // The file was written before the third fast existed, so it offers 2 fasts.
        assertEquals(String.format(app.getString(R.string.do_you_want_to_import_n_fasts_from_this_file), 2), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> fastOn(day) != null && fastOn(day.plusDays(1)) != null);
        // Imported fasts keep their end times and the 16-hour goal of 57,600,000 ms.
        assertEquals(day.plusHours(16), fastOn(day).getEndTime());
        assertEquals(Long.valueOf(57600000L), fastOn(day).getExpectedFastInMillis());
        assertEquals(day.plusDays(1).plusHours(18), fastOn(day.plusDays(1)).getEndTime());
    }

    @Test
    public void exportNeedsPro() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((android.view.View) settings.findViewById(R.id.exportFastDataTV).getParent()).performClick();
        assertEquals(UpgradeToPro.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFileWithAWrongHeaderIsInvalid() throws Exception {
        File bad = new File(app.getCacheDir(), "other.csv");
        try (FileWriter writer = new FileWriter(bad)) {
            writer.write("Date, Weight\n01-02-2020, 80\n");
        }
        // Opened with no file, the import screen closes and imports nothing.
        assertTrue(Robolectric.buildActivity(Import.class).setup().get().isFinishing());
        // A readable file whose header isn't the export header yields the invalid-file dialog.
        AlertDialog error = importDialog(FileProvider.getUriForFile(app, "com.torlera.garvavan.fileprovider", bad));
        assertEquals(app.getString(R.string.invalid_file), message(error));
        // A second dialog can't be polled for by its absence. After a fixed pause and a looper
        // drain, only the error dialog may have been shown, meaning no import confirmation
        // followed.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void timeFormatSpinnerChangesHowTimesPrint() {
        DateTime evening = new DateTime(2020, 1, 1, 19, 5);
        // 19:05 prints as 07:05 PM under the default format.
        assertEquals("07:05 PM", FastUtils.getTimeWithProperTimeFormat(evening));
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((Spinner) settings.findViewById(R.id.timeFormatS)).setSelection(1);
        // Selection 1 switches to the 24-hour format. Idling runs the spinner's selection
        // listener, after which FastUtils prints 19:05.
        shadowOf(getMainLooper()).idle();
        assertEquals("19:05", FastUtils.getTimeWithProperTimeFormat(evening));
    }

    @Test
    public void sendFeedbackSharesTheTypedText() throws Exception {
        SendFeedback feedback = Robolectric.buildActivity(SendFeedback.class).setup().get();
        feedback.findViewById(R.id.sendBtn).performClick();
        // With an empty text box, Send starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.feedbackET)).setText("More charts please");
        feedback.findViewById(R.id.sendBtn).performClick();
        // The typed text travels as EXTRA_TEXT inside the chooser's ACTION_SEND intent.
        assertEquals("More charts please", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
