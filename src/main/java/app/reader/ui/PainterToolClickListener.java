/*
 * Handles clicks on the painting toolbar of PainterDialog; the action code fixed at construction
 * decides what a click does. Most actions call a script object in the dialog's web view. The brush
 * actions also change which toolbar button is selected and record the choice in the shared
 * ReaderSettings through selectBrush. Clicking a brush that is not selected makes it the active
 * brush, and clicking it again while it is selected opens a PenPopupWindow for its settings. Every
 * case inside the switch returns, so the code after it runs only for action codes outside 0 to 7,
 * which select the eraser.
 */
package app.reader.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.background.ActionClickListener;
import app.background.DismissClickListener;
import app.settings.ReaderSettings;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.PainterBrushButtonView;

public final class PainterToolClickListener implements View.OnClickListener {

    /**
     * The codes are: 0 undo, 1 confirmation dialog, 2 modified check, 3 SVG export, 4 hide content
     * layout, 5 marker, 6 pencil, 7 custom brush; any other value is the eraser.
     */
    public final int action;
    public final PainterDialog toolbar;

    public PainterToolClickListener(PainterDialog toolbar, int action) {
        this.action = action;
        this.toolbar = toolbar;
    }

    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.toolbar.webView.loadUrl("javascript:MooGraffitoTool.undoAction();");
                return;
            }
            case 1: {
                PainterDialog h1 = this.toolbar;
                // Only shows the confirmation. ActionClickListener with code 4 is passed alongside
                // the confirm label, and DismissClickListener alongside the cancel label, so the
                // action itself runs from those listeners.
                h1.readerActivity.showDialogWithButtons(h1.getContext().getString(R.string.common_prompt_title), "清空本頁塗鴉？", "確定", new ActionClickListener(h1, 4), "取消", new DismissClickListener(1), true);
                return;
            }
            case 2: {
                // loadUrl returns nothing to this method, so any answer from the script has to
                // come back by another channel; this click only triggers the check.
                this.toolbar.webView.loadUrl("javascript:MooGraffitoTool.isGraffitoModified();");
                return;
            }
            case 3: {
                // The script passes one or two base64 SVG strings to painter.sendSvgData. When the
                // export yields zero or more than two results, nothing is sent.
                this.toolbar.webView.loadUrl("javascript:var svgArray=MooGraffitoTool.exportToSVGElementBase64Results();if(svgArray.length==1){painter.sendSvgData([svgArray[0].base64String]);}else if(svgArray.length==2){painter.sendSvgData([svgArray[0].base64String,svgArray[1].base64String]);}");
                return;
            }
            case 4: {
                ((RelativeLayout)this.toolbar.binding.contentLayout).setVisibility(View.GONE);
                return;
            }
            case 5: {
                PainterDialog h2 = this.toolbar;
                int[] arrn = h2.markerColors;
                ReaderSettings pen = h2.penSettings;
                // The first click on an unselected marker only activates it and pushes its pen
                // config; the settings popup opens only on a click while it is already selected.
                if (!((PainterBrushButtonView)h2.binding.firstImage).selected) {
                    h2.clearBrushSelection();
                    ((PainterBrushButtonView)h2.binding.firstImage).setSelected(true);
                    // The three stored indices pick the color from markerColors, the alpha from
                    // opacities and the width from pencilColors.
                    int n = pen.markerColorIndex;
                    int n2 = pen.markerOpacityIndex;
                    int n3 = pen.markerStrokeIndex;
                    StringBuilder stringBuilder = new StringBuilder();
                    // For example, markerColors[n] = 0xFF3366CC with opacities[n2] = 0.5 gives
                    // rgba(51,102,204,0.5). The color's alpha byte is ignored, and all three
                    // indices must be within their arrays.
                    stringBuilder.append("javascript:penConfig.color='rgba(");
                    stringBuilder.append(Color.red(arrn[n]));
                    stringBuilder.append(",");
                    stringBuilder.append(Color.green(arrn[n]));
                    stringBuilder.append(",");
                    stringBuilder.append(Color.blue(arrn[n]));
                    stringBuilder.append(",");
                    stringBuilder.append(h2.opacities[n2]);
                    stringBuilder.append(")';penConfig.width=");
                    stringBuilder.append(h2.pencilColors[n3]);
                    stringBuilder.append(";MooGraffitoTool.setBrushInfo(penConfig);");
                    h2.webView.loadUrl(stringBuilder.toString());
                    // selectBrush records in the shared settings which brush is active: 0 marker,
                    // 1 pencil, 2 custom.
                    pen.selectBrush(0);
                    return;
                }
                PenPopupWindow a = new PenPopupWindow(h2.getContext(), 1, pen);
                a.setTarget(h2);
                // Placement depends on the room above the toolbar, measured by its top margin in
                // pixels. With less than one popup height of room the popup drops below the
                // anchor; otherwise it is lifted by popup height plus button height so it sits
                // above. For example, with a 200 px popup, a 48 px button and a top margin of 300,
                // the y offset is -248.
                if (h2.layoutParams.topMargin < h2.getContext().getResources().getDimension(R.dimen.painter_pen_popup_height)) {
                    a.showAsDropDown((View)h2.binding.firstImage, 0, 0);
                    return;
                }
                a.showAsDropDown((View)h2.binding.firstImage, 0, -((int)h2.getContext().getResources().getDimension(R.dimen.painter_pen_popup_height)) - (int)h2.getContext().getResources().getDimension(R.dimen.painter_brush_button_height));
                return;
            }
            case 6: {
                PainterDialog h3 = this.toolbar;
                int[] arrn = h3.brushColors;
                ReaderSettings pen = h3.penSettings;
                // Same flow as the marker, using brushColors, the pencil indices, brush 1 and
                // popup type 2; the popup is placed by the same top-margin rule.
                if (!((PainterBrushButtonView)h3.binding.secondImage).selected) {
                    h3.clearBrushSelection();
                    ((PainterBrushButtonView)h3.binding.secondImage).setSelected(true);
                    int n = pen.pencilColorIndex;
                    int n4 = pen.pencilOpacityIndex;
                    int n5 = pen.pencilStrokeIndex;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("javascript:penConfig.color='rgba(");
                    stringBuilder.append(Color.red(arrn[n]));
                    stringBuilder.append(",");
                    stringBuilder.append(Color.green(arrn[n]));
                    stringBuilder.append(",");
                    stringBuilder.append(Color.blue(arrn[n]));
                    stringBuilder.append(",");
                    stringBuilder.append(h3.opacities[n4]);
                    stringBuilder.append(")';penConfig.width=");
                    stringBuilder.append(h3.pencilColors[n5]);
                    stringBuilder.append(";MooGraffitoTool.setBrushInfo(penConfig);");
                    h3.webView.loadUrl(stringBuilder.toString());
                    pen.selectBrush(1);
                    return;
                }
                PenPopupWindow a = new PenPopupWindow(h3.getContext(), 2, pen);
                a.setTarget(h3);
                if (h3.layoutParams.topMargin < h3.getContext().getResources().getDimension(R.dimen.painter_pen_popup_height)) {
                    a.showAsDropDown((View)h3.binding.firstImage, 0, 0);
                    return;
                }
                a.showAsDropDown((View)h3.binding.firstImage, 0, -((int)h3.getContext().getResources().getDimension(R.dimen.painter_pen_popup_height)) - (int)h3.getContext().getResources().getDimension(R.dimen.painter_brush_button_height));
                return;
            }
            case 7: {
                PainterDialog h4 = this.toolbar;
                RelativeLayout.LayoutParams layoutParams = h4.layoutParams;
                ReaderSettings pen = h4.penSettings;
                // With customColorIndex at -1 no pen config is sent: the first click selects the
                // brush, shows its active icon and check flag, records brush 2 and opens the
                // custom popup at once.
                if (pen.customColorIndex == -1) {
                    h4.clearBrushSelection();
                    ((PainterBrushButtonView)h4.binding.infoPanel).setSelected(true);
                    ((ImageView)((PainterBrushButtonView)h4.binding.infoPanel).findViewById(R.id.left_btn_icon)).setImageResource(R.drawable.painter_custom_brush_active);
                    ((PainterBrushButtonView)h4.binding.infoPanel).findViewById(R.id.left_btn_checked_flag).setVisibility(View.VISIBLE);
                    pen.selectBrush(2);
                    PenPopupWindow popupWindow4 = new PenPopupWindow(h4.getContext(), 3, pen);
                    popupWindow4.setTarget(h4);
                    // The custom popup uses its own height for the room check but otherwise
                    // follows the same placement rule.
                    if (layoutParams.topMargin < h4.getContext().getResources().getDimension(R.dimen.painter_custom_popup_height)) {
                        popupWindow4.showAsDropDown((View)h4.binding.firstImage, 0, 0);
                        return;
                    }
                    popupWindow4.showAsDropDown((View)h4.binding.firstImage, 0, -((int)h4.getContext().getResources().getDimension(R.dimen.painter_custom_popup_height)) - (int)h4.getContext().getResources().getDimension(R.dimen.painter_brush_button_height));
                    return;
                }
                if (!((PainterBrushButtonView)h4.binding.infoPanel).selected) {
                    h4.clearBrushSelection();
                    ((PainterBrushButtonView)h4.binding.infoPanel).setSelected(true);
                    // The color comes from currentBrushColor instead of an array lookup, while the
                    // opacity and width still come from the custom indices.
                    int n = h4.currentBrushColor();
                    int n6 = pen.customOpacityIndex;
                    int n7 = pen.customStrokeIndex;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("javascript:penConfig.color='rgba(");
                    stringBuilder.append(Color.red(n));
                    stringBuilder.append(",");
                    stringBuilder.append(Color.green(n));
                    stringBuilder.append(",");
                    stringBuilder.append(Color.blue(n));
                    stringBuilder.append(",");
                    stringBuilder.append(h4.opacities[n6]);
                    stringBuilder.append(")';penConfig.width=");
                    stringBuilder.append(h4.pencilColors[n7]);
                    stringBuilder.append(";MooGraffitoTool.setBrushInfo(penConfig);");
                    h4.webView.loadUrl(stringBuilder.toString());
                    pen.selectBrush(2);
                    return;
                }
                PenPopupWindow popupWindow5 = new PenPopupWindow(h4.getContext(), 3, pen);
                popupWindow5.setTarget(h4);
                if (layoutParams.topMargin < h4.getContext().getResources().getDimension(R.dimen.painter_custom_popup_height)) {
                    popupWindow5.showAsDropDown((View)h4.binding.firstImage, 0, 0);
                    return;
                }
                popupWindow5.showAsDropDown((View)h4.binding.firstImage, 0, -((int)h4.getContext().getResources().getDimension(R.dimen.painter_custom_popup_height)) - (int)h4.getContext().getResources().getDimension(R.dimen.painter_brush_button_height));
                return;
            }
        }
        // Only an unselected eraser button reacts; a click on an eraser that is already selected
        // does nothing.
        PainterDialog h5 = this.toolbar;
        if (!((PainterBrushButtonView)h5.binding.iconImage).selected) {
            h5.clearBrushSelection();
            ((PainterBrushButtonView)h5.binding.iconImage).setSelected(true);
            h5.webView.loadUrl("javascript:MooGraffitoTool.setEraserMode();");
            return;
        }
    }
}
