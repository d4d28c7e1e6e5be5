/*
 * A Toolbar that shows its title in its own centered, single-line TextView instead of the built-in
 * title, and sets a tinted navigation icon. The constructor reads the title, size, bold flag and
 * icon from attributes and falls back to ic_toolbar_back when no icon is given. It tints the icon
 * with the theme's toolbarIconTint, builds the title view and only then sets the icon. getTitle
 * and setTitle are overridden so the title always goes through the custom view.
 */
package com.bratatro.mooreader.ui.views.Component;

import com.bratatro.mooreader.R;
import compat.ContextDrawableCompat;


import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


public class MooToolbar extends Toolbar {

    public final boolean titleBold;
    public final float titleTextSize;
    public TextView titleView;
    public final String titleText;

    public final Drawable navigationIconDrawable;

    public MooToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MooToolbar, 0, 0);

        this.titleText = typedArray.getString(2);
        // Holds -1 when unset, which setupTitleView reads as a request to use the
        // toolbar_title_text_size dimension.
        this.titleTextSize = typedArray.getDimensionPixelSize(4, -1);
        // The title is bold unless the attribute says otherwise.
        this.titleBold = typedArray.getBoolean(3, true);

        Drawable drawable = typedArray.getDrawable(0);
        this.navigationIconDrawable = drawable == null ? ContextDrawableCompat.getDrawable(context, R.drawable.ic_toolbar_back) : drawable;

        TypedValue tintTypedValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.toolbarIconTint, tintTypedValue, true);
        // tintTypedValue.data holds the resolved color. SRC_ATOP paints that color over the icon's
        // opaque pixels, keeping its shape, and this holds for both the attribute icon and the
        // fallback.
        this.navigationIconDrawable.setColorFilter(tintTypedValue.data, PorterDuff.Mode.SRC_ATOP);
        typedArray.recycle();

        this.setupTitleView(context);
        this.setupNavigationIcon(context);
    }

    private void setupTitleView(Context context) {
        titleView = new TextView(context);
        if(titleBold) titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        if(titleTextSize > 0) {
            // The size is applied in raw pixels because getDimensionPixelSize has already
            // converted it.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.toolbar_title_text_size));
        }

        // titleView is assigned by now, so this call passes the null check in setTitle and shows
        // the attribute title.
        this.setTitle(this.titleText);

        Toolbar.LayoutParams p = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        // Toolbar.LayoutParams gravity centers the title within the toolbar.
        p.gravity = Gravity.CENTER;
        titleView.setLayoutParams(p);
        titleView.setSingleLine();
        // A long title stays on one line and is cut with an ellipsis at its end.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(titleView);
    }

    private void setupNavigationIcon(Context context) {
        this.setNavigationIcon(navigationIconDrawable);
    }

    @Override
    public CharSequence getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The base constructor may call this before the title view exists
        if (titleView == null) return;
        titleView.setText(title);
    }

}
