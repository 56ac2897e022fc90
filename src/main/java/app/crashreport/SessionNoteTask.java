/*
 * Callable that writes a session record for the given id and time through the controller's
 * reporter unless the session state is closed; it always returns null.
 */
package app.crashreport;

import java.util.concurrent.Callable;

public final class SessionNoteTask implements Callable {
    public final CrashController controller;
    public final long timestampMillis;
    public final String sessionId;

    public SessionNoteTask(CrashController controller, long timestampMillis, String sessionId) {
        this.controller = controller;
        this.timestampMillis = timestampMillis;
        this.sessionId = sessionId;
    }

    @Override
    public final Object call() {
        CrashController controller = this.controller;
        SessionState session = controller.sessionState;
        // A missing session state does not block the write.
        if (!(session != null && session.closed.get())) {
            controller.reporter.sessionWriter.writeSession(sessionId, timestampMillis);
        }
        return null;
    }
}
