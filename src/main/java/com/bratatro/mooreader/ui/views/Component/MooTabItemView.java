/*
 * A tab entry view that inflates its layout and requires a dot view and a text view in it. It
 * holds both in a ContentBinding, with the dot as first and the text as second. The label and the
 * initial active state come from attributes, and setActive only shows or hides the dot.
 */
package com.bratatro.mooreader.ui.views.Component;

import app.support.ReaderUtils;


import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.ContentBinding;

import com.bratatro.mooreader.R;

public class MooTabItemView extends LinearLayout {

    public final ContentBinding binding;

    public MooTabItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        View inner = LayoutInflater.from(context).inflate(R.layout.moo_tab_item_view, this, false/**不用inflate中隐私的addView(),所以需要手动指定**/);
        this.addView(inner);
        // Records which lookup failed, for the error message: dotView until the dot is found, then
        // textView.
        int missingId = R.id.dotView;
        View dot = ReaderUtils.findViewByIdRecursive(inner, R.id.dotView);
        if (dot != null) {
            missingId = R.id.textView;
            TextView textView = (TextView) ReaderUtils.findViewByIdRecursive(inner, R.id.textView);
            if (textView != null) {
                RelativeLayout root = (RelativeLayout) inner;
                binding = new ContentBinding(7, dot, textView);

                TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.MooTabItemView, 0, 0);
                // Styleable index 2 holds the label and index 0 the active flag, which defaults to
                // false.
                String text = typedArray.getString(2);
                ((TextView) binding.second).setText(text);
                this.setActive(typedArray.getBoolean(0, false));
                typedArray.recycle();
                return;
            }
        }
        // Reached only when a lookup returned null. Throwing here means binding is always set once
        // construction succeeds.
        String message = "Missing required view with ID: ".concat(inner.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * GONE removes the dot from layout instead of leaving an empty gap.
     */
    public void setActive(boolean active) {
        ((View) binding.first).setVisibility(active ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        ((TextView) binding.second).setText(text);
    }

}
