/*
 * Click listener that passes its stored payload to an ActionCallback's onConfirm on every click,
 * whatever the mode it was built with.
 */
package app.review;

import android.view.View;

public final class CallbackClickListener implements View.OnClickListener{
    public final int mode;
    public final ActionCallback callback;
    public final Object payload;

    public CallbackClickListener(ActionCallback callback, Object payload, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        // Mode 0 and every other value take separate branches that make the same call.
        switch(mode) {
            case 0:
                callback.onConfirm(payload);
                break;
            default:
                callback.onConfirm(payload);
                break;
        }
    }
}
