/*
 * Builds the app's dialogs: a generic alert, an error alert with a single OK button, and a picker
 * for the fast length. The picker fills a NumberPicker from two parallel arrays made by
 * generateFastHours: plain numbers used to read the choice, and labelled strings shown to the
 * user, both in the same order. On OK, a length above the free limit opens UpgradeToPro when pro
 * features are off. Otherwise the length is handed to MainActivity if that is the hosting context.
 * The divider look is set by reflection on NumberPicker's private fields, and a failure there is
 * only logged.
 */
package com.torlera.garvavan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.MainActivity;
import com.torlera.garvavan.view.UpgradeToPro;

import java.lang.reflect.Field;
import java.util.Arrays;

public class FastDialogs {

    /**
     * Returns the dialog without showing it. A null positive listener falls back to dismissing the
     * dialog. The negative button is added only for a non-empty label, and a null listener for it
     * falls back to cancel.
     */
    public static AlertDialog getAlertDialog(Context context, String title, String message,
                                      String positiveLabel, DialogInterface.OnClickListener positiveButtonOnClickListener,
                                      String negativeButtonLabel, DialogInterface.OnClickListener negativeButtonOnClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setMessage(message);
        // Back presses and outside touches do not close the dialog, so the user must press a
        // button.
        builder.setCancelable(false);

        builder.setPositiveButton(positiveLabel, positiveButtonOnClickListener == null ? (dialog, id) -> dialog.dismiss() : positiveButtonOnClickListener);

        if (!TextUtils.isEmpty(negativeButtonLabel)) {
            builder.setNegativeButton(negativeButtonLabel, negativeButtonOnClickListener == null ? (dialog, id) -> dialog.cancel() : negativeButtonOnClickListener);
        }

        return builder.create();
    }

    public static void showErrorDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveButtonOnClickListener) {
        // A null negative label leaves the dialog with only the OK button.
        AlertDialog alertDialog = getAlertDialog(context, title, message, context.getString(R.string.ok), positiveButtonOnClickListener, null, null);
        alertDialog.show();
    }

    public static Dialog getFastHoursPicker(final Context context, int currentFastHours) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.fast_hours_picker);

        TextView okTextView = dialog.findViewById(R.id.okTV);
        TextView cancelTextView = dialog.findViewById(R.id.cancelTV);

        final NumberPicker numberPicker = dialog.findViewById(R.id.numberPickerNP);

        // Both arrays have MAX_FAST_HOURS_LENGTH entries in the same order, so a picker index
        // points at the same hour in each.
        final String[] hours = generateFastHours(false);
        String[] hoursString = generateFastHours(true);

        numberPicker.setDisplayedValues(hoursString);
        // The minimum value stays at its default of 0, so the indices 0 to 52 cover all 53
        // entries.
        numberPicker.setMaxValue(FastConstants.MAX_FAST_HOURS_LENGTH - 1);
        // The preselected index is where the current length sits among the plain values, for
        // example 16 hours is at index 8 because the list starts at 8.
        numberPicker.setValue(Arrays.asList(hours).indexOf(String.valueOf(currentFastHours)));
        numberPicker.setWrapSelectorWheel(false);

        okTextView.setOnClickListener(view -> {
            // Reads from the unlabelled array, since the displayed strings carry " hrs" and can't
            // be parsed.
            int fastHours = Integer.parseInt(hours[numberPicker.getValue()]);

            // For users without pro features, lengths above 24 hours are not saved; the upgrade
            // screen opens instead.
            if (fastHours > FastConstants.MAX_FAST_HOURS_FREE_VERSION && !PreferencesService.INSTANCE.areProFeaturesEnabled()) {
                context.startActivity(new Intent(context, UpgradeToPro.class));
            } else if (context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.updateDefaultFastHours(fastHours);
            }

            // Runs on every branch, including when the context is not a MainActivity and the
            // choice is dropped.
            dialog.dismiss();
        });

        cancelTextView.setOnClickListener(view -> dialog.cancel());

        setDividerColorAndHeight(numberPicker);

        return dialog;
    }

    /**
     * Writes the private fields mSelectionDivider and mSelectionDividerHeight through reflection.
     * If either field is missing, the exception is logged and the picker keeps whatever styling
     * had already been applied. The height of 2 is written as-is, with no density scaling.
     */
    public static void setDividerColorAndHeight(NumberPicker numberPicker) {
        try {
            Field selectionDividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
            selectionDividerField.setAccessible(true);
            // The color is resolved from the application instance, not from the dialog's context
            // or theme.
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(GarvaVanApp.getInstance(), R.color.blue));
            selectionDividerField.set(numberPicker, colorDrawable);

            Field selectionDividerHeightField = numberPicker.getClass().getDeclaredField("mSelectionDividerHeight");
            selectionDividerHeightField.setAccessible(true);
            selectionDividerHeightField.set(numberPicker, 2);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces 53 entries. While start is 48 or less, hour equals start, giving 8 to 48 at indices
     * 0 to 40. From index 41, start exceeds 48 and hour grows by 6 each step, giving 54, 60 and so
     * on up to 120 at index 52.
     */
    private static String[] generateFastHours(boolean includeLabels) {
        // Read once per call, so the labels reflect the pro state at the moment the picker was
        // built.
        boolean showProTag = !PreferencesService.INSTANCE.areProFeaturesEnabled();

        String[] hours = new String[FastConstants.MAX_FAST_HOURS_LENGTH];
        int hour = FastConstants.MIN_FAST_HOURS;
        int start = FastConstants.MIN_FAST_HOURS;

        for (int j = 0; j < FastConstants.MAX_FAST_HOURS_LENGTH; j++) {
            if (start > FastConstants.FAST_HOURS_START_INTERVAL_AT) {
                hour += FastConstants.FAST_HOURS_INTERVAL;
            } else {
                hour = start;
            }

            StringBuilder hourString = new StringBuilder(String.valueOf(hour));

            if (includeLabels) {
                hourString.append(" hrs");

                // With pro features off, an entry above 24 reads, for example, "30 hrs - PRO
                // ONLY".
                if (showProTag && hour > FastConstants.MAX_FAST_HOURS_FREE_VERSION) {
                    hourString.append(" - PRO ONLY");
                }
            }

            hours[j] = hourString.toString();
            start++;
        }

        return hours;
    }
}
