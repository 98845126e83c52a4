/*
 * Tests Java-callable helpers: ordering that puts null first, sequence helpers that drop, filter,
 * collect, iterate and join a kotlin Sequence, digit and radix checks, attaching a suppressed
 * exception, and reading and copying text from a Reader.
 */
package textio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.comparator.NaturalOrdering;
import app.facade.CompatFacade;
import app.sequence.SequenceHelpers;
import app.throwable.ThrowableSuppressor;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KotlinCopiesTest {
    @Test
    @SuppressWarnings("unchecked")
    public void naturalOrderingPutsNullsFirst() {
        // Null sorts before any string, and two nulls compare equal.
        assertTrue(NaturalOrdering.compareNatural(null, "a") < 0);
        assertTrue(NaturalOrdering.compareNatural("b", null) > 0);
        assertEquals(0, NaturalOrdering.compareNatural(null, null));
        List<String> words = new ArrayList<>(Arrays.asList("pear", "apple", "fig"));
        Collections.sort(words, NaturalOrdering.comparator());
        assertEquals(Arrays.asList("apple", "fig", "pear"), words);
    }

    /**
     * The raw Sequence type lets one helper build sequences of Integer or String items.
     */
    private static Sequence seq(Object... items) {
        return SequenceHelpers.asSequence(Arrays.asList(items).iterator());
    }

    @Test
    public void sequenceHelpers() throws Exception {
        Function1<Integer, Boolean> even = n -> n % 2 == 0;
        // Trace: dropping 1 leaves 2, 3, 4, 5, and keeping the even ones leaves 2 and 4.
        assertEquals(Arrays.asList(2, 4), SequenceHelpers.toList(SequenceHelpers.filter(SequenceHelpers.drop(seq(1, 2, 3, 4, 5), 1), even)));
        assertEquals("a", SequenceHelpers.asIterable(seq("a")).iterator().next());
        // With flags 0 every argument given is used: limit 2 writes a and b joined by "|", "..."
        // stands for the rest, and "<" and ">" wrap the result.
        assertEquals("<a|b|...>", SequenceHelpers.joinToString(seq("a", "b", "c"), "|", "<", ">", 2, "...", null, 0, null));
        // flags 63: every default, ", " and no prefix, postfix or limit
        assertEquals("a, b, c", SequenceHelpers.joinToString(seq("a", "b", "c"), null, null, null, 0, null, null, 63, null));
    }

    @Test
    public void charAndIntConversions() {
        assertEquals(7, CompatFacade.digitToInt('7'));
        assertEquals(16, CompatFacade.checkRadix(16));
        // The test expects 'x' to be rejected as a decimal digit and 37 to be rejected as a radix,
        // one above Character.MAX_RADIX.
        assertThrows(IllegalArgumentException.class, () -> CompatFacade.digitToInt('x'));
        assertThrows(IllegalArgumentException.class, () -> CompatFacade.checkRadix(37));
    }

    @Test
    public void suppressedExceptionIsAttached() {
        Exception cause = new Exception("main");
        Exception other = new Exception("cleanup");
        new ThrowableSuppressor().addSuppressed(cause, other);
        // The array holds exactly the one exception that was added, so other was attached to
        // cause.
        assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
    }

    @Test
    public void readAndCopyText() {
        String text = "line one\nline two";
        assertEquals(text, TextStreamsKtKt.readText(new StringReader(text)));
        StringWriter out = new StringWriter();
        // The 4-char buffer makes the copy take several reads (4, 4, 4, 4, 1), and the result is
        // the total of 17 chars that were copied.
        assertEquals(text.length(), TextStreamsKtKt.copyTo(new StringReader(text), out, 4));
        assertEquals(text, out.toString());
    }
}
