package app.nativepay;

/**
 * The native option list as its presenter sees it; the presenter casts it to NativeFragment.
 */
public interface NativeView {
}
