/*
 * Null checks, emptiness tests and conversions to text for the logger classes: values are either
 * checked or turned into strings, with arrays rendered deeply and throwables as their full printed
 * stack trace.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Small checks and conversions shared by the logger classes.
 */
final class LogUtils {
    private LogUtils() {
    }

    static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null becomes the text "null", and any object array, nested ones included, goes through
     * Arrays.deepToString, so an array holding 1 and another array holding 2 prints as [1, [2]]
     * and not as an identity hash.
     */
    static String objectToString(Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        return object.toString();
    }

    static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
