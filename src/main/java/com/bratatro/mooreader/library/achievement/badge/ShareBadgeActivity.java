/*
 * Shows one badge, passed in the launching intent, on a share screen and can export that screen as
 * a PNG to other apps. onCreate inflates the layout, checks that every required view exists, and
 * stores them in a binding. It then styles the views by the badge's source and fills the title,
 * goal and date texts. Most visible views have a copy view that gets the same content. shareImage
 * later draws the two capture layouts from that binding into a bitmap, writes it through a
 * FileProvider URI and opens a send chooser. onDestroy clears the binding.
 */
package com.bratatro.mooreader.library.achievement.badge;

import databinding.ShareBadgeBinding;

import com.bumptech.glide.request.RequestOptions;

import app.reader.ui.LayoutListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.galvilix.ShareBadgeClickListener;
import app.support.ReaderUtils;
import app.utils.AppHelper;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

import logging.Logger2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Activity that holds the badge, the launch extras and the view binding as public fields. The
 * click listeners and shareImage read these after onCreate has filled them.
 */
public class ShareBadgeActivity extends LibraryBaseActivity {
    /**
     * Stays null when the intent has no extras; otherwise it is read from the "badge" serializable
     * extra in onCreate.
     */
    public BratatroBadge badge;
    /**
     * Intent extras captured in onCreate; read again later for the "notification" flag.
     */
    public Bundle extras;
    /**
     * Set only after every required view is found; reset to null in onDestroy, so reads before
     * onCreate finishes or after onDestroy see null.
     */
    public ShareBadgeBinding binding;

