/*
 * Observes values for MainActivity, chosen by action. Actions 0 and 1 receive a list of fasts and
 * update the streak. Other actions receive the count of ended fasts and may show the rating
 * dialog. In updateStreak, action 0 only starts a thread with a DispatchTask that carries the
 * list. Other actions count the consecutive completed fasts at the head of the list and show the
 * streak label when there are at least two.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.crashreport.DispatchTask;
import com.torlera.garvavan.view.custom.RateAndReviewDialog;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.Fast;
import com.torlera.garvavan.preference.PreferencesService;
import com.torlera.garvavan.view.MainActivity;

import java.util.List;

public final class MainActivityObserver implements Observer {
    public final int action;
    public final MainActivity activity;

    public MainActivityObserver(final MainActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onChanged(final Object obj) {
        switch (action) {
            case 0:
                this.updateStreak((List) obj);
                break;
            case 1:
                this.updateStreak((List) obj);
                break;
            default:
                Integer endedFastCount = (Integer) obj;
                PreferencesService preferences = PreferencesService.INSTANCE;

                // Ask for a rating once enough fasts are logged, unless the user opted out
                if (preferences.sharedPreferences.getBoolean("showAppRatingRequest", true)
                    && endedFastCount >= preferences.sharedPreferences.getInt("fastsRatingApp", 10)) {
                    // With no stored fastsRatingApp the threshold is 10, so the dialog first
                    // appears at 10 ended fasts; RatingClickListener stores a higher threshold
                    // when the user postpones.
                    RateAndReviewDialog dialog = new RateAndReviewDialog(this.activity);
                    RatingClickListener listener = new RatingClickListener(endedFastCount, dialog);
                    dialog.setRemindMeLaterClickListener(listener);
                    dialog.show();
                }
        }
    }

    public void updateStreak(final List<Fast> newFasts) {
        int streak;

        switch (action) {
            case 0:
                new Thread(new DispatchTask(this, 12, newFasts)).start();
                break;
            default:
                // Count leading completed fasts
                streak = 0;

                // List order decides the streak: counting stops at the first fast that is not
                // completed, so [done, done, open, done] gives 2.
                for (final Fast fast : newFasts) {
                    if (!fast.isFastCompleted()) {
                        break;
                    }

                    streak++;
                }

                final MainActivity main = activity;
                // One completed fast or none hides the layout; INVISIBLE keeps the layout's space
                // on screen.
                if (streak >= 2) {
                    final TextView streakDaysLabel =
                        main.findViewById(R.id.streakDaysTV);
                    final String formattedStreakText =
                        main.getString(R.string.n_completed_fasts_in_a_row, streak)
                            .toUpperCase();
                    final CharSequence streakText = FastUtils.fromHtml(formattedStreakText);
                    streakDaysLabel.setText(streakText);
                    main.streakLayout.setVisibility(View.VISIBLE);
                } else {
                    main.streakLayout.setVisibility(View.INVISIBLE);
                }
        }
    }
}
