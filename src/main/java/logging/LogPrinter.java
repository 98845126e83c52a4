/*
 * Sink that outputs one message at a priority under a tag; AndroidLogPrinter implements it.
 */
package logging;

public interface LogPrinter {
    void print(int priority, String tag, String message);
}
