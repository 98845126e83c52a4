package app.melrivo;

/**
 * The wallet list screen as its presenter sees it; the presenter casts it to MelrivoActivity.
 */
public interface MelrivoView {
}
