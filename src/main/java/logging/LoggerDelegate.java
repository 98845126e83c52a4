package logging;

/**
 * Back end of AppLogger; DefaultLogger is the implementation it creates.
 */
public interface LoggerDelegate {
    void debug(Object obj);

    void errorWithCause(Throwable th, String str, Object... objArr);

    void info(String str, Object... objArr);

    void plant(LogTree logTree);

    void warn(String str, Object... objArr);
}
