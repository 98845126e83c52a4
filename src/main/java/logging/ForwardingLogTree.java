/*
 * Passes every message to the LogWriter given at construction. isLoggable returns true for every
 * priority and tag, so DefaultLogger forwards everything to it.
 */
package logging;

public class ForwardingLogTree implements LogTree {
    private final LogWriter delegate;

    public ForwardingLogTree(LogWriter logWriter) {
        this.delegate = LogUtils.checkNotNull(logWriter);
    }

    @Override
    public void log(int priority, String tag, String message) {
        this.delegate.write(priority, tag, message);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
