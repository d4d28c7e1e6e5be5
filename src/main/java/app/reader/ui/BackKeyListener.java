/*
 * Key listener for an AnnotationDialog that turns the back key into a goBack call on the dialog's
 * callback and consumes it, returning false for every other key so normal handling goes on.
 */
package app.reader.ui;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    public final AnnotationDialog dialog;

    public BackKeyListener(AnnotationDialog annotationDialog) {
        this.dialog = annotationDialog;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK
        if (i != 4) {
            return false;
        }
        this.dialog.callback.goBack();
        return true;
    }
}
