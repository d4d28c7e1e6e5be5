/*
 * Builds an AlertDialog whose content is the reading-theme layout, with six theme buttons, each
 * wired to a ThemeClickListener that carries its index. The constructor checks that all six
 * buttons and the ttsTitle view exist before it sets the content, and throws if any of them is
 * missing. The caller assigns listener after construction; taps read it at that moment, so it must
 * be set before a button is tapped.
 */
package app.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;

import androidx.appcompat.app.AlertDialog;
import app.views.ViewFinder;

public final class ThemePickerDialog extends AlertDialog.Builder {

    /**
     * Read by each ThemeClickListener at tap time rather than captured at construction.
     */
    public ThemeSelectionListener listener;

    public ThemePickerDialog(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_reading_theme, null, false);

        // missingId always holds the ID about to be looked up, so the exception names the first
        // view that is missing. For example, if coffeeButton is absent, the four earlier lookups
        // succeed and the message names coffeeButton.
        int missingId = R.id.quietButton;
        Button quietButton = (Button) ViewFinder.findViewByIdRecursive(contentView, R.id.quietButton);
        if (quietButton != null) {
            missingId = R.id.coldButton;
            Button coldButton = (Button) ViewFinder.findViewByIdRecursive(contentView, R.id.coldButton);
            if (coldButton != null) {
                missingId = R.id.darkGrayButton;
                Button darkGrayButton = (Button) ViewFinder.findViewByIdRecursive(contentView, R.id.darkGrayButton);
                if (darkGrayButton != null) {
                    missingId = R.id.milkyGreenButton;
                    Button milkyGreenButton = (Button) ViewFinder.findViewByIdRecursive(contentView, R.id.milkyGreenButton);
                    if (milkyGreenButton != null) {
                        missingId = R.id.coffeeButton;
                        Button coffeeButton = (Button) ViewFinder.findViewByIdRecursive(contentView, R.id.coffeeButton);
                        if (coffeeButton != null) {
                            missingId = R.id.blackboardButton;
                            Button blackboardButton = (Button) ViewFinder.findViewByIdRecursive(contentView, R.id.blackboardButton);
                            if (blackboardButton != null) {
                                missingId = R.id.ttsTitle;
                                // ttsTitle is only checked for presence; it gets no listener.
                                if ((TextView) ViewFinder.findViewByIdRecursive(contentView, R.id.ttsTitle) != null) {
                                    // The layout root must be a RelativeLayout, or this cast
                                    // throws ClassCastException.
                                    RelativeLayout root = (RelativeLayout) contentView;
                                    setView(root);
                                    // Indices 0 to 5 follow ThemeClickListener's mapping, so
                                    // changing an index here changes which theme that button
                                    // selects.
                                    quietButton.setOnClickListener(new ThemeClickListener(this, 0));
                                    coldButton.setOnClickListener(new ThemeClickListener(this, 1));
                                    darkGrayButton.setOnClickListener(new ThemeClickListener(this, 2));
                                    milkyGreenButton.setOnClickListener(new ThemeClickListener(this, 3));
                                    coffeeButton.setOnClickListener(new ThemeClickListener(this, 4));
                                    blackboardButton.setOnClickListener(new ThemeClickListener(this, 5));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. getResourceName turns the ID into a readable
        // resource name for the message.
        String resourceName = contentView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
