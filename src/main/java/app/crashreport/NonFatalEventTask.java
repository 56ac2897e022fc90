/*
 * Writes one non-fatal error event for the controller's current session, using the time, throwable
 * and thread captured when the task was built.
 */
package app.crashreport;

import android.util.Log;

public final class NonFatalEventTask implements Runnable {
    public final CrashController controller;
    public final long timestampMillis;
    public final Throwable throwable;
    public final Thread thread;

    public NonFatalEventTask(CrashController controller, long timestampMillis, Throwable throwable, Thread thread) {
        this.controller = controller;
        this.timestampMillis = timestampMillis;
        this.throwable = throwable;
        this.thread = thread;
    }

    @Override
    public final void run() {
        CrashController controller = this.controller;
        SessionState session = controller.sessionState;
        // A null session state counts as open; only a closed one stops the write.
        boolean isClosed = session != null && session.closed.get();
        if (isClosed) return;

        // Integer division truncates to whole seconds, so 1999 ms becomes 1.
        long nowSeconds = timestampMillis / 1000;
        String sessionId = controller.currentSessionId();
        // With no open session the event is dropped after a warning.
        if (sessionId == null) {
            Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
            return;
        }

        Throwable throwable = this.throwable;
        Thread thread = this.thread;
        EventRecorder recorder = controller.eventRecorder;

        String message = "Persisting non-fatal event for session ".concat(sessionId);
        // Level 2 is Log.VERBOSE, so the message is logged only when that level is enabled for the
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        recorder.recordEvent(throwable, thread, sessionId, "error", nowSeconds, false);
    }
}
