/*
 * Colors a ConfirmDialog's buttons when it is shown: the positive one red and the negative one the
 * app's blue, looked up with the stored context.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.torlera.garvavan.R;

import common.ConfirmDialog;

import compat.ContextColors;

public final class DialogColorListener implements DialogInterface.OnShowListener {
    public final ConfirmDialog dialog;
    public final Context context;

    public DialogColorListener(final ConfirmDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The stored ConfirmDialog is used instead of the onShow argument, so getButton is called
        // without a cast.
        final ConfirmDialog dg = this.dialog;
        dg.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dg.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(ContextColors.getColor(context, R.color.blue));
    }
}
