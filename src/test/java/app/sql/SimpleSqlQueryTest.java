/*
 * Checks how SimpleSqlQuery binds each Java argument type to a SqlBinder, and what text
 * SignatureHelper makes from the app's signatures. Recorder logs every bind call, so one list
 * comparison covers order, index and kind.
 */
package app.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import app.security.signature.SignatureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleSqlQueryTest {
    /**
     * Records each binding as "<index> <kind> <value>"; blobs record only their length.
     */
    static class Recorder implements SqlBinder {
        final List<String> calls = new ArrayList<>();

        public void bindString(int i, String v) { calls.add(i + " string " + v); }
        public void bindNull(int i) { calls.add(i + " null"); }
        public void bindDouble(int i, double v) { calls.add(i + " double " + v); }
        public void bindLong(int i, long v) { calls.add(i + " long " + v); }
        public void bindBlob(int i, byte[] v) { calls.add(i + " blob " + v.length); }
        public void close() { }
    }

    @Test
    public void bindsEachArgumentType() {
        // Indices start at 1: float and double bind as double, long, int, short and byte as long,
        // booleans as 1 or 0, and byte[] as blob.
        SimpleSqlQuery query = new SimpleSqlQuery("SELECT ?", new Object[] {null, new byte[2], 1.5f, 2.5d, 3L, 4,
                (short) 5, (byte) 6, "s", true, false});
        Recorder recorder = new Recorder();
        query.bindTo(recorder);
        assertEquals("SELECT ?", query.getSql());
        assertEquals(Arrays.asList("1 null", "2 blob 2", "3 double 1.5", "4 double 2.5", "5 long 3", "6 long 4",
                "7 long 5", "8 long 6", "9 string s", "10 long 1", "11 long 0"), recorder.calls);

        Recorder none = new Recorder();
        // A query built without arguments binds nothing.
        new SimpleSqlQuery("SELECT 1").bindTo(none);
        assertEquals(0, none.calls.size());
        // A Character has no binding, so bindAll throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SimpleSqlQuery.bindAll(new Recorder(), new Object[] {'c'}));
    }

    @Test
    public void signatureHashOfTheApp() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // With no signatures the hash is the empty string.
        info.signatures = null;
        assertEquals("", SignatureHelper.getSignatureHash(context));
        info.signatures = new Signature[] {new Signature("0102"), new Signature("ab")};
        // Two signatures give two Base64 values, each ending in a newline, joined by a colon.
        assertEquals("DKYj4oVfLHXIQq0wL+gg5BtNGX0=\n:/oPyF9Rk9v36Wysfh/46Gkc3EZY=\n", SignatureHelper.getSignatureHash(context));
    }
}
