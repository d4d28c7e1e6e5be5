/*
 * Runnable steps that set up the painter overlay in the dialog's WebView, chosen by kind. The
 * default kind clears brush selection, enables scrolling and posts kind 0 after 300 ms. Kind 0
 * starts the JavaScript painter with the saved stroke data, colours and reselects the saved brush,
 * and may show a one-time tutorial. Kind 1 builds page layouts, places the page iframes, hides the
 * progress bar and posts kind 2, which repositions the layout after 300 ms. Kind 0 reads the slot
 * layouts that kind 1 stores. One slot means a centred page, and anything else means a left and
 * right pair.
 */
package app.reader.ui;

import jp.wasabeef.blurry.Blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.PainterBrushButtonView;

import org.json.JSONObject;

import app.board.BoardSlot;
import app.settings.ReaderSettings;
import app.binding.ProgressBarBinding;
import app.pagination.ReaderController;

public final class PainterTask implements Runnable {

    public final int kind;
    public final PainterDialog dialog;

    public PainterTask(PainterDialog painterDialog, int kind) {
        this.kind = kind;
        this.dialog = painterDialog;
    }

    /**
     * JSON quoting makes the value a valid JavaScript string literal, and % becomes %25 so it
     * survives the percent-decoding of javascript: URLs. A null value is passed as the text
     * "null", quoted.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "%25");
    }

    @Override
    public final void run() {
        int kind = this.kind;
        PainterDialog painterDialog = this.dialog;
        switch (kind) {
            case 0: {
                ReaderSettings settings = painterDialog.penSettings;
                WebView webView = painterDialog.webView;
                BoardSlot[] slots = painterDialog.pageSlots;
                String leftData = "";
                // A single slot starts the centre painter, passing its stored scale reduced by
                // 0.001.
                if (slots.length == 1) {
                    String centerData = slots.length == 1 ? (String) slots[0].painterData : leftData;
                    webView.loadUrl("javascript:initCenterPainter(" + ((PageScaleLayout) slots[0].layout).naturalWidth + "," + ((PageScaleLayout) slots[0].layout).naturalHeight + "," + (((PageScaleLayout) slots[0].layout).scale - 0.001d) + "," + jsString(centerData) + ")");
                } else {
                    String rightData;
                    // With more than two slots, both data strings stay empty, but the call still
                    // uses the layouts of slots 0 and 1.
                    if (slots.length == 2) {
                        leftData = (String) slots[0].painterData;
                        rightData = (String) slots[1].painterData;
                    } else {
                        rightData = "";
                    }
                    webView.loadUrl("javascript:initPainter(" + ((PageScaleLayout) slots[0].layout).naturalWidth + "," + ((PageScaleLayout) slots[0].layout).naturalHeight + "," + ((PageScaleLayout) slots[1].layout).naturalWidth + "," + ((PageScaleLayout) slots[1].layout).naturalHeight + "," + ((PageScaleLayout) slots[0].layout).scale + ", " + ((PageScaleLayout) slots[1].layout).scale + ", " + jsString(leftData) + ", " + jsString(rightData) + ")");
                }
                // The colour indexes from settings must lie inside the dialog's colour arrays, or
                // this throws.
                int markerColor = painterDialog.markerColors[settings.markerColorIndex];
                int brushColor = painterDialog.brushColors[settings.pencilColorIndex];
                int currentBrushColor = painterDialog.currentBrushColor();
                ((PainterBrushButtonView) painterDialog.binding.firstImage).setNibColor(markerColor);
                ((PainterBrushButtonView) painterDialog.binding.secondImage).setNibColor(brushColor);
                ((PainterBrushButtonView) painterDialog.binding.infoPanel).setNibColor(currentBrushColor);
                // Brush 0 clicks the first button, 1 the second and 2 the third, reusing each
                // button's own click handling. Any other value selects none.
                int selectedBrush = settings.selectedBrush;
                if (selectedBrush != 0) {
                    if (selectedBrush == 1) {
                        ((PainterBrushButtonView) painterDialog.binding.secondImage).callOnClick();
                    } else if (selectedBrush == 2) {
                        ((PainterBrushButtonView) painterDialog.binding.infoPanel).callOnClick();
                    }
                } else {
                    ((PainterBrushButtonView) painterDialog.binding.firstImage).callOnClick();
                }
                View view = painterDialog.rootLayout;
                // The tutorial flag is cleared and committed synchronously, so the overlay is
                // shown once.
                if (settings.showPainterFunctionTutorial) {
                    // The snapshot matches the root view's size, and createBitmap throws if either
                    // size is zero.
                    Bitmap snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(snapshot));
                    Context context = painterDialog.getContext();
                    ImageView imageView = (ImageView) ((RelativeLayout) painterDialog.binding.contentLayout).findViewById(R.id.painter_tutorial_blur);
                    // The snapshot is blurred with radius 30 and tinted with a white overlay at
                    // alpha 100 behind the tutorial.
                    Blurry.with(context).radius(30).sampling(1).color(Color.argb(100, 255, 255, 255)).from(snapshot).into(imageView);
                    ((RelativeLayout) painterDialog.binding.contentLayout).setVisibility(View.VISIBLE);
                    ((Button) painterDialog.binding.coverView).setOnClickListener(new PainterToolClickListener(painterDialog, 4));
                    settings.showPainterFunctionTutorial = false;
                    settings.preferences.edit().putBoolean("show-painter-function-tutorial", false).commit();
                }
                break;
            }
            case 1: {
                ReaderController readerController = painterDialog.renderer;

                WebView webView = painterDialog.webView;
                float width = webView.getWidth();
                float density = painterDialog.density;
                // The static margins are set in density-independent units, rounded up. A width of
                // 1080 px at density 3.0 gives 360. marginTop takes the width and marginLeft the
                // height.
                ReaderController.marginTop = (int) Math.ceil(width / density);
                ReaderController.marginLeft = (int) Math.ceil(webView.getHeight() / density);

                BoardSlot[] slots = painterDialog.pageSlots;
                if (slots.length == 1) {
                    PageScaleLayout centerLayout = new PageScaleLayout(painterDialog.spineIndexes[0], 1, true, readerController);
                    double offsetX = centerLayout.offsetX;
                    double offsetY = centerLayout.offsetY;
                    webView.loadUrl("javascript:var targetIFrame=document.getElementById('iframe-center-0');targetIFrame.style.left=" + offsetX + ";targetIFrame.style.top=" + offsetY + ";targetIFrame.style.width=" + centerLayout.scaledWidth + ";targetIFrame.style.height=" + centerLayout.scaledHeight + ";resetPainterSize(" + offsetX + "," + offsetY + "," + centerLayout.scale + ");");
                    // The new layout is stored in the slot for kind 0 to read.
                    slots[0].layout = centerLayout;
                } else {
                    PageScaleLayout leftLayout = new PageScaleLayout(painterDialog.spineIndexes[0], 2, true, readerController);
                    PageScaleLayout rightLayout = new PageScaleLayout(painterDialog.spineIndexes[1], 2, true, readerController);
                    double leftX = leftLayout.offsetX;
                    double leftY = leftLayout.offsetY;
                    double leftWidth = leftLayout.scaledWidth;
                    double rightY = rightLayout.offsetY;
                    // The right iframe starts at its own offset plus the left page's scaled width.
                    // A left width of 500 with a right offset of 0 puts it at 500.
                    webView.loadUrl("javascript:var targetIFrame=document.getElementById('iframe-left-0');targetIFrame.style.left=" + leftX + ";targetIFrame.style.top=" + leftY + ";targetIFrame.style.width=" + leftWidth + ";targetIFrame.style.height=" + leftLayout.scaledHeight + ";var targetIFrame=document.getElementById('iframe-right-0');targetIFrame.style.left=" + (rightLayout.offsetX + leftWidth) + ";targetIFrame.style.top=" + rightY + ";targetIFrame.style.width=" + rightLayout.scaledWidth + ";targetIFrame.style.height=" + rightLayout.scaledHeight + ";resetPainterSize(" + leftX + "," + leftY + "," + leftLayout.scale + "," + (rightLayout.offsetX + leftWidth) + "," + rightY + "," + rightLayout.scale + ");");
                    slots[0].layout = leftLayout;
                    slots[1].layout = rightLayout;
                }
                ((ProgressBarBinding) painterDialog.binding.scrollContainer).rootLayout.setVisibility(View.GONE);
                // After 300 ms, kind 2 repositions the layout against the new sizes.
                new Handler().postDelayed(new PainterTask(painterDialog, 2), 300L);
                break;
            }
            case 2:
                painterDialog.updateLayoutPosition();
                break;
            // Every kind other than 0 to 2 arrives here.
            default:
                painterDialog.clearBrushSelection();
                ((PainterBrushButtonView) painterDialog.binding.infoPanel).findViewById(R.id.left_btn_checked_flag).setVisibility(View.GONE);
                Handler handler = new Handler();
                painterDialog.webView.loadUrl("javascript:enableScroll();");
                // Initialisation (kind 0) follows 300 ms after scrolling is re-enabled.
                handler.postDelayed(new PainterTask(painterDialog, 0), 300L);
                break;
        }
    }
}
