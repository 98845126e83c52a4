/*
 * Turns the argument text of a JS-style call into Java values and matches them to a method's
 * parameter types. parse scans left to right, skipping commas and whitespace. Quoted text becomes
 * a String, and any other run up to the next comma becomes null, a Boolean or a Double. convert
 * then narrows each Double to the parameter's numeric type and returns null at the first mismatch,
 * so a caller can try the next overload.
 */
package host;

import java.util.ArrayList;
import java.util.List;

/** The JS literals a jsb.reflection call passes (strings, numbers, booleans, null), as Java values. */
final class JsArgs {
    private JsArgs() {
    }

    static List<Object> parse(String text) {
        List<Object> args = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c) || c == ',') {
                i++;
            } else if (c == '"' || c == '\'') {
                StringBuilder value = new StringBuilder();
                // The string ends at the next quote of the same kind that opened it, so the other
                // quote kind may appear inside unescaped.
                for (i++; text.charAt(i) != c; i++) {
                    char ch = text.charAt(i);
                    if (ch == '\\') {
                        // A backslash takes the next character literally except n and t, so an
                        // escaped quote stays inside the string.
                        ch = text.charAt(++i);
                        ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch;
                    }
                    value.append(ch);
                }
                // Steps past the closing quote.
                i++;
                args.add(value.toString());
            } else {
                int end = i;
                while (end < text.length() && text.charAt(end) != ',') {
                    end++;
                }
                String word = text.substring(i, end).trim();
                // Any word other than null, true or false goes to Double.valueOf: 3 becomes 3.0,
                // and a non-numeric word throws NumberFormatException.
                args.add(word.equals("null") ? null : word.equals("true") || word.equals("false")
                        ? (Object) Boolean.valueOf(word) : (Object) Double.valueOf(word));
                i = end;
            }
        }
        return args;
    }

    /** The values for these parameter types, or null when a value doesn't fit. */
    static Object[] convert(List<Object> args, Class<?>[] types) {
        // args must hold at least types.length entries; any beyond that are ignored.
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args.get(i);
            Class<?> type = types[i];
            if (arg instanceof Double && (type == int.class || type == Integer.class)) {
                // Narrowing truncates toward zero, so 2.9 passed to an int parameter becomes 2.
                values[i] = ((Double) arg).intValue();
            } else if (arg instanceof Double && (type == long.class || type == Long.class)) {
                values[i] = ((Double) arg).longValue();
            } else if (arg instanceof Double && (type == float.class || type == Float.class)) {
                values[i] = ((Double) arg).floatValue();
            } else if (arg instanceof Double && (type == double.class || type == Double.class)) {
                values[i] = arg;
            } else if (arg instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
                values[i] = arg;
            } else if ((arg == null && !type.isPrimitive()) || type == String.class && arg instanceof String) {
                values[i] = arg;
            } else {
                return null;
            }
        }
        return values;
    }
}
