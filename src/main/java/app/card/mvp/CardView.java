package app.card.mvp;

/**
 * The card screen as its presenter sees it; the presenter casts it to CardActivity.
 */
public interface CardView {
}
