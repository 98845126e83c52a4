/*
 * Holds four int constants set in a static initializer, so they are not compile-time constants and
 * are read at run time.
 */
package app.res;

public final class ColorConstants
{
    public static final int colorFirst;
    public static final int colorSecond;
    public static final int colorThird;
    public static final int colorFourth;

    static
    {
        colorFirst = 2131034164;
        colorSecond = 2131034165;
        colorThird = 2131034166;
        colorFourth = 2131034167;
    }
}
