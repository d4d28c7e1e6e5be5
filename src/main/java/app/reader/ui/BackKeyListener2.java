/*
 * Consumes the Back key on a NoteEditFragment's view by calling its dialogHelper's dismiss2, and
 * leaves every other key to default handling.
 */
package app.reader.ui;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener2 implements View.OnKeyListener {

        public final NoteEditFragment owner;

        public BackKeyListener2(NoteEditFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 攔截返回鍵並關閉編輯
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                owner.dialogHelper.dismiss2();
                // Returning true marks the event consumed, so the default Back behaviour does not
                // run.
                return true;
            }
            return false;
        }
}
