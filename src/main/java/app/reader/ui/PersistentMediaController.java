package app.reader.ui;

import android.content.Context;
import android.widget.MediaController;

/**
 * Keeps media controls on screen. show() passes a timeout of 0, which MediaController treats as
 * staying visible until hide() is called.
 */
public final class PersistentMediaController extends MediaController {

    @Override
    public void show() {
        show(0);
    }

    public PersistentMediaController(Context context) {
        super(context);
    }

}
