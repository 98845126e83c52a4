package logging;

/**
 * DefaultLogger calls log only after isLoggable returns true for the same priority and tag.
 */
public interface LogTree {
    boolean isLoggable(int i, String str);

    void log(int i, String str, String str2);
}
