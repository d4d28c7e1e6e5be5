/*
 * Builds a list row by inflating a fixed layout into itself and resolving its child views once, in
 * the constructor. Ten children must be present, and the first one missing stops construction with
 * an exception naming its resource. Two of them are only checked and are not kept in the binding.
 * The setters then reach the children through that binding alone.
 */
package annotation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.ReaderUtils;

import com.bratatro.mooreader.Classes.BasicIconImage;

public final class ListItemView extends LinearLayout {
    public final ListItemBinding binding;

    public ListItemView(Context context) {
        super(context);
        // Inflated with attachToRoot false and then added by hand, so the inflated root becomes a
        // child of this layout.
        View view = LayoutInflater.from(context).inflate(2131493279, this, false);
        addView(view);
        // Every required child is looked up in turn; missingId holds the one reported if a lookup fails.
        int missingId = 2131296455;
        TextView firstText = (TextView) ReaderUtils.findChildViewById(view, 2131296455);
        if (firstText != null) {
            missingId = 2131296764;
            TextView secondText = (TextView) ReaderUtils.findChildViewById(view, 2131296764);
            if (secondText != null) {
                missingId = 2131296778;
                BasicIconImage iconImage = (BasicIconImage) ReaderUtils.findChildViewById(view, 2131296778);
                if (iconImage != null) {
                    missingId = 2131297071;
                    ImageView firstImage = (ImageView) ReaderUtils.findChildViewById(view, 2131297071);
                    if (firstImage != null) {
                        missingId = 2131297143;
                        // This child is required for the row to build, but it is only tested for
                        // presence and is not passed to the binding.
                        if ((BasicIconImage) ReaderUtils.findChildViewById(view, 2131297143) != null) {
                            missingId = 2131297173;
                            ImageView secondImage = (ImageView) ReaderUtils.findChildViewById(view, 2131297173);
                            if (secondImage != null) {
                                missingId = 2131297595;
                                LinearLayout itemLayout = (LinearLayout) ReaderUtils.findChildViewById(view, 2131297595);
                                if (itemLayout != null) {
                                    missingId = 2131297854;
                                    TextView thirdText = (TextView) ReaderUtils.findChildViewById(view, 2131297854);
                                    if (thirdText != null) {
                                        missingId = 2131298631;
                                        TextView fourthText = (TextView) ReaderUtils.findChildViewById(view, 2131298631);
                                        if (fourthText != null) {
                                            missingId = 2131298345;
                                            // This is the last required child and, like the one
                                            // above, it is checked but not stored.
                                            if ((TextView) ReaderUtils.findChildViewById(view, 2131298345) != null) {
                                                LinearLayout root = (LinearLayout) view;
                                                // Reached only when all ten lookups succeeded; the
                                                // binding receives eight of the found views in the
                                                // order they were looked up.
                                                this.binding = new ListItemBinding(firstText, secondText, iconImage, firstImage, secondImage, itemLayout, thirdText, fourthText);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId still holds the ID that was set just before the failing lookup, so the message
        // names the first absent child. For example, if the third lookup returns null, it names
        // the icon's resource.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * i is zero-based and is shown one higher inside fixed text, so position 0 displays 1 and
     * position 4 displays 5.
     */
    public void setNumberText(int i) {
        this.binding.numberText.setText("\u7b2c " + (i + 1) + " \u5247");
    }

    /**
     * Passing null clears any listener set earlier.
     */
    public void setOnDeleteButtonClickListener(OnClickListener onClickListener) {
        this.binding.deleteButton.setOnClickListener(onClickListener);
    }
}
