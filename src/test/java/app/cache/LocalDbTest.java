package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {
    @Test
    public void putGetAndExpiry() {
        LocalDb db = LocalDb.getInstance(RuntimeEnvironment.getApplication());
        db.put("melrivo_cache", "[{\"name\":\"Paytm\"}]");
        assertEquals("[{\"name\":\"Paytm\"}]", db.getAsString("melrivo_cache"));
        assertNull(db.getAsString("missing"));

        // Values saved with a time prefix ("<13-digit save time>-<seconds> ") expire.
        db.put("fresh", System.currentTimeMillis() + "-60 live");
        assertEquals("live", db.getAsString("fresh"));
        db.put("stale", "0000000000001-1 old");
        assertNull(db.getAsString("stale"));

        db.clear();
        assertNull(db.getAsString("melrivo_cache"));
    }
}
