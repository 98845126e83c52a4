/*
 * Holds one int constant set in a static initializer, so it is read at run time.
 */
package app.res;

public final class LayoutConstants
{
    public static final int itemLayout;

    static
    {
        itemLayout = 2130903168;
    }
}
