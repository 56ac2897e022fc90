/*
 * Builds one dialog class with two separate setups that share the fields input, content and
 * saveButton. The constructor taking a start time and an int shows a number picker of fast
 * lengths: content holds the plain hour labels, and the picker shows the dated labels that
 * buildLabels makes at the same indices. The constructor taking a WeightTracking shows a weight
 * form: input is an EditText whose text passes through DecimalInputFilter and WeightTextWatcher
 * into the tracking, and content is that tracking. updateSaveButton enables saving only once the
 * tracking has a positive weight and a date. hideKeyboard and updateSaveButton expect the weight
 * setup, since they cast input to EditText and content to WeightTracking.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Space;
import android.widget.TextView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import common.ActionClickListener;
import common.DateRowClickListener;

import compat.ContextColors;

import time.DateTime;

import helpers.Converters;

import prefs.AppPreferences;

import units.WeightUnit;

import dialogs.DialogBuilder;

import clicks.DismissListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Pattern;

public final class AddEditWeightDialog extends Dialog {
    public static final int rowIndex = 0;
    /**
     * Holds the NumberPicker in the fast-length setup and the weight EditText in the weight setup,
     * so each caller casts it to match.
     */
    public final View input;
    /**
     * Holds a String[] of hour labels in the fast-length setup and the edited WeightTracking in
     * the weight setup.
     */
    public final Object content;
    public final TextView saveButton;

    public AddEditWeightDialog(final Context context,
                               final DateTime eatingWindowStart,
                               final int initialValue) {
        super(context);
        setContentView(R.layout.fast_end_time_picker);

        saveButton = (TextView) findViewById(R.id.okTV);
        final TextView cancelButton = (TextView) findViewById(R.id.cancelTV);
        input = findViewById(R.id.numberPickerNP);

        // content keeps the bare hour numbers so the initial value can be found by string match,
        // while the picker displays the longer dated labels at the same indices.
        content = buildLabels(eatingWindowStart, false);
        ((NumberPicker) input).setDisplayedValues(buildLabels(eatingWindowStart, true));

        final String[] labels = (String[]) content;

        ((NumberPicker) input).setMaxValue(labels.length - 1);
        // Finds the index of the matching hour label: 16 gives index 8 and 60 gives index 42,
        // while a value not in the list, such as 50, gives -1.
        final int initialIndex = Arrays.asList(labels).indexOf(String.valueOf(initialValue));
        ((NumberPicker) input).setValue(initialIndex);
        ((ViewGroup) input).setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ((NumberPicker) input).setWrapSelectorWheel(false);
        cancelButton.setOnClickListener(new DismissListener(6, this));
        DialogBuilder.styleNumberPicker((NumberPicker) input);
    }

    /**
     * Produces 53 labels: hours 8 through 48 one by one for indices 0 to 40, then 54 up to 120 in
     * steps of 6 for indices 41 to 52. With withDate false each label is just the hour number.
     * With it true the label reads ENDS, then the start time shifted by that many hours and
     * formatted, then the hour count, plus a PRO ONLY suffix above 24 hours when the user is not
     * pro.
     */
    public static String[] buildLabels(final DateTime time,
                                       final boolean withDate) {
        final int start = 8;
        final int length = 53;
        // The pro flag is read each time the labels are built, so the suffix reflects the status
        // when the dialog is created.
        final boolean proLocked = !AppPreferences.INSTANCE.isPro();
        int hour = start;
        final String[] labelArray = new String[length];

        for (int i = 0; i < length; i++) {
            // Hourly steps up to 48 hours, then steps of 6 hours
            if (i + start > 48) {
                // Past 48, hour keeps its last value and adds 6 on each step, so index 41 gives 54
                // and index 52 gives 120.
                hour += 6;
            } else {
                hour = i + start;
            }
            // The hour count is added to the start time through its chronology, so the label for
            // 16 shows the start time plus 16 hours.
            labelArray[i] = withDate ? new StringBuilder("ENDS ").append(Converters.formatTime(hour == 0 ? time : time.withMillis(
                    time.chronology.hours()
                            .add(
                                    time.millis,
                                    hour))))
                    .append(" - ").append(hour).append(" hrs").append(proLocked && hour > 24 ? " - PRO ONLY" : "")
                    .toString() : new StringBuilder(String.valueOf(hour)).toString();
        }

        return labelArray;
    }

    /**
     * Valid only in the weight setup, where input is an EditText. It drops the field's focus and
     * asks the input method manager to hide the soft keyboard for that field's window.
     */
    public final void hideKeyboard() {
        final View v = input;
        ((EditText) v).clearFocus();
        ((InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(((EditText) v).getWindowToken(), 0);
    }

    /**
     * Disables the button and dims its text unless the tracking has a weight above zero and a date
     * whose string form is non-empty; a weight of 0 or NaN fails the greater-than test. It is
     * called from the constructor, from the text watcher and from the date picker, so the button
     * follows every edit.
     */
    public final void updateSaveButton() {
        final WeightTracking wt = (WeightTracking) content;
        if (wt == null
                || wt.getWeight() == null
                || wt.getDate() == null
                || !(wt.getWeight() > 0)
                || TextUtils.isEmpty(wt.getDate().toString())) {
            final TextView b = saveButton;
            b.setEnabled(false);
            b.setTextColor(ContextColors.getColor(getContext(), R.color.white_opa40));
        } else {
            final TextView b = saveButton;
            b.setEnabled(true);
            b.setTextColor(ContextColors.getColorStateList(getContext(), R.color.white_text_color_button));
        }
    }

    public AddEditWeightDialog(
            final Context context,
            final WeightTracking tracking) {
        super(context);
        content = tracking;
        setContentView(R.layout.dialog_add_edit_weight_tracking);
        // The dialog cannot be closed with back or an outside tap, only through its own controls.
        setCancelable(false);
        final Window window = getWindow();
        // 48 is Gravity.TOP, so the dialog is placed at the top of the window.
        window.getAttributes().gravity = 48;
        final String unitName = AppPreferences.INSTANCE.getWeightUnit();
        input = (EditText) findViewById(R.id.weightET);
        // Tints the text selection handles white by reaching into the TextView's private editor
        // through reflection. If any field is absent on the running platform or access fails, the
        // exception is printed and the default handles remain.
        try {
            // Access the "mEditor" field of the TextView class.
            final Context context2 = input.getContext();
            final Field editorField = TextView.class.getDeclaredField("mEditor");
            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }
            final Object editorValue = editorField.get(input);
            final Class<?> editorClass = editorValue.getClass();

            final String[] handleNames = {
                    "mSelectHandleLeft",
                    "mSelectHandleRight",
                    "mSelectHandleCenter"};
            final String[] resNames = {
                    "mTextSelectHandleLeftRes",
                    "mTextSelectHandleRightRes",
                    "mTextSelectHandleRes"};
            for (int i = 0; i < 3; i++) {
                final Field handleField = editorClass.getDeclaredField(handleNames[i]);
                if (!handleField.isAccessible()) {
                    handleField.setAccessible(true);
                }
                Drawable handleDrawable = (Drawable) handleField.get(editorValue);
                // A handle drawable may not exist yet, so it is loaded from the resource id that
                // the TextView keeps for it.
                if (handleDrawable == null) {
                    final Field resField = TextView.class.getDeclaredField(resNames[i]);
                    if (!resField.isAccessible()) {
                        resField.setAccessible(true);
                    }
                    final int resId = resField.getInt(input);
                    handleDrawable = input.getResources().getDrawable(resId, context2.getTheme());
                }
                if (handleDrawable != null) {
                    // mutate gives this field its own drawable state, so the white filter does not
                    // spread to other views that share the same drawable.
                    final Drawable drawable = handleDrawable.mutate();
                    drawable.setColorFilter(ContextColors.getColor(context2, R.color.white), PorterDuff.Mode.SRC_IN);
                    handleField.set(editorValue, drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Allows a single decimal point with an arbitrary number of digits following it and no maximum
        final InputFilter[] filters = ((EditText) input).getFilters();
        // For example, 0, 0., 0.25, 72 and 72.5 match, while 05, .5 and an empty string do not.
        final Pattern pattern = Pattern.compile("^(?:0|0\\.|0\\.[\\d]+|[1-9]+\\d*(\\.\\d*)?)$");
        final InputFilter inputFilter = new DecimalInputFilter(pattern);

        // The filter is added after the existing ones instead of replacing them, so any filters
        // from the layout still apply.
        final InputFilter[] newFilters = Arrays.copyOf(filters, filters.length + 1);
        newFilters[newFilters.length - 1] = inputFilter;
        ((EditText) input)
                .setFilters(newFilters);
        ((EditText) input).addTextChangedListener(new WeightTextWatcher(this, tracking, unitName));
        ((ImageView) findViewById(R.id.closeIV))
                .setOnClickListener(new ActionClickListener(3, this));
        final TextView titleTV = (TextView) findViewById(R.id.titleTV);
        final LinearLayout weightLL = (LinearLayout) findViewById(R.id.weightLL);
        weightLL.setOnClickListener(new androidx.appcompat.widget.c_2(this, 6, context));
        final TextView unitTV = (TextView) findViewById(R.id.unitTV);
        unitTV.setText(unitName);
        final TextView dateTV = (TextView) findViewById(R.id.dateTV);
        final LinearLayout dateLL = (LinearLayout) findViewById(R.id.dateLL);
        dateLL.setOnClickListener(new DateRowClickListener(this, tracking, dateTV, context));
        final TextView deleteButton = (TextView) findViewById(R.id.deleteTV);
        // Action 0 makes this listener the delete path; action 1 below makes it the save path.
        final WeightButtonListener deleteListener = new WeightButtonListener(this, tracking, 0);
        deleteButton.setOnClickListener(deleteListener);
        final Space buttonsSpacing = (Space) findViewById(R.id.spacingS);
        saveButton = (TextView) findViewById(R.id.saveTV);
        TextView b = saveButton;
        final WeightButtonListener saveListener = new WeightButtonListener(this, tracking, 1);
        b.setOnClickListener(saveListener);
        // A tracking with no id is a new entry: the form opens in add mode, clicks the weight row
        // at once, and hides the delete button and its spacing.
        if (tracking.getId() == null) {
            titleTV.setText(context.getString(R.string.add_entry));
            weightLL.performClick();
            deleteButton.setVisibility(View.GONE);
            buttonsSpacing.setVisibility(View.GONE);
        } else {
            titleTV.setText(context.getString(R.string.edit_entry));
            deleteButton.setVisibility(View.VISIBLE);
            buttonsSpacing.setVisibility(View.VISIBLE);
            // For an existing entry the stored weight is converted to the user's unit for display.
            // Because the text watcher is already attached, setText runs it and rewrites the
            // tracking's weight from the displayed text.
            final Float weight = tracking.getWeight();
            final Object convertedWeight = Converters
                    .convertWeight(weight.floatValue(),
                            WeightUnit.valueOf(unitName));
            ((EditText) input).setText(String.valueOf(convertedWeight));
            dateTV.setText(Converters.formatDate(tracking.getDate()));
        }

        // Sets the first button state from the tracking as it stands after setup.
        updateSaveButton();
    }
}
