/*
 * Receives a request's parsed result or its error.
 */
package app.net;

public interface ResultCallback<T> {
    void onSuccess(T t, Object request, boolean cached);

    void onError(Exception e, Object request);
}
