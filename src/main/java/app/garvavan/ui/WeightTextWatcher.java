/*
 * Keeps a WeightTracking's weight in step with the weight field of an AddEditWeightDialog. After
 * each edit it moves the cursor to the end and parses the text. It then converts the value from
 * the user's unit into the stored amount and refreshes the dialog's save button, so the button
 * follows every keystroke.
 */
package app.garvavan.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torlera.garvavan.persistence.entity.WeightTracking;

import units.WeightUnit;

public final class WeightTextWatcher implements TextWatcher {
    public final WeightTracking tracking;
    public final AddEditWeightDialog dialog;
    public final String unitName;
    public WeightTextWatcher(final AddEditWeightDialog dialog,
                             final WeightTracking tracking,
                             final String unitName) {
        this.dialog = dialog;
        this.tracking = tracking;
        this.unitName = unitName;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s,
                                        final int start,
                                        final int count,
                                        final int after) {}

    @Override
    public final void onTextChanged(final CharSequence s,
                                    final int start,
                                    final int before,
                                    final int count) {}

    @Override
    public final void afterTextChanged(final Editable s) {
        final WeightTracking wt = tracking;
        final AddEditWeightDialog d = dialog;
        ((EditText) d.input).setSelection(s.length());
        try {
            // Text that is not a number, such as an empty field or a lone dot, throws and leaves
            // the weight null.
            final float weight = Float.valueOf(Float.parseFloat(s.toString()));
            final WeightUnit unit = WeightUnit.valueOf(unitName);
            float gram = 0.f;
            // Zero or a negative value is stored as 0, which updateSaveButton treats the same as
            // no weight.
            if (weight > 0) {
                // The divisor depends on the unit's position in WeightUnit. Ordinal 0 or any other
                // unlisted ordinal divides by 0.001, so 70 becomes 70000. Ordinal 1 divides by
                // 0.0022046226, so 154 becomes about 69853. Ordinal 2 divides by 0.000157473.
                switch (unit.ordinal()) {
                    case 1:
                        gram = weight / 0.0022046226f;
                        break;

                    case 2:
                        gram = weight / 0.000157473f;
                        break;

                    default:
                        gram = weight / 0.001f;
                        break;
                }
            }
            wt.setWeight(gram);
        } catch (NumberFormatException e) {
            wt.setWeight(null);
        }

        d.updateSaveButton();
    }
}
