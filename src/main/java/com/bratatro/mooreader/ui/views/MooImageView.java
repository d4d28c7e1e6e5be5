/*
 * Image view for covers. It starts on the cover background and loads remote images through Glide
 * with that background as placeholder. It can also draw a rectangle border over the image.
 * setBorderWidth and setBorderColor share one Paint that either may create, and onDraw draws the
 * border only once that Paint exists. dimension, read from attributes, decides whether
 * setBorderColor does anything.
 */
package com.bratatro.mooreader.ui.views;

import compat.ContextDrawableCompat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bratatro.mooreader.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MooImageView extends AppCompatImageView {

    public Paint borderPaint;

    /**
     * A negative value means no border width was set in the attributes.
     */
    public int dimension = -1;

    public MooImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setImageResource(R.drawable.bg_book_cover);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MooImageView);
        // 獲取自定義屬性值
        int color = a.getColor(0, Color.WHITE);
        float dp = a.getDimension(1, -1);
        Resources r = getResources();
        // applyDimension scales by display density. With the -1 default on a density of 2.0 this
        // gives -2, so the no-border case stays negative.
        dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        a.recycle();
    }

    public final void loadImage(String url) {
        // A null or empty url leaves whatever drawable is shown, such as the cover background set
        // in the constructor.
        if (url == null || url.isEmpty()) {
            return;
        }

        Context context = getContext();

        // Glide ties the request to the context's lifecycle, crops the image to fill the view, and
        // shows the cover background until the image arrives.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(ContextDrawableCompat.getDrawable(context, R.drawable.bg_book_cover))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(this);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (borderPaint != null) {
                // The border spans the whole view from (0,0) to (width,height); a stroke is
                // centred on that edge, so its outer half falls outside the view bounds.
                float halfBorderSize = 0F;
                float rect = this.getWidth();
                float rect_bottom = this.getHeight();
                canvas.drawRect(halfBorderSize, halfBorderSize, rect, rect_bottom, borderPaint);
            }
        } catch (Exception e) {
            // Drawing failures, such as a recycled bitmap, are caught and printed instead of
            // propagating out of onDraw.
            System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }

    public void setBorderColor(@ColorInt int borderColor) {
        // No border is drawn when no border width was configured
        if (dimension < 0) {
            return;
        }

        // A new Paint has the FILL style; only setBorderWidth switches it to STROKE.
        if (borderPaint == null) {
            borderPaint = new Paint();
        }

        borderPaint.setColor(borderColor);
    }

    public void setBorderWidth(int width) {
        if (borderPaint == null) {
            borderPaint = new Paint();
        }

        float bWidth = (float) width;
        borderPaint.setStyle(Paint.Style.STROKE);
        // The width is used in pixels as given and shows the next time the view draws.
        borderPaint.setStrokeWidth(bWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

}
