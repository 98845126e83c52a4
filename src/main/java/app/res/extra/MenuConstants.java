/*
 * Holds one int constant set in a static initializer, so it is read at run time.
 */
package app.res.extra;

public final class MenuConstants
{
    public static final int menuDefault;
    static
    {
        menuDefault = 2131231227;
    }
}
