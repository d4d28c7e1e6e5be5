/*
 * Click listener that empties its EditText; both type values run the same code, so type has no
 * effect on the result.
 */
package app.bookshelf4;

import android.view.View;
import android.widget.EditText;

public final class ClearTextListener implements View.OnClickListener {
    public final int type;
    public final EditText editText;

    public ClearTextListener(EditText editText, int type) {
        this.type = type;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                editText.setText("");
                return;
            default:
                editText.setText("");
                return;
        }
    }
}
