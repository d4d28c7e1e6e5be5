/*
 * Displays a row of star glyphs in a bundled font and marks the first rating of them. The rating
 * comes from the first MooRatingStar attribute or from setRating, and each change redraws through
 * updateStars. Each star gets an ItemClickListener carrying its 1-based position and this view.
 */
package com.bratatro.mooreader.ui.views.Component;

import compat.ColorResolver;


import logging.Logger2;

import widget.ItemClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;

public class MooRatingStar extends FrameLayout {

    public static final int DEFAULT_RATING = 0;

    public int rating;

    public final ViewGroup starContainer;

    public MooRatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MooRatingStar, 0, 0);
        // Defaults to -1 when the attribute is missing, which draws every star unmarked.
        rating = ta.getInteger(0, -1);

        ta.recycle();

        final View rootView = LayoutInflater.from(context).inflate(R.layout.moo_rating_star, this, true);
        // The stars are the children of the first child of the inflated layout, not direct
        // children of this FrameLayout.
        starContainer = (ViewGroup) ((ViewGroup) rootView).getChildAt(0);

        // The font is loaded from assets once per view and applied to every star, so the glyph
        // strings in updateStars render in it.
        final Typeface appFont = Typeface.createFromAsset(context.getAssets(), "fonts/bratatro.ttf");
        final int childCount = starContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Positions are 1-based: the first star reports 1.
            final int position = i + 1;
            final TextView star = (TextView) starContainer.getChildAt(i);
            star.setTypeface(appFont);
            star.setOnClickListener(new ItemClickListener(position, this, 0));
        }
        updateStars();
    }

    public final void updateStars() {
        if (rating < 1) {
            final ViewGroup container = starContainer;
            final int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final TextView star = (TextView) container.getChildAt(i);

                star.setText("\uf006");
                star.setTextColor(ColorResolver.getColor(getContext(), R.color.c15));
            }
        } else {
            final ViewGroup container = starContainer;
            final int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final TextView star = (TextView) container.getChildAt(i);

                if (i < this.rating) {
                    star.setText("\uf005");
                    star.setTextColor(ColorResolver.getColor(getContext(), R.color.c05));
                } else {
                    star.setText("\uf006");
                    star.setTextColor(ColorResolver.getColor(getContext(), R.color.c15));
                }
            }
        }
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int value) {
        Logger2.log();

        rating = value;
        updateStars();
    }

}
