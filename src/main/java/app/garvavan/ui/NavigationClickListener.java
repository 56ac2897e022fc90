/*
 * Runs one of three navigation actions on click, chosen by the action code, with target and
 * payload typed to match that code. Action 0 closes the AddWeightChoiceDialog and opens the
 * AddEditFast screen. Action 1 opens that screen for a given Fast from a WeekAdapter. Any other
 * code opens an AddEditWeightDialog for an entry from a WeightViewHolder.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.view.AddEditFast;

import stats.WeekAdapter;
import stats.WeightViewHolder;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * An AddWeightChoiceDialog, a WeekAdapter or a WeightViewHolder, matching action; a mismatch
     * fails the cast in onClick.
     */
    public final Object target;
    /**
     * A Context, a Fast or a WeightTracking, matching action.
     */
    public final Object payload;
    public final int action;

    public NavigationClickListener(final Object target, final int action, final Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        final int a = action;
        final Object p = payload;
        final Object t = target;
        switch (a) {
            case 0: {
                final Dialog dialog = (AddWeightChoiceDialog) t;
                final Context context = (Context) p;
                // The choice dialog is dismissed before the new screen is started.
                dialog.dismiss();
                final Intent intent = new Intent(context, AddEditFast.class);
                context.startActivity(intent);
                break;
            }
            case 1: {
                final WeekAdapter adapter = (WeekAdapter) t;
                final Fast fast = (Fast) p;
                final Context context = adapter.context;
                final Intent intent = new Intent(context, AddEditFast.class);
                // The Fast is passed on the intent under the key fast.
                intent.putExtra("fast", fast);
                context.startActivity(intent);
                break;
            }
            default: {
                final WeightViewHolder wvh = (WeightViewHolder) t;
                final WeightTracking wt = (WeightTracking) p;
                // The weight dialog is built with the adapter's context around the entry carried
                // as payload.
                new AddEditWeightDialog(wvh.adapter.context, wt).show();
                break;
            }
        }
    }
}
