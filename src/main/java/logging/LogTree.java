/*
 * DefaultLogger calls isLoggable first and calls log only when it returns true.
 */
package logging;

public interface LogTree {
    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
