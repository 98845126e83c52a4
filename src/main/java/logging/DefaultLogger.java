/*
 * Formats messages, appends the stack trace of any throwable, and passes the result to every
 * planted LogTree that accepts the priority and tag. All the public logging methods go through
 * logMessage, which shares this instance's lock with dispatch.
 */
package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class DefaultLogger implements LoggerDelegate {
    private final ThreadLocal<String> explicitTag = new ThreadLocal<>();
    private final List<LogTree> trees = new ArrayList<>();

    DefaultLogger() {
    }

    private String formatMessage(String message, Object... args) {
        // With no arguments the message is used as it stands, so a literal percent sign never
        // reaches String.format.
        if (args == null || args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }

    /**
     * Returns the calling thread's tag and then clears it, so a tag set for a thread applies to
     * one message only.
     */
    private String popTag() {
        String tag = this.explicitTag.get();
        if (tag != null) {
            this.explicitTag.remove();
        }
        return tag;
    }

    private synchronized void logMessage(int priority, Throwable t, String msg, Object... args) {
        LogUtils.checkNotNull(msg);
        dispatch(priority, popTag(), formatMessage(msg, args), t);
    }

    @Override
    public void plant(LogTree tree) {
        this.trees.add(LogUtils.checkNotNull(tree));
    }

    @Override
    public void info(String message, Object... args) {
        logMessage(Log.INFO, null, message, args);
    }

    @Override
    public void errorWithCause(Throwable cause, String message, Object... args) {
        logMessage(Log.ERROR, cause, message, args);
    }

    @Override
    public void debug(Object object) {
        // No arguments are passed, so the object's text is never treated as a format string.
        logMessage(Log.DEBUG, null, LogUtils.objectToString(object));
    }

    @Override
    public void warn(String message, Object... args) {
        logMessage(Log.WARN, null, message, args);
    }

    public synchronized void dispatch(int priority, String tag, String message, Throwable t) {
        // With a throwable, the text becomes "message : stack trace", or the stack trace alone
        // when the message is null. A result that is still empty is replaced by a placeholder.
        if (!(t == null || message == null)) {
            message = message + " : " + LogUtils.stackTraceToString(t);
        }
        if (!(t == null || message != null)) {
            message = LogUtils.stackTraceToString(t);
        }
        if (LogUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }
        for (LogTree tree : this.trees) {
            if (tree.isLoggable(priority, tag)) {
                tree.log(priority, tag, message);
            }
        }
    }
}
