package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {
    @Test
    public void putGetAndExpiry() {
        // This is the shared app-wide cache, so the clear() at the end leaves it empty for other
        // tests.
        LocalDb db = LocalDb.getInstance(RuntimeEnvironment.getApplication());
        db.put("melrivo_cache", "[{\"name\":\"Paytm\"}]");
        assertEquals("[{\"name\":\"Paytm\"}]", db.getAsString("melrivo_cache"));
        assertNull(db.getAsString("missing"));

        // Values saved with a time prefix ("<13-digit save time>-<seconds> ") expire.
        db.put("fresh", System.currentTimeMillis() + "-60 live");
        assertEquals("live", db.getAsString("fresh"));
        // Saved 1 ms after the epoch with a 1-second life, the value is long expired, so the read
        // gives null.
        db.put("stale", "0000000000001-1 old");
        assertNull(db.getAsString("stale"));

        db.clear();
        assertNull(db.getAsString("melrivo_cache"));
    }

    @Test
    public void evictionKeepsTotalsAndEnds() throws Exception {
        // With a size limit of 10, values of 6 and then 7 fit, but 11 does not.
        LocalDb db = LocalDb.openCache(Files.createTempDirectory("cache").toFile(), 10L, Integer.MAX_VALUE);
        Thread.sleep(200); // the directory scan
        assertNull(db.getAsString("gone"));
        db.put("k", "123456");
        // A new value for a key replaces the old one in the totals, so nothing is evicted.
        returns(() -> db.put("k", "1234567"));
        assertEquals("1234567", db.getAsString("k"));
        // A value over the limit evicts all, then is stored.
        returns(() -> db.put("big", "12345678901"));
        assertNull(db.getAsString("k"));
        assertEquals("12345678901", db.getAsString("big"));
    }

    /** Runs the put on its own thread, so one that never returns fails the test instead of hanging it. */
    private static void returns(Runnable put) throws InterruptedException {
        // A daemon thread means a stuck put cannot keep the JVM running after the test fails.
        Thread thread = new Thread(put);
        thread.setDaemon(true);
        thread.start();
        // Waits at most 5 seconds.
        thread.join(5000);
        assertFalse("put never returned", thread.isAlive());
    }
}
