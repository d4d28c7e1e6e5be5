/*
 * Inflates a store flag layout, binds four of its views into a ReaderHelper, and switches them by
 * an integer status. Status 0 hides the whole flag. Status 1 sets binding.primary to
 * moo_icon_star, hides secondary and shows tertiary and quaternary. Status 2 sets moo_icon_select,
 * shows secondary and hides the other two. setStatus redraws immediately, and setRating writes
 * into tertiary.
 */
package com.bratatro.mooreader.ui.views.Component;

import app.reader4.ReaderHelper;
import app.support.ReaderUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public class MooStoreFlag extends LinearLayout {

    public int status = 0;

    public final RelativeLayout rootLayout;

    public final ReaderHelper binding;

    public MooStoreFlag(Context context, AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, so the layout root, a RelativeLayout, can be kept and added
        // as this LinearLayout's child.
        final View rootView = inflater.inflate(R.layout.moo_store_flag, this, false);

        addView(rootView);

        // id of the view being looked up, reported if it is missing
        int missingId = R.id.moo_flag_status_icon;
        // Each lookup searches the whole tree. missingId is advanced before each one, so when a
        // lookup fails the exception names exactly that view.
        ImageView statusIcon = (ImageView) ReaderUtils.findViewByIdRecursive(rootView, R.id.moo_flag_status_icon);
        if (statusIcon != null) {
            RelativeLayout layout = (RelativeLayout) rootView;
            missingId = R.id.moo_flag_type_label;
            TextView typeLabel = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.moo_flag_type_label);
            if (typeLabel != null) {
                missingId = R.id.moo_flag_rate_label;
                TextView rateLabel = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.moo_flag_rate_label);
                if (rateLabel != null) {
                    missingId = R.id.moo_flag_select_label;
                    TextView selectLabel = (TextView) ReaderUtils.findViewByIdRecursive(rootView, R.id.moo_flag_select_label);
                    if (selectLabel != null) {
                        // Both final fields are assigned only on this path. Every other path
                        // reaches the throw, which Java accepts for final fields.
                        binding = new ReaderHelper(
                                layout,
                                statusIcon,
                                typeLabel,
                                rateLabel,
                                selectLabel,
                                25);
                        rootLayout = layout;

                        updateView();
                        return;
                    }
                }
            }
        }

        // Reports the first missing view by resource name; a missing type label, for example,
        // reports the name of moo_flag_type_label.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void updateView() {
        // Status values other than 0, 1 and 2 change nothing, so the flag stays as it was last
        // drawn.
        switch (status) {
            case 0:
                rootLayout.setVisibility(GONE);
                return;

            case 1:
                rootLayout.setVisibility(VISIBLE);
                ((ImageView) binding.primary).setImageResource(R.mipmap.moo_icon_star);
                ((TextView) binding.secondary).setVisibility(GONE);
                ((TextView) binding.tertiary).setVisibility(VISIBLE);
                ((TextView) binding.quaternary).setVisibility(VISIBLE);
                break;

            case 2:
                rootLayout.setVisibility(VISIBLE);
                ((ImageView) binding.primary).setImageResource(R.mipmap.moo_icon_select);
                ((TextView) binding.secondary).setVisibility(VISIBLE);
                ((TextView) binding.tertiary).setVisibility(GONE);
                ((TextView) binding.quaternary).setVisibility(GONE);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Shows Double.toString of the rating: 4.5 gives "4.5" and 4 gives "4.0". This text is visible
     * only in status 1.
     */
    public void setRating(double rating) {
        ((TextView) binding.tertiary).setText(String.valueOf(rating));
    }

    /**
     * Any value is stored, but updateView draws only 0, 1 and 2.
     */
    public void setStatus(int newStatus) {
        status = newStatus;
        updateView();
    }

}
