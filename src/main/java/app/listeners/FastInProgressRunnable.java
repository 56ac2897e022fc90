/*
 * Runs background work for the FastInProgress screen, chosen by action. Action 0 loads the ongoing
 * fast and, if there is one, stops any running timer thread and posts DispatchTask action 7 to the
 * UI thread. Any other action is the timer loop: each second it posts a ProgressUpdateRunnable and
 * decrements the screen's shared remainingSeconds field until the thread is interrupted.
 */
package app.listeners;

import app.crashreport.DispatchTask;

import com.torlera.garvavan.FastConstants;
import com.torlera.garvavan.persistence.database.AppRepository;
import com.torlera.garvavan.view.FastInProgress;

public final class FastInProgressRunnable implements Runnable {
    public final int action;
    public final FastInProgress progress;

    public FastInProgressRunnable(final FastInProgress progress, final int action) {
        this.action = action;
        this.progress = progress;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // The result is assigned even when it is null, so the screen's fast is cleared
                // when nothing is ongoing.
                progress.fast = AppRepository.getOrCreateInstance(progress).getOngoingFast();
                if (progress.fast != null) {
                    if (progress.timerThread != null) {
                        progress.timerThread.interrupt();
                    }
                    progress.runOnUiThread(new DispatchTask(this.progress, 7, this.progress.fast));
                }
                break;
            default:
                // Ticks once a second until the thread is interrupted
                try {
                    while (true) {
                        if (progress.remainingSeconds >= 0) {
                            progress.runOnUiThread(
                                new ProgressUpdateRunnable(progress.remainingSeconds, progress, false));
                        } else {
                            // At -5 the update receives 5 with the negative flag set, and
                            // ProgressUpdateRunnable shows it as overtime with a leading "+".
                            long overtimeSeconds = Math.abs(progress.remainingSeconds);
                            progress.runOnUiThread(
                                new ProgressUpdateRunnable(overtimeSeconds, progress, true));
                        }

                        Thread.sleep(FastConstants.MILLIS_IN_A_SECOND);
                        --progress.remainingSeconds;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }
}
