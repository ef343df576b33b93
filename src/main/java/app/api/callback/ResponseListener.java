/*
 * Receives either an error message or a parsed response from an API callback.
 */
package app.api.callback;

public interface ResponseListener<T> {
    void onError(String message);
    void onSuccess(T response);
}
