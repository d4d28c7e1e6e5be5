/*
 * Reacts to taps in the pen popup, with the action field picking which kind of button was tapped.
 * The stroke, color and opacity branches move the selected background onto the tapped button, read
 * the value PenPopupWindow stored in its tag, and push it to the painter through
 * PainterDialog.applyColor or a javascript: URL loaded into its WebView. The stroke and opacity
 * branches also save the matching index in the painter's penSettings and its preferences. The
 * palette branch either opens a ColorPaletteDialog or hands the saved index to the popup's
 * selectPaletteColor. The other branches cast popup.brushTarget to PainterDialog, so setTarget
 * must have run first.
 */
package app.reader.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.reader.PaletteView;

import helpers.FragmentTransactions;
import app.settings.ReaderSettings;

public final class PenOptionClickListener implements View.OnClickListener {
    /**
     * 0 for stroke-width buttons, 1 for pen and highlight color buttons, 2 for the palette button,
     * and anything else (3, as PenPopupWindow passes it) for the opacity buttons.
     */
    public final int action;
    public final PenPopupWindow popup;

    public PenOptionClickListener(PenPopupWindow penPopupWindow, int i) {
        this.action = i;
        this.popup = penPopupWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PenPopupWindow penPopupWindow = this.popup;
                // Resets every stroke button to an opaque black tint (0xFF000000) with no
                // background. The clicked one then gets an opaque white tint (-1, 0xFFFFFFFF) and
                // the selected drawable, so exactly one stroke button shows as chosen.
                for (ImageButton imageButton : penPopupWindow.strokeButtons) {
                    imageButton.setColorFilter(-16777216);
                    imageButton.setBackground(null);
                }
                ImageButton imageButton2 = (ImageButton) view;
                imageButton2.setColorFilter(-1);
                imageButton2.setBackgroundResource(R.drawable.pen_option_selected);
                BookDetailFragment bookDetailFragment = penPopupWindow.brushTarget;
                // The tag is the Integer width PenPopupWindow stored from its strokeWidths array;
                // a button without an Integer tag fails this cast.
                int intValue = ((Integer) view.getTag()).intValue();
                PainterDialog painterDialog = (PainterDialog) bookDetailFragment;
                // Linear scan of pencilColors for the tag value; a later match overwrites an
                // earlier one, and no match leaves 0. Example: with entries {3, 5, 8}, tag 5 gives
                // index 1 and tag 7 gives 0.
                int i = 0;
                int strokeIndex = 0;
                while (true) {
                    int[] iArr = painterDialog.pencilColors;
                    if (i >= iArr.length) {
                        break;
                    }
                    if (iArr[i] == intValue) {
                        strokeIndex = i;
                    }
                    i++;
                }
                ReaderSettings readerSettings = painterDialog.penSettings;
                // Keyed by penSettings.selectedBrush (0, 1, 2), which is separate from the popup's mode
                // (1, 2, 3). Any other selectedBrush saves nothing, but the width is still sent.
                int selectedBrush = readerSettings.selectedBrush;
                if (selectedBrush == 0) {
                    readerSettings.markerStrokeIndex = strokeIndex;
                    FragmentTransactions.putInt(readerSettings.preferences, "marker-stroke-index", strokeIndex);
                } else if (selectedBrush == 1) {
                    readerSettings.pencilStrokeIndex = strokeIndex;
                    FragmentTransactions.putInt(readerSettings.preferences, "pencil-stroke-index", strokeIndex);
                } else if (selectedBrush == 2) {
                    readerSettings.customStrokeIndex = strokeIndex;
                    FragmentTransactions.putInt(readerSettings.preferences, "custom-stroke-index", strokeIndex);
                }
                // The width reaches the page's script by loading a javascript: URL that sets
                // penConfig.width and passes penConfig to setBrushInfo.
                painterDialog.webView.loadUrl("javascript:penConfig.width=" + intValue + ";MooGraffitoTool.setBrushInfo(penConfig);");
                return;
            case 1:
                PenPopupWindow penPopupWindow2 = this.popup;
                // In mode 3 a pen or highlight color click turns palette use off, saved with
                // commit() so the preference is written before the method goes on.
                if (penPopupWindow2.mode == 3) {
                    ReaderSettings readerSettings2 = penPopupWindow2.settings;
                    readerSettings2.usingPaletteColor = false;
                    readerSettings2.preferences.edit().putBoolean("using-palette-color", false).commit();
                }
                // Clears the selection from both color rows and the palette button, so that after
                // the next step only the clicked button is marked among them.
                for (ImageButton imageButton3 : penPopupWindow2.colorButtons) {
                    imageButton3.setBackground(null);
                }
                for (ImageButton imageButton4 : penPopupWindow2.highlightButtons) {
                    imageButton4.setBackground(null);
                }
                penPopupWindow2.binding.paletteButton.setBackground(null);
                ((ImageButton) view).setBackgroundResource(R.drawable.pen_option_selected);
                BookDetailFragment bookDetailFragment2 = penPopupWindow2.brushTarget;
                int intValue2 = ((Integer) view.getTag()).intValue();
                ((PainterDialog) bookDetailFragment2).applyColor(intValue2);
                // Retints the opacity swatches from currentColor(), which reads the saved indexes
                // in settings rather than the clicked tag.
                for (int alphaIndex = 0; alphaIndex < penPopupWindow2.alphaButtons.length; alphaIndex++) {
                    int color = penPopupWindow2.currentColor();
                    penPopupWindow2.alphaButtons[alphaIndex].setColorFilter(Color.argb((int) (penPopupWindow2.alphas[alphaIndex] * 255.0d), Color.red(color), Color.green(color), Color.blue(color)));
                }
                return;
            case 2:
                PenPopupWindow penPopupWindow3 = this.popup;
                int paletteIndex = penPopupWindow3.settings.paletteColorIndex;
                // With no saved palette index, the palette dialog opens with the popup as its
                // listener and -1 preselected.
                if (paletteIndex == -1) {
                    ColorPaletteDialog colorPaletteDialog = new ColorPaletteDialog(penPopupWindow3.context);
                    ((PaletteView) colorPaletteDialog.contentView.findViewById(R.id.palette_view)).setListener(penPopupWindow3);
                    ((PaletteView) colorPaletteDialog.contentView.findViewById(R.id.palette_view)).setSelected(penPopupWindow3.settings.paletteColorIndex);
                    colorPaletteDialog.show();
                    return;
                } else if (penPopupWindow3.settings.usingPaletteColor) {
                    // Palette color is already in use, so the dialog opens again with the saved
                    // index preselected, letting the user pick another entry.
                    ColorPaletteDialog colorPaletteDialog2 = new ColorPaletteDialog(penPopupWindow3.context);
                    ((PaletteView) colorPaletteDialog2.contentView.findViewById(R.id.palette_view)).setListener(penPopupWindow3);
                    ((PaletteView) colorPaletteDialog2.contentView.findViewById(R.id.palette_view)).setSelected(penPopupWindow3.settings.paletteColorIndex);
                    colorPaletteDialog2.show();
                    return;
                } else {
                    // A saved palette index exists but is not in use, so it is reapplied directly
                    // without a dialog.
                    penPopupWindow3.selectPaletteColor(paletteIndex);
                    return;
                }
            default:
                PenPopupWindow penPopupWindow4 = this.popup;
                for (ImageButton imageButton5 : penPopupWindow4.alphaButtons) {
                    imageButton5.setBackground(null);
                }
                ImageButton imageButton6 = (ImageButton) view;
                imageButton6.setBackgroundResource(R.drawable.pen_option_selected);
                BookDetailFragment bookDetailFragment3 = penPopupWindow4.brushTarget;
                // The tag is the Double opacity the popup stored. The scan below compares with ==,
                // so only an exactly equal entry of opacities is saved as customAlphaIndex, with
                // the last such entry winning; no match saves nothing.
                double doubleValue = ((Double) view.getTag()).doubleValue();
                PainterDialog painterDialog3 = (PainterDialog) bookDetailFragment3;
                int currentBrushColor = painterDialog3.currentBrushColor();
                int opacityIndex = 0;
                while (true) {
                    double[] dArr = painterDialog3.opacities;
                    if (opacityIndex >= dArr.length) {
                        // Sent once, after the scan ends: the brush color's RGB with the clicked
                        // opacity as alpha. Example: red 200, green 10, blue 0 and tag 0.5 give
                        // rgba(200,10,0,0.5).
                        painterDialog3.webView.loadUrl("javascript:penConfig.color='rgba(" + Color.red(currentBrushColor) + "," + Color.green(currentBrushColor) + "," + Color.blue(currentBrushColor) + "," + doubleValue + ")';MooGraffitoTool.setBrushInfo(penConfig);");
                        return;
                    }
                    if (dArr[opacityIndex] == doubleValue) {
                        ReaderSettings readerSettings3 = painterDialog3.penSettings;
                        readerSettings3.customAlphaIndex = opacityIndex;
                        FragmentTransactions.putInt(readerSettings3.preferences, "custom-alpha-index", opacityIndex);
                    }
                    opacityIndex++;
                }
        }
    }
}
