package app.borrow;

import B0.f0_2;

import android.view.View;
import android.widget.TextView;

public final class MuseumHeaderHolder extends f0_2 {
    /**
     * The adapter sets this right after construction.
     */
    public TextView headerText;

    public MuseumHeaderHolder(View view) {
        super(view);
    }
}
