package netbank;

/**
 * The net-banking list screen as its presenter sees it (NBActivity).
 */
public interface NBView {
}
