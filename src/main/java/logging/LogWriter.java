/*
 * Sink that ForwardingLogTree calls with every message it receives.
 */
package logging;

public interface LogWriter {
    void write(int priority, String tag, String message);
}
