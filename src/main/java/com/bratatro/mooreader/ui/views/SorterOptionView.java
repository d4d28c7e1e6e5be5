/*
 * One option row of a sort menu, holding an option text, an order text and images whose visibility
 * and rotation follow its state. The constructor inflates the layout, requires six child views,
 * reads the starting texts from styled attributes and puts a click listener on the row.
 * setActivated and setReverseOrder only store flags, while the three text setters call updateViews
 * right away. updateViews maps activated, reverseOrder and the texts onto the views in holder.
 */
package com.bratatro.mooreader.ui.views;

import app.oblanex.ViewTransformer;

import app.bookshelf4.ActionClickListener;

import app.library.popup.ItemClickHandler;

import app.support.ReaderUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratatro.mooreader.R;

public class SorterOptionView extends LinearLayout {

    /**
     * Rotation in degrees for the image held in scratchBuffer: none in normal order, a half turn
     * in reverse.
     */
    private static final float ROTATE_NORMAL = 0F;
    private static final float ROTATE_REVERSE = -180F;

    public final ViewTransformer holder;

    public String optionText;
    public String normalOrderText;
    public String reverseOrderText;
    /**
     * When false, updateViews hides the layout and the image held in holder, and shows only the
     * texts.
     */
    public boolean activated;
    /**
     * Stored only; nothing in this class calls it.
     */
    public ItemClickHandler externalListener;
    public boolean reverseOrder = false;

    public SorterOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int id = 0;
        // Passing this as root with attachToRoot false keeps the layout's params, and addView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_bookshelf_sorter_option, this, false);
        addView(view);

        // Each lookup stores its id first, so a missing child fails here and names its resource.
        ImageView iconImageView = (ImageView) ReaderUtils.findChildViewById(view, id = R.id.sorter_icon_image_view);
        if (iconImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        ImageView activatedImageView = (ImageView) ReaderUtils.findChildViewById(view, id = R.id.check_image_view);
        if (activatedImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        LinearLayout orderSwitchLayout = (LinearLayout) ReaderUtils.findChildViewById(view, id = R.id.order_switch_layout);
        if (orderSwitchLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        TextView optionTextView = (TextView) ReaderUtils.findChildViewById(view, id = R.id.option_text_view);
        if (optionTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        TextView orderTextView = (TextView) ReaderUtils.findChildViewById(view, id = R.id.order_text_view);
        if (orderTextView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        ImageView orderDirectionImageView = (ImageView) ReaderUtils.findChildViewById(view, id = R.id.order_direction_image_view);
        if (orderDirectionImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        LinearLayout rootLayout = (LinearLayout) view;

        // updateViews() casts origin and scratchBuffer to ImageView, screenMatrixHolder and forwardMatrix to
        // TextView, and inverseMatrix to LinearLayout. This argument order must keep those types.
        this.holder = new ViewTransformer(activatedImageView, orderSwitchLayout, optionTextView, orderTextView, orderDirectionImageView, 17);

        // String attributes that are missing come back null. A null normalOrderText makes
        // updateViews, when active, show the image in origin instead of the order layout.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SorterOptionView, 0, 0);

        this.optionText = a.getString(1);
        this.normalOrderText = a.getString(0);
        this.reverseOrderText = a.getString(2);

        ((TextView) holder.screenMatrixHolder).setText(optionText);
        ((TextView) holder.forwardMatrix).setText(normalOrderText);
        int initialOrder = a.getInt(3, 0);
        a.recycle();

        // The listener is given this view, so it can reach the fields and setters above.
        this.setOnClickListener(new ActionClickListener(this, 10));
    }

    /**
     * Applies all state to the views. Texts are set again on every call: with reverseOrder true,
     * the order text becomes reverseOrderText and the scratchBuffer image turns -180 degrees; with
     * it false, normalOrderText shows and the rotation is 0.
     */
    public final void updateViews() {
        if (activated) {
            // The null check gives 1 or 0 for the switch. With a normal order text set, the
            // LinearLayout is shown and origin hidden; with null, origin is shown and the layout
            // hidden.
            switch (normalOrderText != null ? 1 : 0) {
                case 1: {
                    ((LinearLayout) holder.inverseMatrix).setVisibility(View.VISIBLE);
                    ((ImageView) holder.origin).setVisibility(View.GONE);
                    break;
                }
                default: {
                    ((ImageView) holder.origin).setVisibility(View.VISIBLE);
                    ((LinearLayout) holder.inverseMatrix).setVisibility(View.GONE);
                    break;
                }
            }

        } else {
            ((LinearLayout) holder.inverseMatrix).setVisibility(View.GONE);
            ((ImageView) holder.origin).setVisibility(View.GONE);
        }
        ((TextView) holder.screenMatrixHolder).setText(optionText);
        ((TextView) holder.forwardMatrix).setText(reverseOrder ? reverseOrderText : normalOrderText);
        ((ImageView) holder.scratchBuffer).setRotation(reverseOrder ? ROTATE_REVERSE : ROTATE_NORMAL);
    }

    /**
     * Only records the flag that updateViews reads; nothing is redrawn until updateViews runs.
     */
    @Override
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setExternalListener(ItemClickHandler listener) {
        this.externalListener = listener;
    }

    /**
     * The text setters refresh at once, unlike setActivated and setReverseOrder.
     */
    public void setNormalOrderText(String normalOrderText) {
        this.normalOrderText = normalOrderText;
        updateViews();
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
        updateViews();
    }

    /**
     * Stores the flag only; the order text and rotation change on the next updateViews call.
     */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public void setReverseOrderText(String reverseOrderText) {
        this.reverseOrderText = reverseOrderText;
        updateViews();
    }
}
