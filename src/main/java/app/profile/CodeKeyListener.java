package app.profile;

import android.view.KeyEvent;
import android.view.View;

import logging.Logger2;

/**
 * Delete-key handling for one of the six code fields. index is the field's position in codeFields.
 */
public final class CodeKeyListener implements View.OnKeyListener {
    public final CodeInputFragment editor;
    public final int index;

    public CodeKeyListener(CodeInputFragment codeInputFragment, int index) {
        this.editor = codeInputFragment;
        this.index = index;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        keyEvent.getAction();
        Logger2.log();
        // Only ACTION_DOWN (0) is acted on. Delete key events return true, which marks them as
        // consumed; other keys return false so they reach the field.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            Logger2.log();
            // 67 is KEYCODE_DEL: clear this field, or step back to the previous one when already empty
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // The first field has no predecessor, so delete there does nothing.
                if (this.index == 0) {
                    return true;
                }
                if (!this.editor.codeFields[this.index].getText().toString().equals("")) {
                    this.editor.codeFields[this.index].setText("");
                    return true;
                }
                // The previous field gets focus and loses its character, so repeated deletes walk
                // left.
                this.editor.codeFields[this.index - 1].requestFocus();
                this.editor.codeFields[this.index - 1].setText("");
            }
            return keyCode == KeyEvent.KEYCODE_DEL;
        }
        return keyCode == KeyEvent.KEYCODE_DEL;
    }
}
