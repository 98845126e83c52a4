/*
 * Holds one layout resource id, assigned once in a static initializer.
 */
package app.res2;

public final class ResourceIds {
    public static final int layoutId;

    static {
        layoutId = 2131690204;
    }
}
