package upiclient;

/**
 * The UPI app list screen as its presenter sees it (UpiClientActivity).
 */
public interface UpiView {
}
