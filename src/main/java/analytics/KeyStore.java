/*
 * Holds sixteen string keys in a SparseArray keyed by the character codes of HEX_DIGITS, and
 * selects one by its position in that array.
 */
package analytics;

import android.util.SparseArray;

import java.util.Random;

public class KeyStore {
    public static final char[] HEX_DIGITS = {'a', 'b', 'c', 'd', 'e', 'f', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    public static SparseArray<String> keys = new SparseArray<>(16);

    static {
        keys.put(97, "REPLACE_WITH_KEY");
        keys.put(98, "REPLACE_WITH_KEY");
        keys.put(99, "REPLACE_WITH_KEY");
        keys.put(100, "REPLACE_WITH_KEY");
        keys.put(101, "REPLACE_WITH_KEY");
        keys.put(102, "REPLACE_WITH_KEY");
        keys.put(48, "REPLACE_WITH_KEY");
        keys.put(49, "REPLACE_WITH_KEY");
        keys.put(50, "REPLACE_WITH_KEY");
        keys.put(51, "REPLACE_WITH_KEY");
        keys.put(52, "REPLACE_WITH_KEY");
        keys.put(53, "REPLACE_WITH_KEY");
        keys.put(54, "REPLACE_WITH_KEY");
        keys.put(55, "REPLACE_WITH_KEY");
        keys.put(56, "REPLACE_WITH_KEY");
        keys.put(57, "REPLACE_WITH_KEY");
    }

    /**
     * Returns a value from 0 to 15 using a generator seeded from the current millisecond, so calls
     * within the same millisecond return the same index.
     */
    public static int randomIndex() {
        return new Random(System.currentTimeMillis()).nextInt(HEX_DIGITS.length);
    }

    /**
     * Index 0 to 15 gives the key stored under HEX_DIGITS[index]. An index of 16 or more returns
     * null, and a negative index throws ArrayIndexOutOfBoundsException.
     */
    public static String keyAt(int index) {
        if (index < keys.size()) {
            return keys.get(HEX_DIGITS[index]);
        }
        return null;
    }
}
