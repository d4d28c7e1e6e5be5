/*
 * Builds a full-screen drawing dialog: an inflated layout whose WebView renders one reader page
 * and runs a drawing script, with brush buttons and a header panel around it. The constructor
 * checks every required child view, bundles them in a PageViewsBinding, sets up the WebView with
 * the PainterJsBridge under the name painter, loads color and opacity tables from resources,
 * starts renderSpine and wires each tool button to a PainterToolClickListener. applyColor and
 * currentBrushColor read and update the shared penSettings, persist color indexes to its
 * preferences and push colors into the page script. PainterJsBridge reads and writes this dialog's
 * public fields (spineIndexes, pageSlots, host), so the constructor must finish before any bridge
 * call.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.PageViewsBinding;
import app.binding.ProgressBarBinding;
import app.board.BoardSlot;
import app.dialog.DismissHandler;
import app.pagination.ReaderController;
import helpers.FragmentTransactions;
import app.settings.ReaderSettings;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.reader.DummyBoardView;
import com.bratatro.mooreader.library.reader.PainterBrushButtonView;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import java.util.ArrayList;

public final class PainterDialog extends AlertDialog implements BookDetailFragment, MarkerInterface {
    /**
     * Built only in the constructor, after every required child view is found; the methods that
     * touch views use it without a null check.
     */
    public PageViewsBinding binding;
    public final int[] brushColors;
    /**
     * Taken from the display metrics, not from the density argument; PainterJsBridge divides
     * WebView pixel sizes by it to get dp values.
     */
    public final float density;
    /**
     * Pixels taken off the WebView width before updateLayoutPosition centres the header layout;
     * starts at 0 in the constructor.
     */
    public int horizontalInset;
    /**
     * Not set in the constructor; PainterJsBridge.sendSvgData casts it to ReaderActivity, so it
     * must be assigned before a drawing is submitted.
     */
    public ReaderHost host;
    /**
     * Parsed from a string resource array, one double per entry, and indexed by the per-brush
     * opacity index chosen in applyColor.
     */
    public final double[] opacities;
    public final ReaderActivity readerActivity;
    public final RelativeLayout rootLayout;
    public final WebView webView;

    public final int canvasWidth;

    public final ArrayList pages;

    /**
     * Filled by PainterJsBridge.onLoadStructureFinished with one or two spine item indexes, one
     * per page slot; null until then.
     */
    public int[] spineIndexes;

    /**
     * Shared with the caller; the bridge replaces each slot's layout with a new PageScaleLayout
     * once the page structure has loaded.
     */
    public final BoardSlot[] pageSlots;

    /**
     * The header layout's own params object, cached so updateLayoutPosition can change its margins
     * and apply it again.
     */
    public final RelativeLayout.LayoutParams layoutParams;

    public final ReaderController renderer;

    public final int pageIndex;

    public final int[] pencilColors;

    public final int[] markerColors;

    public final int[] paletteColors;

    public final int canvasHeight;

    public int marginLeft;

    public int marginTop;

    public float lastScale;

    public final ReaderSettings penSettings;

    public final float strokeWidth;

    public int marginRight;

    public int marginBottom;

    public int verticalInset;

    /**
     * Order matters here: window flags are set before the content view, the binding must exist
     * before the WebView is configured, and the bridge is attached before renderSpine loads
     * content, so the page script can call back. Every final field is assigned only on the success
     * path; any missing view ends in the throw at the bottom instead.
     */
    public PainterDialog(Context context, ReaderController renderer, ArrayList pages, int pageIndex, ReaderSettings settings, BoardSlot[] pageSlots, float density, int canvasWidth, int canvasHeight) {
        super(context);
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.horizontalInset = 0;
        this.verticalInset = 0;

        this.renderer = renderer;
        this.readerActivity = (ReaderActivity) context;
        this.pages = pages;
        this.pageIndex = pageIndex;
        this.penSettings = settings;
        // With navigation hidden in settings, a fixed system UI visibility flag set goes on the
        // decor view, and a visibility-change listener is attached to it.
        if (settings.showNavigation == 0) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(4098);
            decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(decorView, 0));
        }
        // With notifications hidden in settings, the window is made full screen, which hides the
        // status bar.
        if (settings.showNotification == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.pageSlots = pageSlots;

        final View view = getLayoutInflater().inflate(R.layout.pageviews, null, false);
        // id always holds the resource ID of the lookup being tried, so when a lookup returns null
        // the exception names that view; for example, a layout without R.id.setting_view fails
        // with that resource name.
        int id = R.id.btn_person_info;
        final Button makeupState = (Button) ReaderUtils.findViewByIdRecursive(view, R.id.btn_person_info);
        if (makeupState != null) {
            id = R.id.font_type_image;
            final PainterBrushButtonView firstImage = (PainterBrushButtonView) ReaderUtils.findViewByIdRecursive(view, R.id.font_type_image);
            if (firstImage != null) {
                id = R.id.font_type_image2;
                final PainterBrushButtonView secondImage = (PainterBrushButtonView) ReaderUtils.findViewByIdRecursive(view, R.id.font_type_image2);
                if (secondImage != null) {
                    id = R.id.left_btn;
                    final PainterBrushButtonView infoPanel = (PainterBrushButtonView) ReaderUtils.findViewByIdRecursive(view, R.id.left_btn);
                    if (infoPanel != null) {
                        id = R.id.right_btn;
                        final PainterBrushButtonView iconImage = (PainterBrushButtonView) ReaderUtils.findViewByIdRecursive(view, R.id.right_btn);
                        if (iconImage != null) {
                            id = R.id.setting_view;
                            final BasicIconImage tabState = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.setting_view);
                            if (tabState != null) {
                                id = R.id.setting_view2;
                                final BasicIconImage recyclerList = (BasicIconImage) ReaderUtils.findViewByIdRecursive(view, R.id.setting_view2);
                                if (recyclerList != null) {
                                    id = R.id.paper_scrollview;
                                    // This lookup only checks that the view exists; the view is
                                    // not kept in the binding.
                                    if (ReaderUtils.findViewByIdRecursive(view, R.id.paper_scrollview) != null) {
                                        id = R.id.progress_info;
                                        final LinearLayout extraState = (LinearLayout) ReaderUtils.findViewByIdRecursive(view, R.id.progress_info);
                                        if (extraState != null) {
                                            id = R.id.progress_layout;
                                            final RelativeLayout buttonsLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(view, R.id.progress_layout);
                                            if (buttonsLayout != null) {
                                                id = R.id.progress_progress;
                                                final View progressView = ReaderUtils.findViewByIdRecursive(view, R.id.progress_progress);
                                                if (progressView != null) {
                                                    // The progress view is wrapped in its own binding
                                                    // instead of being cast.
                                                    final ProgressBarBinding progressBar = ProgressBarBinding.bindProgressBar(progressView);
                                                    id = R.id.text_chart_name;
                                                    final TextView timerText = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.text_chart_name);
                                                    if (timerText != null) {
                                                        id = R.id.text_chart_num;
                                                        final TextView curPageText = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.text_chart_num);
                                                        if (curPageText != null) {
                                                            id = R.id.text_collection_frame;
                                                            final TextView sizeText = (TextView) ReaderUtils.findViewByIdRecursive(view, R.id.text_collection_frame);
                                                            if (sizeText != null) {
                                                                id = R.id.text_drag_flag;
                                                                final DummyBoardView pageQuality = (DummyBoardView) ReaderUtils.findViewByIdRecursive(view, R.id.text_drag_flag);
                                                                if (pageQuality != null) {
                                                                    id = R.id.text_errhint;
                                                                    final WebView toolbar = (WebView) ReaderUtils.findViewByIdRecursive(view, R.id.text_errhint);
                                                                    if (toolbar != null) {
                                                                        this.binding = new PageViewsBinding((RelativeLayout) view, makeupState,
                                                                                firstImage, secondImage, infoPanel, iconImage, tabState, recyclerList,
                                                                                extraState, buttonsLayout, progressBar, timerText,
                                                                                curPageText, sizeText, pageQuality, toolbar);
                                                                        this.rootLayout = (RelativeLayout) view;
                                                                        this.setView(this.rootLayout);
                                                                        this.webView = (WebView) this.binding.toolbar;
                                                                        // Text zoom 100 keeps the page text at its own size
                                                                        // whatever the system font scale is; pinch zoom
                                                                        // stays on while the on-screen zoom buttons are
                                                                        // hidden.
                                                                        this.webView.getSettings().setTextZoom(100);
                                                                        this.webView.getSettings().setBuiltInZoomControls(true);
                                                                        this.webView.getSettings().setSupportZoom(true);
                                                                        this.webView.getSettings().setDisplayZoomControls(false);
                                                                        // JavaScript is needed both for the javascript: URLs
                                                                        // that applyColor sends and for the page script to
                                                                        // call PainterJsBridge under the name painter.
                                                                        this.webView.getSettings().setJavaScriptEnabled(true);
                                                                        this.webView.addJavascriptInterface(new PainterJsBridge(this), "painter");
                                                                        this.brushColors = context.getResources().getIntArray(R.array.nib_colors);
                                                                        this.markerColors = context.getResources().getIntArray(R.array.marker_colors);
                                                                        this.pencilColors = context.getResources().getIntArray(R.array.pencil_colors);
                                                                        final String[] stringArray = this.getContext().getResources().getStringArray(R.array.opacities);
                                                                        final double[] opacities = new double[stringArray.length];
                                                                        // A non-numeric entry makes parseDouble throw
                                                                        // NumberFormatException, which aborts construction.
                                                                        for (int i = 0; i < stringArray.length; ++i) {
                                                                            opacities[i] = Double.parseDouble(stringArray[i]);
                                                                        }
                                                                        this.opacities = opacities;
                                                                        this.paletteColors = context.getResources().getIntArray(R.array.palette_colors);
                                                                        ((DummyBoardView) this.binding.footerView).setPathListener(this);
                                                                        this.strokeWidth = density;
                                                                        this.canvasWidth = canvasWidth;
                                                                        this.canvasHeight = canvasHeight;
                                                                        // The WebView is hidden before renderSpine starts
                                                                        // loading the page at pageIndex into it.
                                                                        this.webView.setVisibility(View.INVISIBLE);
                                                                        this.renderer.renderSpine(this.webView, this.pageIndex, true);
                                                                        // The cached params object is the same one
                                                                        // updateLayoutPosition later changes and applies
                                                                        // again.
                                                                        this.layoutParams = (RelativeLayout.LayoutParams) this.binding.headerLayout.getLayoutParams();
                                                                        this.binding.headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 0));
                                                                        this.setOnDismissListener(new DismissHandler(this, 5));
                                                                        ((PainterBrushButtonView) this.binding.firstImage).setOnClickListener(new PainterToolClickListener(this, 5));
                                                                        ((PainterBrushButtonView) this.binding.secondImage).setOnClickListener(new PainterToolClickListener(this, 6));
                                                                        ((PainterBrushButtonView) this.binding.infoPanel).setOnClickListener(new PainterToolClickListener(this, 7));
                                                                        ((PainterBrushButtonView) this.binding.iconImage).setOnClickListener(new PainterToolClickListener(this, 8));
                                                                        ((BasicIconImage) this.binding.tabState).setOnClickListener(new PainterToolClickListener(this, 0));
                                                                        ((TextView) this.binding.recyclerList).setOnClickListener(new PainterToolClickListener(this, 1));
                                                                        // The title text's listener, code 2, is also the
                                                                        // action that onBackPressed triggers.
                                                                        this.binding.titleText.setOnClickListener(new PainterToolClickListener(this, 2));
                                                                        ((TextView) this.binding.extraState).setOnClickListener(new PainterToolClickListener(this, 3));
                                                                        // Returns on success; if any nested check fails,
                                                                        // control falls through to the throw.
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the recorded ID into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Clears the selected state on each of the four brush buttons, so none stays selected.
     */
    public final void clearBrushSelection() {
        ((PainterBrushButtonView) this.binding.firstImage).setSelected(false);
        ((PainterBrushButtonView) this.binding.secondImage).setSelected(false);
        ((PainterBrushButtonView) this.binding.infoPanel).setSelected(false);
        ((PainterBrushButtonView) this.binding.iconImage).setSelected(false);
    }

    /**
     * Resolves the custom brush color and, as a side effect, updates the custom button's icon.
     * With both customColorIndex and paletteColorIndex at -1 it shows the plain icon and returns
     * brushColors[0]. Otherwise it shows the active icon and the checked flag, then returns
     * paletteColors[paletteColorIndex] when usingPaletteColor is set, else
     * brushColors[customColorIndex]. The index read in the chosen branch must lie within its
     * array.
     */
    public final int currentBrushColor() {
        final int b = this.penSettings.customColorIndex;
        final int[] brushColors = this.brushColors;
        if (b == -1 && this.penSettings.paletteColorIndex == -1) {
            ((ImageView) ((PainterBrushButtonView) this.binding.infoPanel).findViewById(R.id.left_btn_icon)).setImageResource(R.drawable.btn_grid_add_nor);
            return brushColors[0];
        }
        ((ImageView) ((PainterBrushButtonView) this.binding.infoPanel).findViewById(R.id.left_btn_icon)).setImageResource(R.drawable.btn_grid_add_nor_active);
        ((PainterBrushButtonView) this.binding.infoPanel).findViewById(R.id.left_btn_checked_flag).setVisibility(View.VISIBLE);
        if (this.penSettings.usingPaletteColor) {
            return this.paletteColors[this.penSettings.paletteColorIndex];
        }
        return brushColors[this.penSettings.customColorIndex];
    }

    /**
     * Looks for the color n in the active brush's color array, stores the matching index in
     * penSettings and in preferences, recolors that brush button's nib, then sends the color with
     * the brush's opacity to the page script. The loops do not break, so if n appears more than
     * once the last match wins. If n is absent, nothing is stored or recolored, but the script
     * still receives the color.
     */
    public final void applyColor(final int n) {
        // Index into the opacities array for the active brush
        int c;
        // Brush 0 matches against markerColors. Brush 1, and brush 2 without the palette, match
        // against brushColors. Brush 2 with usingPaletteColor matches against paletteColors.
        switch (this.penSettings.selectedBrush) {
            case 0: {
                c = this.penSettings.markerOpacityIndex;
                for (int n2 = 0; n2 < this.markerColors.length; n2++) {
                    if (this.markerColors[n2] == n) {
                        this.penSettings.markerColorIndex = n2;
                        FragmentTransactions.putInt(this.penSettings.preferences, "marker-color-index", n2);
                        ((PainterBrushButtonView) this.binding.firstImage).setNibColor(n);
                    }
                }
                break;
            }
            case 1: {
                c = this.penSettings.pencilOpacityIndex;
                for (int n2 = 0; n2 < this.brushColors.length; n2++) {
                    if (this.brushColors[n2] == n) {
                        this.penSettings.pencilColorIndex = n2;
                        FragmentTransactions.putInt(this.penSettings.preferences, "pencil-color-index", n2);
                        ((PainterBrushButtonView) this.binding.secondImage).setNibColor(n);
                    }
                }
                break;
            }
            case 2: {
                c = this.penSettings.customOpacityIndex;
                if (this.penSettings.usingPaletteColor) {
                    for (int n2 = 0; n2 < this.paletteColors.length; n2++) {
                        if (this.paletteColors[n2] == n) {
                            this.penSettings.paletteColorIndex = n2;
                            FragmentTransactions.putInt(this.penSettings.preferences, "palette-color-index", n2);
                            ((PainterBrushButtonView) this.binding.infoPanel).setNibColor(n);
                        }
                    }
                } else {
                    for (int n2 = 0; n2 < this.brushColors.length; n2++) {
                        if (this.brushColors[n2] == n) {
                            this.penSettings.customColorIndex = n2;
                            FragmentTransactions.putInt(this.penSettings.preferences, "custom-color-index", n2);
                            ((PainterBrushButtonView) this.binding.infoPanel).setNibColor(n);
                        }
                    }
                }
                break;
            }
            default: {
                // Any other brush uses opacity index 4, so opacities needs at least five entries.
                c = 4;
                break;
            }
        }
        // Only the RGB channels of n are sent, and alpha comes from opacities[c]. For example, n =
        // 0xFF3366CC with opacities[c] = 0.5 sets penConfig.color to 'rgba(51,102,204,0.5)' and
        // then calls MooGraffitoTool.setBrushInfo(penConfig).
        this.webView.loadUrl("javascript:penConfig.color='rgba(" + Color.red(n) + "," + Color.green(n) + "," + Color.blue(n) + "," + this.opacities[c] + ")';MooGraffitoTool.setBrushInfo(penConfig);");
    }

    /**
     * Centres the header layout horizontally and places it near the bottom of the WebView, leaving
     * horizontalInset pixels of width for it. For example, a 1080x1920 WebView with
     * horizontalInset 400 and verticalInset 200 gives left and right margins of 340 and a top
     * margin of 1920 - 200 - 100 = 1620. Integer division drops an odd pixel: a width of 1081
     * still gives 340 on each side.
     */
    public final void updateLayoutPosition() {
        final int width = ((WebView) this.binding.toolbar).getWidth();
        final int height = ((WebView) this.binding.toolbar).getHeight();
        this.marginLeft = (width - this.horizontalInset) / 2;
        this.marginTop = height - this.verticalInset - 100;
        this.marginRight = (width - this.horizontalInset) / 2;
        this.marginBottom = 0;
        // The same cached params object is changed and set again, so the parent lays the view out
        // with the new margins.
        this.layoutParams.setMargins(this.marginLeft, this.marginTop, this.marginRight, 0);
        this.binding.headerLayout.setLayoutParams(this.layoutParams);
    }

    @Override
    public final void onBackPressed() {
        this.binding.titleText.callOnClick();
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
