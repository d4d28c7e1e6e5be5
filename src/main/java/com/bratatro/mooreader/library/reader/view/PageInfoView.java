/*
 * Inflates a page-info layout into this RelativeLayout and binds its chapter, position and percent
 * TextViews, in that order, into a TextTripleBinding. All three views are required, and
 * setTextColor applies one colour to all of them.
 */
package com.bratatro.mooreader.library.reader.view;

import app.support.ReaderUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.TextTripleBinding;
import com.bratatro.mooreader.R;

public final class PageInfoView extends RelativeLayout {
    public final TextTripleBinding binding;

    public long lastUpdateTime;

    /** The reading position last shown in the position text. */
    public int position;

    public PageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_page_info, this);
        // id holds the ID of the lookup in progress, so the exception below names the first view
        // that was not found, e.g. page_info_position when only the chapter text exists.
        int id = R.id.page_info_chapter;
        TextView firstText = (TextView) ReaderUtils.findChildView(this, R.id.page_info_chapter);
        if (firstText != null) {
            id = R.id.page_info_position;
            TextView secondText = (TextView) ReaderUtils.findChildView(this, R.id.page_info_position);
            if (secondText != null) {
                id = R.id.page_info_percent;
                TextView thirdText = (TextView) ReaderUtils.findChildView(this, R.id.page_info_percent);
                if (thirdText != null) {
                    binding = new TextTripleBinding(firstText, secondText, thirdText);
                    return;
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the ID into its full
        // resource name for the message.
        String resourceName = getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setTextColor(int color) {
        binding.thirdText.setTextColor(color);
        binding.secondText.setTextColor(color);
        binding.firstText.setTextColor(color);
    }
}
