/*
 * ImageView that looks up the theme's BASIC_ICON_TINT attribute in each of its two constructors
 * and applies that color as a color filter over whatever image it shows.
 */
package com.bratatro.mooreader.Classes;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratatro.mooreader.R;

/**
 * 套用主題圖示色彩的 ImageView
 * ImageView tinted with the theme's icon color
 */
public class BasicIconImage extends androidx.appcompat.widget.AppCompatImageView {
    public BasicIconImage(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        TypedValue typedValue = new TypedValue();
        // Passing true follows attribute references, so typedValue.data holds the final color
        // rather than a resource reference.
        getContext().getTheme().resolveAttribute(R.attr.BASIC_ICON_TINT, typedValue, true);
        // ImageView.setColorFilter(int) uses SRC_ATOP mode, so every non-transparent pixel takes
        // the tint color.
        setColorFilter(typedValue.data);
    }

    public BasicIconImage(Context context, AttributeSet attrs){
        // 使用 BASIC_ICON_TINT 色彩
        // Use BASIC_ICON_TINT for coloring the image
        super(context, attrs);
        TypedValue typedValue = new TypedValue();
        Context themedContext = getContext();
        themedContext.getTheme().resolveAttribute(R.attr.BASIC_ICON_TINT, typedValue, true);
        setColorFilter(typedValue.data);
    }
}
