/*
 * Compound button for a painting brush. It inflates painter_brush_button into itself and takes its
 * brush and nib images from the PainterBrushButtonView styleable attributes. setSelected switches
 * between a highlighted background with a white brush and no background with an untinted brush,
 * while setNibColor tints only the nib.
 */
package com.bratatro.mooreader.library.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import com.bratatro.mooreader.R;

public class PainterBrushButtonView extends RelativeLayout {
    /**
     * isSelected reads this field, and setSelected does not call super, so View's own selected
     * state never changes.
     */
    public boolean selected = false;

    public PainterBrushButtonView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.painter_brush_button, this);

        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.PainterBrushButtonView, 0, 0);
        // Indexes 0 and 1 are the first two attributes of the styleable. An attribute that is not
        // set returns null, which leaves the layout's own image in place.
        Drawable brushDrawable = ta.getDrawable(0);
        Drawable nibDrawable = ta.getDrawable(1);
        // The TypedArray is recycled right after both reads, because the drawables are already
        // held in locals.
        ta.recycle();

        if (null != brushDrawable) {
            ((ImageView) findViewById(R.id.brush)).setImageDrawable(brushDrawable);
        }
        if (null != nibDrawable) {
            ((ImageView) findViewById(R.id.nib)).setImageDrawable(nibDrawable);
        }
    }

    public void setNibColor(int color) {
        ImageView nib = findViewById(R.id.nib);
        nib.setColorFilter(color);
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (selected) {
            setBackgroundResource(R.drawable.brush_button_selected);
            ImageView brush = findViewById(R.id.brush);
            // 0xffffffff is opaque white, which keeps the brush visible on the selected
            // background.
            brush.setColorFilter(0xffffffff);
        }
        else {
            setBackground(null);
            ImageView brush = findViewById(R.id.brush);
            brush.setColorFilter(null);
        }
    }

}
