/*
 * Row of six PIN indicator images inflated from a layout. setDigit shows how many digits have been
 * entered by switching each image between two drawables.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class PinDigitsView extends RelativeLayout {
    public final ImageView[] digitViews;

    public PinDigitsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(2131493126, this);
        // Fixed at six slots, and setDigit's bound of 6 relies on this size.
        this.digitViews = new ImageView[6];
        this.digitViews[0] = (ImageView) findViewById(2131297885);
        this.digitViews[1] = (ImageView) findViewById(2131297886);
        this.digitViews[2] = (ImageView) findViewById(2131297887);
        this.digitViews[3] = (ImageView) findViewById(2131297888);
        this.digitViews[4] = (ImageView) findViewById(2131297889);
        this.digitViews[5] = (ImageView) findViewById(2131297890);
    }

    // Shows the first i indicators as filled and the rest as empty.
    public void setDigit(int i) {
        // Example: setDigit(2) gives the first drawable to slots 0 and 1 and the second drawable
        // to slots 2 to 5. setDigit(0) skips the first loop and sets all six slots to the second
        // drawable. setDigit(6) sets all six to the first drawable and skips the second loop.
        int lastFilled = i - 1;
        if (lastFilled >= 0) {
            int digit = 0;
            while (true) {
                int nextDigit = digit + 1;
                this.digitViews[digit].setImageResource(2131230841);
                if (nextDigit > lastFilled) {
                    break;
                }
                digit = nextDigit;
            }
        }
        if (6 > i) {
            while (true) {
                int nextDigit = i + 1;
                this.digitViews[i].setImageResource(2131230844);
                if (nextDigit >= 6) {
                    return;
                }
                i = nextDigit;
            }
        }
    }
}
