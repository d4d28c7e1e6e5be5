/*
 * Two handlers that each receive an object, cancel and confirm, plus a title getter.
 */
package app.review;

public interface ActionCallback {
    void onCancel(Object obj);

    void onConfirm(Object obj);

    String getTitle();
}
