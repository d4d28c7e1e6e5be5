/*
 * A book cover cell that inflates its layout and keeps references to its cover image, progress
 * bar, mask, status cell, status image and layout label. Two setters drive what is shown.
 * setStatus chooses which overlays are visible, and setLayout chooses the label text.
 * updateStatusViews also refreshes the label, so either setter leaves the whole cell consistent.
 */
package com.bratatro.mooreader.ui.views.Component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

import logging.Logger2;

public class MooUnlimitedBookView extends RelativeLayout {

    public MooImageView coverImage;
    public ProgressBar progressBar;
    public RelativeLayout maskView;
    public RelativeLayout statusView;
    public ImageView statusImage;
    public TextView textView;
    /**
     * Status 1 shows the status image, and 2 hides the status cell and shows the mask. Any other
     * value, including the initial 0, shows the status cell with neither image nor mask.
     */
    public int status = 0;

    public enum LAYOUT {
        NONE, FLOWED, FIXED
    }
    /**
     * NONE hides the layout label.
     */
    public LAYOUT layout = LAYOUT.NONE;

    public MooUnlimitedBookView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View root = LayoutInflater.from(context).inflate(R.layout.moo_unlimited_book_view, this, true);
        setupImageView(root);
        setupMaskView(root);
        setupProgressBar(root);
        setupStatusView(root);
        setupLayoutTextView(root);
        setupStatusImages(root);
        // Starting with status 0 and layout NONE leaves the status cell visible, the image and
        // mask hidden and the label gone.
        updateStatusViews();
    }

    private void setupImageView(View root) {
        coverImage = (MooImageView) root.findViewById(R.id.bookCover);
    }

    private void setupLayoutTextView(View root) {
        textView = (TextView) root.findViewById(R.id.layoutTypeView);
    }

    private void setupMaskView(View root) {
        maskView = (RelativeLayout) root.findViewById(R.id.backgroundMask);
    }

    private void setupProgressBar(View root) {
        progressBar = (ProgressBar) root.findViewById(R.id.loadingBar);
    }

    private void setupStatusImages(View root) {
        statusImage = (ImageView) root.findViewById(R.id.stateImage);
    }

    private void setupStatusView(View root) {
        statusView = (RelativeLayout) root.findViewById(R.id.stateCell);
    }

    public final void updateLayoutText() {
        // The label is made visible first so both named layouts show it, and the default branch
        // hides it again.
        textView.setVisibility(View.VISIBLE);
        switch (layout) {
            case FLOWED:
                textView.setText("流式");
                break;
            case FIXED:
                textView.setText("版式");
                break;
            default:
                textView.setVisibility(View.GONE);
                break;
        }
    }

    public final void updateStatusViews() {
        Logger2.log();
        // Example: status 2 hides the image and the status cell and shows the mask.
        statusImage.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        statusView.setVisibility(status == 2 ? View.GONE : View.VISIBLE);
        maskView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        this.updateLayoutText();
    }

    public void setBookCoverFromURL(String pathname) {
        // The argument is handed unchanged to MooImageView.loadImage.
        coverImage.loadImage(pathname);
    }

    public void setLayout(LAYOUT layout) {
        this.layout = layout;
        this.updateLayoutText();
    }

    public void setProgress(int progress) {
        // The bar's range comes from its layout, not from this view.
        progressBar.setProgress(progress);
    }

    public void setStatus(int status) {
        this.status = status;
        this.updateStatusViews();
    }
}
