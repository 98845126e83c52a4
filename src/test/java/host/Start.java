package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs {@link Session} in Robolectric, the app's host here. The session reads the game's
 * calls from standard input (see README).
 */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Traces go to stderr first; the exit status is 1 when any test failed, so a calling
        // script sees the session's outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
