package app.sequence;

import functions.Predicate;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers for [Sequence]s.
 */
public final class SequenceHelpers extends SequenceOps
{
    /**
     * Static entry point that hands the iterator to SequenceFactory, so callers need only this
     * class for sequence helpers.
     */
    public static Sequence asSequence (Iterator iterator)
    {
        return SequenceFactory.asSequence(iterator);
    }

    public static Iterable asIterable (Sequence sequence)
    {
        return SequenceOps.asIterable(sequence);
    }

    public static Sequence drop (Sequence sequence, int n)
    {
        return SequenceOps.drop(sequence,n);
    }

    /**
     * Passes every argument through unchanged to SequenceOps; any IOException it raises reaches
     * the caller.
     */
    public static String joinToString (Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Predicate predicate, int flags,Object marker) throws IOException
    {
        return SequenceOps.joinToString(sequence,separator,prefix,postfix,limit,truncated,predicate,flags,marker);
    }

    public static Sequence filter (Sequence sequence, Predicate predicate)
    {
        return SequenceOps.filter(sequence,predicate);
    }

    /**
     * Delegates to SequenceOps.toList; the returned list is whatever that method builds.
     */
    public static List toList(Sequence sequence)
    {
        return SequenceOps.toList(sequence);
    }
}
