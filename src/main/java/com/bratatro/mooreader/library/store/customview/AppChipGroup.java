/*
 * A ChipGroup whose measured height is clamped to the android:maxHeight value given in its layout
 * attributes.
 */
package com.bratatro.mooreader.library.store.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.chip.ChipGroup;

public class AppChipGroup extends ChipGroup {

    public static final int[] MAX_HEIGHT_ATTRS = {android.R.attr.maxHeight};

    public int maxHeight;

    public AppChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.maxHeight = Integer.MAX_VALUE;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, MAX_HEIGHT_ATTRS);
        // Index 0 is the only entry of MAX_HEIGHT_ATTRS; when no maxHeight is set,
        // Integer.MAX_VALUE leaves the height uncapped.
        this.maxHeight = typedArray.getDimensionPixelSize(0, Integer.MAX_VALUE);
        typedArray.recycle();
    }

    // Caps the measured height at the maxHeight attribute.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: chips needing 340px with maxHeight 200px measure as 200px, while chips needing
        // 150px stay at 150px.
        int height = Math.min(getMeasuredHeight(), this.maxHeight);
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
