package app.listeners;

import android.content.Intent;

import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.FastInProgress;
import com.torlera.garvavan.view.MainActivity;

import org.joda.time.DateTime;

/**
 * Actions 0 and 1 read the repository and post UI work with runOnUiThread. Action 3 asks whether
 * today's fast should be replaced. Any other action starts FastInProgress and finishes this screen.
 */
public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final Fast fast;
    public final DateTime today;

    public MainActivityRunnable(final MainActivity activity, final int action) {
        this(activity, action, null, null);
    }

    public MainActivityRunnable(final MainActivity activity, final int action, final Fast fast, final DateTime today) {
        this.action = action;
        this.activity = activity;
        this.fast = fast;
        this.today = today;
    }

    /**
     * This asks for confirmation before replacing a fast. Only "yes" has a listener, which holds
     * this task. "Cancel" passes no listener.
     */
    private void showReplaceFastWarning() {
        FastDialogs.getAlertDialog(activity, null, activity.getString(R.string.replace_fast_warning),
                activity.getString(R.string.yes), new DialogClickListener(9, this),
                activity.getString(R.string.cancel), null).show();
    }

    @Override
    public void run () {
        switch (action) {
            case 0:
                Fast ongoingFast = AppRepository.getInstance().getOngoingFast();
                // An ongoing fast leads straight to the in-progress screen through action 2.
                if (ongoingFast != null) {
                    activity.runOnUiThread(new MainActivityRunnable(this.activity, 2));
                }
                break;
            case 1:
                final DateTime today = DateTime.now(FastUtils.getDeviceTimezone());
                Fast fast = AppRepository.getInstance().getOngoingFast();
                // The order is: ongoing fast first, then today's fast, posted as action 3, which
                // asks to replace it. A fast for today is created only when neither exists. With an ongoing fast,
                // nothing happens.
                if (fast == null) {
                    fast = AppRepository.getInstance().getFastOnDay(today);
                    if (fast == null) {
                        MainActivity.createFast(activity, today);
                    } else {
                        activity.runOnUiThread(
                            new MainActivityRunnable(activity, 3, fast, today));
                    }
                }
                break;
            case 3:
                showReplaceFastWarning();
                break;
            default:
                activity.startActivity(
                    new Intent(activity, FastInProgress.class));
                activity.finish();
        }
    }
}
