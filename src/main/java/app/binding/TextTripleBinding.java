package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Three text views from one layout. Neither constructor checks its arguments for null.
 */
public final class TextTripleBinding {
    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;


    public TextTripleBinding(RelativeLayout layout, TextView firstText, TextView secondText, TextView thirdText) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }


    /**
     * Sets the same three fields as the four-argument constructor.
     */
    public TextTripleBinding(TextView firstText, TextView secondText, TextView thirdText) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
}
