/*
 * Runs the delete or save button of an AddEditWeightDialog, chosen by the action code: 0 deletes
 * and any other value saves. Deleting first hides the keyboard, then asks for confirmation in a
 * ConfirmDialog colored by DialogColorListener. Only the confirming button removes the entry and
 * closes both dialogs. Saving hands the tracking, already filled in by WeightTextWatcher and the
 * date picker, to the repository and then closes the form.
 */
package app.garvavan.ui;

import android.content.Context;
import android.view.View;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.WeightTracking;

import android.content.DialogInterface;

import common.ConfirmDialog;

import dialogs.DialogBuilder;

public final class WeightButtonListener implements View.OnClickListener {
    public final WeightTracking tracking;
    public final AddEditWeightDialog dialog;
    public final int action;

    public WeightButtonListener(final AddEditWeightDialog dialog,
                                final WeightTracking tracking,
                                final int action) {
        this.action = action;
        this.dialog = dialog;
        this.tracking = tracking;
    }

    @Override
    public final void onClick(View v) {
        final int a = action;
        final AddEditWeightDialog dg = dialog;
        switch (a) {
            case 0: {
                // The keyboard is hidden before the confirmation appears over the form.
                dg.hideKeyboard();
                final Context context = dg.getContext();
                final ConfirmDialog alertDialog =
                        DialogBuilder.buildConfirmDialog(
                                context,
                                null,
                                context.getString(R.string.delete_entry_warning),
                                context.getString(R.string.delete),
                                new DialogInterface.OnClickListener() {
                                    // Deletes the entry and closes both dialogs (was
                                    // DialogClickListener action 12).
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Object target = WeightButtonListener.this;
                final WeightButtonListener buttonListener = (WeightButtonListener) target;
                // A null tracking skips the delete, but both dialogs are still closed.
                if (buttonListener.tracking != null) {
                    AppRepository.getInstance().deleteAsync(buttonListener.tracking);
                }
                dialogInterface.dismiss();
                buttonListener.dialog.dismiss();
                                    }
                                },
                                context.getString(R.string.cancel),
                                null);
                // The show listener is set before show so the button colors apply on the first
                // display.
                alertDialog.setOnShowListener(new DialogColorListener(alertDialog, context));
                alertDialog.show();
                }

                break;

            default: {
                final WeightTracking wt = tracking;
                if (wt != null) {
                    // Validity is not checked again here; the save button is enabled by
                    // updateSaveButton only once the tracking has a positive weight and a date.
                    AppRepository.getInstance().saveOnExecutor(wt);
                }

                dg.hideKeyboard();
                dg.dismiss();
            }

                break;
        }
    }
}
