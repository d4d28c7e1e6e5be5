/*
 * Handles every button on the highlight share screen, with the mode picking the action. Shape
 * buttons (2–4) set the preview size from the display width, resize the layout, re-render and
 * refresh the shape buttons, in that order. Alignment (5–8) and font (10–15) buttons change one
 * activity field, reload the HTML and refresh their button row. Size buttons change fontSize and
 * the title text size together. Mode 1 asks for a save location, mode 17 captures the preview as a
 * PNG and opens a share chooser, and mode 16 closes the screen.
 */
package app.reader.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;

import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The tag of the clicked view is read only in mode 0. Every other mode works on activity state.
 */
public final class HighlightShareClickListener implements View.OnClickListener {
    public final int mode;
    public final HighlightPictureShareV2Activity activity;

    public HighlightShareClickListener(HighlightPictureShareV2Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                // The clicked view's tag must be an Integer, because it is unboxed into the
                // selected index before the share is re-applied.
                this.activity.selectedIndex = (Integer) v.getTag();
                this.activity.applyHighlightShare();
                break;
            }
            case 1: {
                // Does nothing while the activity reports clicks as blocked.
                if (!this.activity.isClickBlocked()) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_TITLE, "highlight");
                    // The chosen document comes back to the activity's onActivityResult with
                    // request code 43.
                    activity.startActivityForResult(intent, 43);
                }
                break;
            }
            case 2: {
                activity.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                // Sets a landscape preview height of 0.6675 of the width. For example, 1080 px
                // wide gives 720 px high (720.9 truncated).
                activity.screenHeight = (int) (activity.screenWidth * 0.6675);
                // The layout size is updated before applyHighlightShare so the share is rendered
                // at the new size.
                activity.updateLayoutSize();
                activity.shapeType = activity.landscapeShape;
                activity.applyHighlightShare();
                activity.updateShapeButtons();
                break;
            }
            case 3: {
                activity.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                activity.screenHeight = activity.screenWidth;
                activity.updateLayoutSize();
                activity.shapeType = 0;
                activity.applyHighlightShare();
                activity.updateShapeButtons();
                break;
            }
            case 4: {
                // Portrait uses the display width as the height and 0.5625 of it as the width. For
                // example, 1080 gives 607 px wide (607.5 truncated).
                activity.screenHeight = activity.getResources().getDisplayMetrics().widthPixels;
                activity.screenWidth = (int) (activity.screenHeight * 0.5625);
                activity.updateLayoutSize();
                activity.shapeType = activity.portraitShape;
                activity.applyHighlightShare();
                activity.updateShapeButtons();
                break;
            }
            case 5: {
                activity.textAlign = "left";
                activity.loadHtmlContent();
                activity.updateAlignmentButtons();
                break;
            }
            case 6: {
                activity.textAlign = "center";
                activity.loadHtmlContent();
                activity.updateAlignmentButtons();
                break;
            }
            case 7: {
                activity.textAlign = "right";
                activity.loadHtmlContent();
                activity.updateAlignmentButtons();
                break;
            }
            case 8: {
                activity.textAlign = "justify";
                activity.loadHtmlContent();
                activity.updateAlignmentButtons();
                break;
            }
            case 9: {
                // fontSize drops by 2 only while it is above 2.
                if (activity.fontSize > 2) {
                    activity.fontSize -= 2;
                }
                activity.loadHtmlContent();
                // getTextSize returns pixels and setTextSize(float) takes sp. The title is made 2
                // px smaller and converted back by dividing by scaledDensity, whether or not
                // fontSize changed.
                activity.binding.titleText.setTextSize((activity.binding.titleText.getTextSize() - 2) / activity.getResources().getDisplayMetrics().scaledDensity);
                break;
            }
            case 10: {
                activity.fontName = "QingGothic";
                activity.loadHtmlContent();
                activity.updateFontButtons();
                break;
            }
            case 11: {
                activity.fontName = "kai";
                activity.loadHtmlContent();
                activity.updateFontButtons();
                break;
            }
            case 12: {
                activity.fontName = "fang-song";
                activity.loadHtmlContent();
                activity.updateFontButtons();
                break;
            }
            case 13: {
                activity.fontName = "ming";
                activity.loadHtmlContent();
                activity.updateFontButtons();
                break;
            }
            case 14: {
                activity.fontName = "Iansui";
                activity.loadHtmlContent();
                activity.updateFontButtons();
                break;
            }
            case 15: {
                activity.fontName = "BpmfIansui";
                activity.loadHtmlContent();
                activity.updateFontButtons();
                break;
            }
            case 16: {
                activity.finish();
                break;
            }
            case 17: {
                // The capture runs only while clicks are not blocked.
                if (!this.activity.isClickBlocked()) {
                    // The resize handles are hidden first so they are not drawn into the captured
                    // image.
                    this.activity.binding.handleTopLeft.setVisibility(View.GONE);
                    this.activity.binding.handleTopRight.setVisibility(View.GONE);
                    this.activity.binding.handleBottomLeft.setVisibility(View.GONE);
                    this.activity.binding.handleBottomRight.setVisibility(View.GONE);

                    // The bitmap matches the preview layout's current size, and draw paints the
                    // layout with its children into it.
                    Bitmap bitmap = Bitmap.createBitmap(
                            this.activity.binding.previewLayout.getWidth(),
                            this.activity.binding.previewLayout.getHeight(),
                            Bitmap.Config.ARGB_8888
                    );
                    Canvas canvas = new Canvas(bitmap);
                    this.activity.binding.previewLayout.draw(canvas);

                    try {
                        // Each capture gets a unique name under files/temp, exposed through the
                        // FileProvider authority <package>.provider so the receiving app can read
                        // it.
                        String imagePath = this.activity.getFilesDir() + "/temp/" + UUID.randomUUID() + ".png";
                        Uri uri = FileProvider.getUriForFile(
                                this.activity,
                                this.activity.getPackageName() + ".provider",
                                new File(imagePath)
                        );
                        OutputStream stream = this.activity.getContentResolver().openOutputStream(uri);
                        try {
                            // PNG is lossless, so the quality value 100 has no effect. The stream
                            // is closed in finally even if writing fails.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            stream.flush();
                        } finally {
                            stream.close();
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.setType("image/png");
                        // The send intent is wrapped in a chooser with an empty title.
                        this.activity.startActivity(Intent.createChooser(intent, ""));
                    } catch (Exception e) {
                        // Any failure while writing or sharing is only printed, and the handles
                        // are still shown again below.
                        e.printStackTrace();
                    }
                    // Show UI elements after capturing
                    this.activity.binding.handleTopLeft.setVisibility(View.VISIBLE);
                    this.activity.binding.handleTopRight.setVisibility(View.VISIBLE);
                    this.activity.binding.handleBottomLeft.setVisibility(View.VISIBLE);
                    this.activity.binding.handleBottomRight.setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                // Increases fontSize by 2 with no upper limit. The title grows by 2 px, converted
                // to sp the same way as in mode 9.
                activity.fontSize += 2;
                activity.loadHtmlContent();
                activity.binding.titleText.setTextSize((activity.binding.titleText.getTextSize() + 2) / activity.getResources().getDisplayMetrics().scaledDensity);
                break;
            }
        }
    }
}
