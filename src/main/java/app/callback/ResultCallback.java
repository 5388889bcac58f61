/*
 * Single-method callback the background tasks use to deliver either a status string or a result
 * list as an Object.
 */
package app.callback;

public interface ResultCallback {
    void onResult(Object result);
}