    /**
     * Base index passed to the share click listeners: the button layout gets 0 and the icon gets
     * 1.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.activity_share_badge, null, false);
        // Look up every required view; a missing one aborts with its resource name
        int id;
        // The labelled blocks give a single failure exit: any break missingId skips the binding
        // and reaches the throw, while break bound jumps past the throw once all views are found.
        bound:
        {
            missingId:
            {
                // Each lookup first stores its resource ID in id, so the exception below names the
                // exact view that was absent.
                id = R.id.activity_share_badge_first_capture_layout;
                LinearLayout firstCaptureLayout = (LinearLayout) ReaderUtils.findChildViewById(rootView, id);
                if (firstCaptureLayout == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_second_capture_layout;
                LinearLayout secondCaptureLayout = (LinearLayout) ReaderUtils.findChildViewById(rootView, id);
                if (secondCaptureLayout == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_button_icon;
                BasicIconImage buttonIcon = (BasicIconImage) ReaderUtils.findChildViewById(rootView, id);
                if (buttonIcon == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_decoration_image;
                ImageView decorationImage = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (decorationImage == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_annual_image;
                ImageView annualImage = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (annualImage == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_annual_image_copy;
                ImageView annualImageCopy = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (annualImageCopy == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_badge_image;
                ImageView badgeImage = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (badgeImage == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_badge_image_copy;
                ImageView badgeImageCopy = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (badgeImageCopy == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_label_image_copy;
                ImageView labelImageCopy = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (labelImageCopy == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_decoration_image_copy;
                ImageView decorationImageCopy = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (decorationImageCopy == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_label_image;
                ImageView labelImage = (ImageView) ReaderUtils.findChildViewById(rootView, id);
                if (labelImage == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_button_layout;
                LinearLayout buttonLayout = (LinearLayout) ReaderUtils.findChildViewById(rootView, id);
                if (buttonLayout == null) {
                    break missingId;
                }
                // This view is checked for presence but is not kept in the binding.
                id = R.id.activity_share_badge_v13;
                if ((LinearLayout) ReaderUtils.findChildViewById(rootView, id) == null) {
                    break missingId;
                }
                // The inflated root must be a RelativeLayout, or this cast throws
                // ClassCastException. It is passed to the binding constructor in two argument
                // positions.
                RelativeLayout rootLayout = (RelativeLayout) rootView;
                id = R.id.activity_share_badge_background_layout;
                RelativeLayout backgroundLayout = (RelativeLayout) ReaderUtils.findChildViewById(rootView, id);
                if (backgroundLayout == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_title_text;
                TextView titleText = (TextView) ReaderUtils.findChildViewById(rootView, id);
                if (titleText == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_title_text_copy;
                TextView titleTextCopy = (TextView) ReaderUtils.findChildViewById(rootView, id);
                if (titleTextCopy == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_date_text;
                TextView dateText = (TextView) ReaderUtils.findChildViewById(rootView, id);
                if (dateText == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_date_text_copy;
                TextView dateTextCopy = (TextView) ReaderUtils.findChildViewById(rootView, id);
                if (dateTextCopy == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_goal_text;
                TextView goalText = (TextView) ReaderUtils.findChildViewById(rootView, id);
                if (goalText == null) {
                    break missingId;
                }
                id = R.id.activity_share_badge_goal_text_copy;
                TextView goalTextCopy = (TextView) ReaderUtils.findChildViewById(rootView, id);
                if (goalTextCopy == null) {
                    break missingId;
                }
                // Constructor argument order must match ShareBadgeBinding's parameters, because
                // several neighbouring arguments share a type and a swap would still compile.
                this.binding = new ShareBadgeBinding(rootLayout, firstCaptureLayout, secondCaptureLayout, buttonIcon,
                        decorationImage, annualImage, annualImageCopy, badgeImage, badgeImageCopy,
                        labelImageCopy, decorationImageCopy, labelImage, buttonLayout, rootLayout,
                        backgroundLayout, titleText, titleTextCopy, dateText, dateTextCopy,
                        goalText, goalTextCopy);
                break bound;
            }
            // Reached only through break missingId; getResourceName turns the last stored id into
            // its resource name for the message.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        setContentView(rootView);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The listener is created with this activity and the value 2 and runs on each global
        // layout pass of the root.
        this.binding.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 2));

        this.extras = getIntent().getExtras();
        if (extras != null) {
            // Assumes the extras contain a "badge" entry when extras exist at all.
            badge = (BratatroBadge) this.extras.getSerializable("badge");
            // Glide loads the same image URL into the visible badge view and, on the next line,
            // into its copy, center-cropped and using the automatic disk cache strategy.
            com.bumptech.glide.Glide.with(this).load(badge.image().href()).centerCrop().apply(new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(binding.badgeImage);
            com.bumptech.glide.Glide.with(this).load(badge.image().href()).centerCrop().apply(new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(binding.badgeImageCopy);
            // The prefix test comes before the "event" test. A source such as "read-100" takes
            // this branch and never the event branch, even though both set the same colours.
            if (badge.source().startsWith("read-")) {
                binding.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.theme_open_badge2));
                binding.decorationImage.setImageResource(R.drawable.img_annual_book_new_decora);
                binding.decorationImageCopy.setImageResource(R.drawable.img_annual_book_new_decora);
                binding.labelImage.setImageResource(R.drawable.img_annual_book_old_decora);
                binding.labelImageCopy.setImageResource(R.drawable.img_annual_book_old_decora);
                binding.titleText.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.goalText.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.titleTextCopy.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.goalTextCopy.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.dateText.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.dateTextCopy.setTextColor(getResources().getColor(R.color.theme_open_badge));

                // The drawable name is built from the source without its "read-" prefix:
                // "read-100" becomes "img_annual_100". getIdentifier returns 0 when no drawable of
                // that name exists in the package.
                int resourceId = getResources().getIdentifier("img_annual_" + badge.source().replace("read-", ""), "drawable", getPackageName());
                // Any exception from setting the annual images is printed and the method carries
                // on. The rest of the styling is unaffected.
                try {
                    binding.annualImage.setImageResource(resourceId);
                    binding.annualImageCopy.setImageResource(resourceId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                binding.buttonIcon.setColorFilter(Color.BLACK);
            } else if (badge.source().equals("event")) {
                binding.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.theme_open_badge2));
                binding.decorationImage.setImageResource(R.drawable.img_annual_book_new_decora);
                binding.decorationImageCopy.setImageResource(R.drawable.img_annual_book_new_decora);
                binding.labelImage.setImageResource(R.drawable.img_annual_book_old_decora);
                binding.labelImageCopy.setImageResource(R.drawable.img_annual_book_old_decora);
                binding.titleText.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.goalText.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.titleTextCopy.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.goalTextCopy.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.dateText.setTextColor(getResources().getColor(R.color.theme_open_badge));
                binding.dateTextCopy.setTextColor(getResources().getColor(R.color.theme_open_badge));

                binding.buttonIcon.setColorFilter(Color.BLACK);
            } else {
                binding.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.share_badge_background));
                binding.decorationImage.setImageResource(R.drawable.mask_5);
                binding.decorationImageCopy.setImageResource(R.drawable.mask_5);
                binding.labelImage.setImageResource(R.drawable.img_order_label_white);
                binding.labelImageCopy.setImageResource(R.drawable.img_order_label_white);
                binding.titleText.setTextColor(getResources().getColor(R.color.white));
                binding.goalText.setTextColor(getResources().getColor(R.color.white));
                binding.titleTextCopy.setTextColor(getResources().getColor(R.color.white));
                binding.goalTextCopy.setTextColor(getResources().getColor(R.color.white));
                binding.dateText.setTextColor(getResources().getColor(R.color.white));
                binding.dateTextCopy.setTextColor(getResources().getColor(R.color.white));
                binding.buttonIcon.setColorFilter(Color.WHITE);
            }
            // Text filling branches on source again, independent of the styling above. Event
            // badges get only title and date, so their goal texts keep whatever the layout
            // defines.
            if (badge.source().equals("event")) {
                binding.titleText.setText(badge.title());
                binding.titleTextCopy.setText(badge.title());
                // The obtained-at value is formatted with the year/month/day pattern. Visible and
                // copy views get the same string.
                binding.dateText.setText(ReaderUtils.formatDateWithPattern(badge.progressMeta().obtainedAt(), "yyyy/MM/dd"));
                binding.dateTextCopy.setText(ReaderUtils.formatDateWithPattern(badge.progressMeta().obtainedAt(), "yyyy/MM/dd"));
            } else {
                // Bundle.getBoolean returns false when the key is absent, so without a
                // "notification" extra the plain title is used. Only titleText gets the extra
                // leading line; titleTextCopy always shows the plain form.
                if (true == extras.getBoolean("notification")) {
                    // The title is followed by the level label in full-width parentheses, the same
                    // form used on the lines below.
                    binding.titleText.setText("恭喜！您已獲得：\n" + badge.title() + "（" + badge.levelLabel() + "）");
                } else {
                    binding.titleText.setText(badge.title() + "（" + badge.levelLabel() + "）");
                }
                binding.titleTextCopy.setText(badge.title() + "（" + badge.levelLabel() + "）");
                binding.goalText.setText(AppHelper.getBadgeGoalText(badge));
                binding.goalTextCopy.setText(AppHelper.getBadgeGoalText(badge));
                binding.dateText.setText(ReaderUtils.formatDateWithPattern(badge.progressMeta().obtainedAt(), "yyyy/MM/dd"));
                binding.dateTextCopy.setText(ReaderUtils.formatDateWithPattern(badge.progressMeta().obtainedAt(), "yyyy/MM/dd"));
            }
        } else {
            // With no extras, badge stays null and no content is set, but the click listeners
            // below are still attached.
            Logger2.log();
        }

        // The two click targets differ only in the index they pass to ShareBadgeClickListener.
        this.binding.buttonLayout.setOnClickListener(new ShareBadgeClickListener(this, DEFAULT_INDEX));
        this.binding.buttonIcon.setOnClickListener(new ShareBadgeClickListener(this, DEFAULT_INDEX + 1));
    }

    /**
     * Renders the share image and hands it to another app; returns without doing anything when
     * requestStoragePermission returns true.
     */
    public final void shareImage() {
        if (requestStoragePermission()) return;
        // The bitmap is a fixed 1024 by 1024 ARGB_8888 image, independent of the view sizes.
        Bitmap bitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Both layouts draw onto the same canvas starting at its origin, in this order, so the
        // second is painted over the first wherever they overlap.
        binding.firstCaptureLayout.draw(canvas);
        binding.secondCaptureLayout.draw(canvas);
        try {
            // A random UUID name gives each share its own file under the app's files directory in
            // the temp folder.
            String path = getFilesDir() + "/temp/" + UUID.randomUUID() + ".png";
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for this app whose paths include this location, or getUriForFile throws and
            // the catch below runs.
            Uri contentUri = FileProvider.getUriForFile(ShareBadgeActivity.this, getPackageName() + ".provider", new File(path));
            // Writes through the content resolver using the content URI rather than the raw file
            // path.
            OutputStream outputStream = getContentResolver().openOutputStream(contentUri);
            try {
                // PNG is lossless, so the quality value 100 is ignored by compress.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws; the
                // exception then still reaches the outer catch.
                outputStream.close();
            }
            Intent shareImageIntent = new Intent();
            shareImageIntent.setAction(Intent.ACTION_SEND);
            // The content URI is attached as EXTRA_STREAM with the image/png MIME type, and the
            // chooser is opened with an empty title.
            shareImageIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareImageIntent.setType("image/png");
            startActivity(Intent.createChooser(shareImageIntent, ""));
        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(ShareBadgeActivity.this, "分享失敗", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the view references after the superclass teardown.
        this.binding = null;
    }
}
