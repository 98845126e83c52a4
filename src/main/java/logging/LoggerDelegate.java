/*
 * Operations that AppLogger forwards to; DefaultLogger implements them by formatting messages and
 * dispatching them to planted trees.
 */
package logging;

public interface LoggerDelegate {
    void debug(Object object);

    void errorWithCause(Throwable cause, String message, Object... args);

    void info(String message, Object... args);

    void plant(LogTree logTree);

    void warn(String message, Object... args);
}
