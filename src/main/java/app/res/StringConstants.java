/*
 * Holds one int constant set in a static initializer, so it is read at run time.
 */
package app.res;

public final class StringConstants
{
    public static final int stringDefault;

    static
    {
        stringDefault = 2131689700;
    }
}
