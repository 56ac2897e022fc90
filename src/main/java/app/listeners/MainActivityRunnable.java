package app.listeners;

import android.content.Intent;

import app.task.TaskRunnable;

import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.view.FastInProgress;
import com.torlera.garvavan.view.MainActivity;

import datetime.DateTime;

import util.Converters;

/**
 * Actions 0 and 1 read the repository and post UI work with runOnUiThread. Any other action starts
 * FastInProgress and finishes this screen.
 */
public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityRunnable(final MainActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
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
                final DateTime today = DateTime.fromMillis(Converters.now());
                Fast fast = AppRepository.getInstance().getOngoingFast();
                // The order is: ongoing fast first, then today's fast, posted as TaskRunnable code
                // 20. A fast for today is created only when neither exists. With an ongoing fast,
                // nothing happens.
                if (fast == null) {
                    fast = AppRepository.getInstance().getFastOnDay(today);
                    if (fast == null) {
                        MainActivity.createFast(activity, today);
                    } else {
                        final Fast finalFast = fast;
                        activity.runOnUiThread(
                            new TaskRunnable(this, finalFast, today, 20));
                    }
                }
                break;
            default:
                activity.startActivity(
                    new Intent(activity, FastInProgress.class));
                activity.finish();
        }
    }
}
