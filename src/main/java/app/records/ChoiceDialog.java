/*
 * Builds an alert dialog from an inflated layout with two text views showing a pair of strings,
 * plus two more clickable views. Clicks go to FilterClickListener with indices 0, 1 and 2, and to
 * DialogClickListener mode 0, which dismisses the dialog. isInOrder compares the two current
 * texts. The default text colors saved here let a listener restore the normal color after flagging
 * a pair that is out of order.
 */
package app.records;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class ChoiceDialog extends androidx.appcompat.app.AlertDialog {

    /**
     * Captured from primaryView after its text is set, and used to undo the alternate color once
     * the pair is back in order.
     */
    public final ColorStateList defaultTextColors;
    public final TextView primaryView;
    public final TextView secondaryView;
    public PairSelectionListener listener;

    public ChoiceDialog(LibraryBaseActivity hostActivity, String primaryText, String secondaryText) {
        super(hostActivity, 0);

        // Inflated with a null root, so layout params are set on the view directly on the next
        // line.
        View container = LayoutInflater.from(hostActivity).inflate(2131493204, null, true);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        setView(container);

        primaryView = (TextView) container.findViewById(2131298690);
        secondaryView = (TextView) container.findViewById(2131298512);

        primaryView.setText(primaryText);
        secondaryView.setText(secondaryText);
        defaultTextColors = primaryView.getTextColors();

        primaryView.setOnClickListener(new FilterClickListener(this, hostActivity, 0));
        secondaryView.setOnClickListener(new FilterClickListener(this, hostActivity, 1));
        ((TextView) container.findViewById(2131298471))
                .setOnClickListener(new FilterClickListener(this, hostActivity, 2));
        ((TextView) container.findViewById(2131298457))
                .setOnClickListener(new DialogClickListener(this, 0));

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses plain String.compareTo, so the order is lexicographic by char code. Equal strings count
     * as in order, and "10" sorts before "9".
     */
    public final boolean isInOrder() {
        return primaryView.getText().toString().compareTo(secondaryView.getText().toString()) <= 0;
    }
}
