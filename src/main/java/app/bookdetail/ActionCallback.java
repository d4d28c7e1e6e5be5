/*
 * Two-method callback; ChoiceConfirmListener calls onConfirm on the fragment's presenter.
 */
package app.bookdetail;

public interface ActionCallback {
    void onCancel();

    void onConfirm();
}
