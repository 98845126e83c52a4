/*
 * Holds one int constant set in a static initializer, so it is read at run time.
 */
package app.res;

public final class DimenConstants
{
    public static final int dimenDefault;

    static
    {
        dimenDefault = 2131099744;
    }
}
