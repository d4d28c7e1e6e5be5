/*
 * Holds the three text views of a row, and in both constructors gives each one two further names,
 * so six alias fields point to only three views.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class TextTripleBinding {
    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    // The reader's page info row reads the same three texts as the chapter (message), the page
    // position and the progress percent.
    public final TextView chapterText;
    public final TextView messageText;
    public final TextView pageText;
    public final TextView positionText;
    public final TextView progressText;
    public final TextView percentText;


    /**
     * Both constructors have to keep the same alias mapping, because callers may read either name
     * for the same view.
     */
    public TextTripleBinding(RelativeLayout layout, TextView firstText, TextView secondText, TextView thirdText) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.chapterText = firstText;
        this.messageText = firstText;
        this.pageText = secondText;
        this.positionText = secondText;
        this.progressText = thirdText;
        this.percentText = thirdText;
    }


    /**
     * The same mapping without a layout argument, for callers that only have the three text views.
     */
    public TextTripleBinding(TextView firstText, TextView secondText, TextView thirdText) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.chapterText = firstText;
        this.messageText = firstText;
        this.pageText = secondText;
        this.positionText = secondText;
        this.progressText = thirdText;
        this.percentText = thirdText;
    }
}
