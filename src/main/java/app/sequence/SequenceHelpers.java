package app.sequence;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for [Sequence]s.
 */
public final class SequenceHelpers
{
    /**
     * Static entry point that hands the iterator to SequencesKt, so callers need only this
     * class for sequence helpers.
     */
    public static Sequence asSequence (Iterator iterator)
    {
        return SequencesKt.asSequence(iterator);
    }

    public static Iterable asIterable (Sequence sequence)
    {
        return SequencesKt.asIterable(sequence);
    }

    public static Sequence drop (Sequence sequence, int n)
    {
        return SequencesKt.drop(sequence,n);
    }

    /**
     * Each bit set in flags takes the default for that argument in order (1 separator ", ", 2 prefix
     * "", 4 postfix "", 8 limit -1, 16 truncated "...", 32 no transform); marker is unused.
     */
    public static String joinToString (Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int flags,Object marker) throws IOException
    {
        return SequencesKt.joinToString(sequence,(flags & 1) != 0 ? ", " : separator,(flags & 2) != 0 ? "" : prefix,(flags & 4) != 0 ? "" : postfix,
                (flags & 8) != 0 ? -1 : limit,(flags & 16) != 0 ? "..." : truncated,(flags & 32) != 0 ? null : transform);
    }

    public static Sequence filter (Sequence sequence, Function1 predicate)
    {
        return SequencesKt.filter(sequence,predicate);
    }

    /**
     * Delegates to SequencesKt.toList; the returned list is whatever that method builds.
     */
    public static List toList(Sequence sequence)
    {
        return SequencesKt.toList(sequence);
    }
}
