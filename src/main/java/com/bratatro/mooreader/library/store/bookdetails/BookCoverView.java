/*
 * Compound cover view for a book: the constructor inflates the layout, picks out the child views
 * and reads styled attributes for the border, label and badge. loadCover fills the cover with
 * Glide, showing a placeholder while the image loads. A download overlay (loading view, cancel
 * button, progress bar) is shown and hidden through setProgress and setLoadingVisible. Taps on the
 * cancel button go to the Releasable set with setCancelListener.
 */
package com.bratatro.mooreader.library.store.bookdetails;

import app.widget.ResourceIds;

import app.bookdetails.Releasable;

import compat.ContextDrawableCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

public class BookCoverView extends FrameLayout implements View.OnClickListener {
    public final MooImageView coverImage;
    public final ImageView badgeImage;
    public final View loadingView;
    public final View cancelButton;
    public final ProgressBar progressBar;
    public final TextView labelView;

    public Releasable cancelListener;

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root and attach=true must run first, because every findViewById
        // below searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_bookcoverview, this, true);
        coverImage = findViewById(R.id.bookcover_bookimage);
        badgeImage = findViewById(R.id.bookcover_badgeimage);
        labelView = findViewById(R.id.tvBookLabel);
        progressBar = findViewById(R.id.pbBookProgress);
        loadingView = findViewById(R.id.bookcover_loadingview);
        cancelButton = findViewById(R.id.btnDownloadCancel);
        // The view is its own click listener, so onClick must tell the cancel button apart by id.
        cancelButton.setOnClickListener(this);

        // -1 is the default for both border values; the color is applied only when it is set. A width that stays at or below 0 skips the
        // border entirely.
        int borderWidth = -1;
        int borderColor = -1;
        boolean hasBadge = false;
        String labelText = null;

        // Indices 0 to 3 below are positions inside the ResourceIds.idGroupA array, not attribute
        // ids, so reordering that array changes which value each read returns.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.idGroupA);
        // With the attribute absent, the -1 default is kept,
        // so the width test below fails.
        borderWidth = (int) typedArray.getDimension(1, borderWidth);
        borderColor = typedArray.getColor(0, borderColor);
        // The color default of -1 is the same int as opaque white (0xFFFFFFFF), so the returned
        // color alone cannot show whether the attribute was set; hasValue makes that check.
        boolean hasBorderColor = typedArray.hasValue(0);
        labelText = typedArray.getString(3);
        hasBadge = typedArray.getBoolean(2, hasBadge);
        // All reads happen before recycle, since the TypedArray must not be used after it is
        // returned.
        typedArray.recycle();

        //label
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setVisibility(VISIBLE);
            setLabelText(labelText);
        }

        //border
        if (borderWidth > 0) {
            coverImage.setBorderWidth(borderWidth);
            if (hasBorderColor) {
                coverImage.setBorderColor(borderColor);
            }
        }

        // Visibility is set in both cases, so with the attribute absent the badge is GONE.
        badgeImage.setVisibility(hasBadge ? VISIBLE : GONE);
    }

    public final void loadCover(String coverUrl) {
        // A null or empty URL starts no request, and whatever image the view already shows is
        // kept.
        if (!TextUtils.isEmpty(coverUrl)) {
            RequestBuilder glideRequest = (RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(getContext())
                    .load(coverUrl)
                    .centerCrop())
                    .placeholder(ContextDrawableCompat.getDrawable(getContext(), R.drawable.img_default_bookcover_coffee));
            glideRequest.into(coverImage);
        }
    }

    public final void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
        cancelButton.setVisibility(visible ? VISIBLE : GONE);
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getCover() { return coverImage; }

    // <editor-fold desc="EventHandler">
    @Override
    public final void onClick(View v) {
        int vId = v.getId();
        // Only the cancel button is handled; with no listener set, a tap does nothing.
        if (vId == R.id.btnDownloadCancel) {
            if (cancelListener != null) {
                cancelListener.release();
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Public">
    public void setCancelListener(Releasable l) {
        this.cancelListener = l;
    }
    // </editor-fold>

    public void setLabelText(String text) {
        labelView.setText(text);
    }

    /**
     * ProgressBar clamps the value to 0..max, so any value at or above max, such as 150 with max
     * 100, counts as finished. The bar is then reset to 0 and the overlay hidden. Any lower value,
     * including 0, shows the overlay.
     */
    public void setProgress(int value) {
        progressBar.setProgress(value);

        if (progressBar.getProgress() >= progressBar.getMax()) {
            progressBar.setProgress(0);
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
        }
    }
}
