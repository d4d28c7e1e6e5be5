/*
 * Holds the two text views of one row, kept as passed; the constructor does no lookups.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TextPairBinding {

    public final TextView firstText;

    public final TextView secondText;

    public TextPairBinding(RelativeLayout layout, TextView firstText, TextView secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
