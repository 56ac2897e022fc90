package app.listeners;

import android.text.TextUtils;

import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.view.FastInProgress;

/**
 * Runs on the UI thread. remainingSeconds is a magnitude, and negative marks a countdown that has
 * passed zero.
 */
public final class ProgressUpdateRunnable implements Runnable {
    public final FastInProgress progress;
    public final boolean negative;
    public final long remainingSeconds;

    public ProgressUpdateRunnable(final long remainingSeconds, final FastInProgress progress,
                                  final boolean negative) {
        this.progress = progress;
        this.negative = negative;
        this.remainingSeconds = remainingSeconds;
    }

    @Override
    public void run() {
        int progressValue;
        CharSequence remainingTime;
        float fastedSeconds;

        if (!negative) {
            remainingTime = FastUtils.getHHMMSSFromSeconds(remainingSeconds);
            // With 3600 and 900 remaining: 100 - round(25) = 75. The fasted-time view gets 2700.
            progressValue = 100 - Math.round((remainingSeconds / progress.expectedSeconds) * 100);
            fastedSeconds = (progress.expectedSeconds - remainingSeconds);
        } else {
            // Past the target: show the overtime with a leading "+"
            remainingTime =
                TextUtils.concat("+", FastUtils.getHHMMSSFromSeconds(remainingSeconds));
            // Past zero the value exceeds 100. 600 over with 3600 gives round(116.67) = 117,
            // and the fasted time shown is 4200.
            progressValue = Math.round(
                ((remainingSeconds + progress.expectedSeconds) / progress.expectedSeconds) * 100);
            fastedSeconds = progress.expectedSeconds + remainingSeconds;
        }

        // The cast drops the fraction before getHHMMFromSeconds.
        long fastedTime = (int) fastedSeconds;
        progress.remainingTimeView.setText(remainingTime);
        progress.progressBar.setProgress(progressValue);
        progress.completedPercentageView.setText(String.format("%d%%", progressValue));
        progress.fastedTimeView.setText(FastUtils.getHHMMFromSeconds(fastedTime));
    }
}
