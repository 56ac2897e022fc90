/*
 * Shows a choice dialog anchored at the bottom of the window that offers to cancel, to add a fast
 * manually, or to log a weight. The weight option is marked pro-only when proUnlocked is false.
 * NavigationClickListener and UpgradeOrAddClickListener carry out the two choices and dismiss this
 * dialog first.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torlera.garvavan.R;

import clicks.DismissListener;

public final class AddWeightChoiceDialog extends Dialog {
    public static final int initialValue = 0;
    public AddWeightChoiceDialog(
            final Context context,
            final boolean proUnlocked) {
        super(context);
        setContentView(R.layout.dialog_add_fast_weight);
        final Window window = getWindow();
        // 80 is Gravity.BOTTOM.
        window.getAttributes().gravity = 80;
        ((TextView) findViewById(R.id.cancelTV)).setOnClickListener(new DismissListener(4, this));
        ((TextView) findViewById(R.id.addFastManuallyTV)).setOnClickListener(new NavigationClickListener(this, 0, context));
        final TextView logWeight = (TextView) findViewById(R.id.logWeightTV);
        // The log_weight string gets one argument: empty for pro users, the parenthesised pro-only
        // text otherwise.
        if (proUnlocked) {
            logWeight.setText(context.getString(R.string.log_weight, ""));
        } else {
            logWeight.setText(context.getString(R.string.log_weight, "(" + context.getText(R.string.pro_only) + ")"));
        }

        logWeight.setOnClickListener(new UpgradeOrAddClickListener(this, proUnlocked, context));
    }

}
