package cardoption;

/**
 * The saved-card list screen as its presenter sees it (CardOptionActivity).
 */
public interface CardOptionView {
}
