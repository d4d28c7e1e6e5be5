/*
 * Declares a one-method callback, onFinished, that takes and returns nothing.
 */
package app.sync;

public interface Callback2 {
    void onFinished();
}
