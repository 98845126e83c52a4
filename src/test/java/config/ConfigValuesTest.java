/*
 * Checks how ConfigValues reads a system property. With the property absent, each getter returns
 * its default. A set property is parsed and bound-checked, and an out-of-range or unparseable
 * value throws IllegalStateException, whose message is matched by substring.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigValuesTest {
    private static final String KEY = "config.test.value";

    @After
    public void clear() {
        // Clears the property after each test so a value set here does not reach other tests in
        // the same JVM.
        System.clearProperty(KEY);
    }

    @Test
    public void boundedPropertiesWithDefaults() {
        assertEquals(5, ConfigValues.getInt(KEY, 5, 1, 10));
        assertEquals(true, ConfigValues.getBoolean(KEY, true));
        System.setProperty(KEY, "7");
        assertEquals(7, ConfigValues.getInt(KEY, 5, 1, 10));
        assertEquals(7L, ConfigValues.getLong(KEY, 5, 1, 10));
        assertEquals("7", ConfigValues.getString(KEY));
        // bit 8: no upper bound
        assertEquals(7, ConfigValues.getIntWithDefaults(KEY, 5, 1, 6, 8, null));
        // The same value 7 with maximum 6 and no flag argument throws.
        expectError(() -> ConfigValues.getInt(KEY, 5, 1, 6), "should be in range 1..6, but is '7'");
        System.setProperty(KEY, "seven");
        expectError(() -> ConfigValues.getInt(KEY, 5, 1, 10), "has unrecognized value 'seven'");
        System.setProperty(KEY, "false");
        assertEquals(false, ConfigValues.getBoolean(KEY, true));
    }

    private static void expectError(org.junit.function.ThrowingRunnable r, String part) {
        // Passes only when the runnable throws IllegalStateException and its message contains the
        // given text.
        assertTrue(assertThrows(IllegalStateException.class, r).getMessage().contains(part));
    }
}
