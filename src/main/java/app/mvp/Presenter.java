package app.mvp;

/**
 * The one lifecycle call every screen presenter takes: the screen calls destroy when it goes away.
 */
public interface Presenter {
    /**
     * The only lifecycle hook; whatever the presenter holds from its screen ends here.
     */
    void destroy();
}
