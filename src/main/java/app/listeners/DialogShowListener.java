/*
 * Colours the positive button of the held AlertDialog red once it is shown. The call is made in
 * onShow because getButton has no button to return until the dialog has been created.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int action;
    public final AlertDialog dialog;

    public DialogShowListener(final AlertDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        switch (action) {
            case 0:
                // Every action value gives the same red positive button.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTextColor(Color.RED);
                break;
            default:
                final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.RED);
        }
    }
}
