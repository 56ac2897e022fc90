package app.listeners;

import android.text.TextUtils;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.view.FastInProgress;

/**
 * Runs on the UI thread. Elapsed is a magnitude, and negative marks a countdown that has passed
 * zero.
 */
public final class ProgressUpdateRunnable implements Runnable {
    public final FastInProgress progress;
    public final boolean negative;
    public final long elapsed;

    public ProgressUpdateRunnable(final long elapsed, final FastInProgress progress,
                                  final boolean negative) {
        this.progress = progress;
        this.negative = negative;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
        int progressValue;
        CharSequence remainingTime;
        float remainingSeconds;

        if (!negative) {
            remainingTime = FastUtils.getHHMMSSFromSeconds(elapsed);
            // With 3600 and elapsed 900: 100 - round(25) = 75. The fasted-time view gets 2700.
            progressValue = 100 - Math.round((elapsed / progress.completedPercentage) * 100);
            remainingSeconds = (progress.completedPercentage - elapsed);
        } else {
            // Past the target: show the overtime with a leading "+"
            remainingTime =
                TextUtils.concat("+", FastUtils.getHHMMSSFromSeconds(elapsed));
            // Past zero the value exceeds 100. Elapsed 600 with 3600 gives round(116.67) = 117,
            // and the fasted time shown is 4200.
            progressValue = Math.round(
                ((elapsed + progress.completedPercentage) / progress.completedPercentage) * 100);
            remainingSeconds = progress.completedPercentage + elapsed;
        }

        // The cast drops the fraction before formatTime.
        long time5 = (int) remainingSeconds;
        progress.remainingTimeView.setText(remainingTime);
        progress.progressBar.setProgress(progressValue);
        progress.completedPercentageView.setText(String.format("%d%%", progressValue));
        progress.fastedTimeView.setText(FastUtils.getHHMMFromSeconds(time5));
    }
}
