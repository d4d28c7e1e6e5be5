/*
 * Builds the pen options popup: it inflates the layout, checks that every required view exists,
 * loads the color, width and opacity resources, and wires each button row to a
 * PenOptionClickListener whose action matches the row. The mode chosen at construction hides rows
 * here and is read again by the listener and by setTarget. The popup shares ReaderSettings with
 * the painter: clicks and selectPaletteColor write chosen indexes back into it and its
 * preferences, and currentColor reads them to tint the opacity swatches. setTarget must run before
 * any button fires, since the listeners cast brushTarget to PainterDialog; it also replays the
 * saved choices by clicking the matching buttons.
 */
package app.reader.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.binding.PenPopupBinding;
import app.bookshelf3.DismissHandler;
import helpers.FragmentTransactions;
import app.settings.ReaderSettings;
import app.support.ReaderUtils;
import com.bratatro.mooreader.R;

public final class PenPopupWindow extends PopupWindow implements PaletteListener {
    /**
     * Null until setTarget runs. The click listeners and selectPaletteColor cast it to
     * PainterDialog, so only a PainterDialog should be passed there.
     */
    public BookDetailFragment brushTarget;
    /**
     * Assigned only after every required view has been found; if any is missing, the constructor
     * throws before this is set.
     */
    public PenPopupBinding binding;
    public final Context context;
    /**
     * Each of the four button rows holds five buttons, filled from the binding in the constructor.
     * Position i in a row is paired with entry i of its resource array, so each of those arrays
     * needs at least five entries, or the setup loops throw ArrayIndexOutOfBoundsException.
     */
    public final ImageButton[] strokeButtons = new ImageButton[5];
    public final ImageButton[] colorButtons = new ImageButton[5];
    public final ImageButton[] highlightButtons = new ImageButton[5];
    public final ImageButton[] alphaButtons = new ImageButton[5];
    /**
     * Pen colors from nib_colors: they give the color row its tints and tags, and currentColor
     * indexes them with customColorIndex.
     */
    public final int[] colors;
    /**
     * Colors from marker_colors for the highlight row; they are tagged the same way as the pen
     * colors and share the same click action.
     */
    public final int[] highlightColors;
    /**
     * Opacities parsed from the opacities string array. Each is multiplied by 255 and truncated to
     * give a swatch's alpha, and is also that swatch's tag.
     */
    public final double[] alphas;
    /**
     * Colors from palette_colors, indexed by settings.paletteColorIndex, where -1 means no palette
     * color has been chosen.
     */
    public final int[] paletteColors;
    /**
     * Loaded from pencil_colors and used as the stroke buttons' tags, which the stroke click sends
     * as the pen width.
     */
    public final int[] strokeWidths;
    /**
     * Shared with the click listener: both read and update its indexes and save them to its
     * preferences.
     */
    public final ReaderSettings settings;
    /**
     * 1, 2 or 3. It decides which rows are hidden here, which saved indexes setTarget replays, and
     * whether a color click clears palette use. Any other value hides nothing and makes setTarget
     * only store the target.
     */
    public final int mode;

    /**
     * Fails with NullPointerException naming the first missing view, with ClassCastException if a
     * found view or the layout root has another type, and with NumberFormatException if an
     * opacities entry does not parse.
     */
    public PenPopupWindow(Context context, int i, ReaderSettings readerSettings) {
        super(context);
        // Inflated with no parent, so the layout root itself becomes the content view and must be
        // a RelativeLayout for the binding.
        View inflate = LayoutInflater.from(context).inflate(R.layout.readerui_pen_popup_window_150, null, false);
        // missingId always holds the id currently being looked up, so the exception at the end names the
        // first view missing from the layout.
        int missingId = R.id.readerui_pen_popup_window_150_image_button;
        // Lookups run in a fixed order, and each one nests inside the previous success. A null at
        // any step skips every nested block and falls through to the throw at the end of the
        // constructor.
        ImageButton imageButton = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button);
        if (imageButton != null) {
            // When several views are missing, only the first in this order is reported, because
            // the search stops at the first null.
            missingId = R.id.readerui_pen_popup_window_150_image_button2;
            ImageButton imageButton2 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button2);
            if (imageButton2 != null) {
                missingId = R.id.readerui_pen_popup_window_150_image_button3;
                ImageButton imageButton3 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button3);
                if (imageButton3 != null) {
                    missingId = R.id.readerui_pen_popup_window_150_image_button4;
                    ImageButton imageButton4 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button4);
                    if (imageButton4 != null) {
                        missingId = R.id.readerui_pen_popup_window_150_image_button5;
                        ImageButton imageButton5 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button5);
                        if (imageButton5 != null) {
                            missingId = R.id.readerui_pen_popup_window_150_image_button6;
                            ImageButton imageButton6 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button6);
                            if (imageButton6 != null) {
                                missingId = R.id.readerui_pen_popup_window_150_image_button7;
                                ImageButton imageButton7 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button7);
                                if (imageButton7 != null) {
                                    missingId = R.id.readerui_pen_popup_window_150_image_button8;
                                    ImageButton imageButton8 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button8);
                                    if (imageButton8 != null) {
                                        missingId = R.id.readerui_pen_popup_window_150_image_button9;
                                        ImageButton imageButton9 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button9);
                                        if (imageButton9 != null) {
                                            missingId = R.id.readerui_pen_popup_window_150_image_button10;
                                            ImageButton imageButton10 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button10);
                                            if (imageButton10 != null) {
                                                missingId = R.id.readerui_pen_popup_window_150_v11;
                                                // v11 only has to be present: its result is checked
                                                // for null and then dropped, never passed to the
                                                // binding.
                                                if (((ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_v11)) != null) {
                                                    missingId = R.id.readerui_pen_popup_window_150_image_button11;
                                                    ImageButton imageButton11 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button11);
                                                    if (imageButton11 != null) {
                                                        missingId = R.id.readerui_pen_popup_window_150_image_button12;
                                                        ImageButton imageButton12 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button12);
                                                        if (imageButton12 != null) {
                                                            missingId = R.id.readerui_pen_popup_window_150_image_button13;
                                                            ImageButton imageButton13 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button13);
                                                            if (imageButton13 != null) {
                                                                missingId = R.id.readerui_pen_popup_window_150_image_button14;
                                                                ImageButton imageButton14 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button14);
                                                                if (imageButton14 != null) {
                                                                    missingId = R.id.readerui_pen_popup_window_150_image_button15;
                                                                    ImageButton imageButton15 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button15);
                                                                    if (imageButton15 != null) {
                                                                        missingId = R.id.readerui_pen_popup_window_150_image_button16;
                                                                        ImageButton imageButton16 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button16);
                                                                        if (imageButton16 != null) {
                                                                            missingId = R.id.readerui_pen_popup_window_150_image_button17;
                                                                            ImageButton imageButton17 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button17);
                                                                            if (imageButton17 != null) {
                                                                                missingId = R.id.readerui_pen_popup_window_150_image_button18;
                                                                                ImageButton imageButton18 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button18);
                                                                                if (imageButton18 != null) {
                                                                                    missingId = R.id.readerui_pen_popup_window_150_image_button19;
                                                                                    ImageButton imageButton19 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button19);
                                                                                    if (imageButton19 != null) {
                                                                                        missingId = R.id.readerui_pen_popup_window_150_image_button20;
                                                                                        ImageButton imageButton20 = (ImageButton) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_button20);
                                                                                        if (imageButton20 != null) {
                                                                                            missingId = R.id.readerui_pen_popup_window_150_image_view;
                                                                                            // After the twenty buttons come the image view, one
                                                                                            // relative layout and three linear layouts, all of
                                                                                            // which go to the binding.
                                                                                            ImageView imageView = (ImageView) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_image_view);
                                                                                            if (imageView != null) {
                                                                                                missingId = R.id.readerui_pen_popup_window_150_relative_layout;
                                                                                                RelativeLayout relativeLayout = (RelativeLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_relative_layout);
                                                                                                if (relativeLayout != null) {
                                                                                                    missingId = R.id.readerui_pen_popup_window_150_linear_layout;
                                                                                                    // The three linear layouts are looked up in order
                                                                                                    // and become the binding's last three arguments.
                                                                                                    LinearLayout linearLayout = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_linear_layout);
                                                                                                    if (linearLayout != null) {
                                                                                                        missingId = R.id.readerui_pen_popup_window_150_linear_layout2;
                                                                                                        LinearLayout linearLayout2 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_linear_layout2);
                                                                                                        if (linearLayout2 != null) {
                                                                                                            missingId = R.id.readerui_pen_popup_window_150_linear_layout3;
                                                                                                            LinearLayout linearLayout3 = (LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_linear_layout3);
                                                                                                            if (linearLayout3 != null) {
                                                                                                                missingId = R.id.readerui_pen_popup_window_150_v27;
                                                                                                                // v27 is the last check and, like v11, is required
                                                                                                                // but not kept. Only when it is found is the popup
                                                                                                                // configured.
                                                                                                                if (((LinearLayout) ReaderUtils.findViewByIdRecursive(inflate, R.id.readerui_pen_popup_window_150_v27)) != null) {
                                                                                                                    // Arguments go in lookup order: the root, the twenty
                                                                                                                    // buttons, then the image view and layouts. The
                                                                                                                    // named fields read below, such as strokeButton0,
                                                                                                                    // colorRow or paletteButton, are whatever
                                                                                                                    // PenPopupBinding assigns to those positions.
                                                                                                                    this.binding = new PenPopupBinding((RelativeLayout) inflate, imageButton, imageButton2, imageButton3, imageButton4, imageButton5, imageButton6, imageButton7, imageButton8, imageButton9, imageButton10, imageButton11, imageButton12, imageButton13, imageButton14, imageButton15, imageButton16, imageButton17, imageButton18, imageButton19, imageButton20, imageView, relativeLayout, linearLayout, linearLayout2, linearLayout3);
                                                                                                                    setContentView(inflate);
                                                                                                                    // Kept for the palette dialog that the palette click
                                                                                                                    // listener creates.
                                                                                                                    this.context = context;
                                                                                                                    // Declared here but used only by the opacity loop
                                                                                                                    // near the end of the constructor.
                                                                                                                    int alphaIndex = 0;
                                                                                                                    setOutsideTouchable(true);
                                                                                                                    setFocusable(true);
                                                                                                                    // ColorDrawable(0) is fully transparent, so the
                                                                                                                    // popup draws only its layout's own backgrounds.
                                                                                                                    setBackgroundDrawable(new ColorDrawable(0));
                                                                                                                    this.settings = readerSettings;
                                                                                                                    // Assigned before the row hiding and listener setup
                                                                                                                    // below, which read it.
                                                                                                                    this.mode = i;
                                                                                                                    this.colors = context.getResources().getIntArray(R.array.nib_colors);
                                                                                                                    this.highlightColors = context.getResources().getIntArray(R.array.marker_colors);
                                                                                                                    this.strokeWidths = context.getResources().getIntArray(R.array.pencil_colors);
                                                                                                                    // Parsed in array order, so alphas[i] matches entry
                                                                                                                    // i of the resource.
                                                                                                                    String[] stringArray = context.getResources().getStringArray(R.array.opacities);
                                                                                                                    double[] dArr = new double[stringArray.length];
                                                                                                                    for (int index = 0; index < stringArray.length; index++) {
                                                                                                                        dArr[index] = Double.parseDouble(stringArray[index]);
                                                                                                                    }
                                                                                                                    this.alphas = dArr;
                                                                                                                    // Palette colors are not bound to any button; they
                                                                                                                    // are reached only by index through
                                                                                                                    // settings.paletteColorIndex.
                                                                                                                    this.paletteColors = context.getResources().getIntArray(R.array.palette_colors);
                                                                                                                    // Copies the binding's buttons into the four row
                                                                                                                    // arrays, slots 0 to 4 in field order, so the setup
                                                                                                                    // loops and setTarget can address a button by index.
                                                                                                                    ImageButton[] imageButtonArr = this.strokeButtons;
                                                                                                                    PenPopupBinding penPopupBinding = this.binding;
                                                                                                                    imageButtonArr[0] = penPopupBinding.strokeButton0;
                                                                                                                    imageButtonArr[1] = penPopupBinding.strokeButton1;
                                                                                                                    imageButtonArr[2] = penPopupBinding.strokeButton2;
                                                                                                                    imageButtonArr[3] = penPopupBinding.strokeButton3;
                                                                                                                    imageButtonArr[4] = penPopupBinding.strokeButton4;
                                                                                                                    ImageButton[] imageButtonArr2 = this.colorButtons;
                                                                                                                    imageButtonArr2[0] = penPopupBinding.colorButton0;
                                                                                                                    imageButtonArr2[1] = penPopupBinding.colorButton1;
                                                                                                                    imageButtonArr2[2] = penPopupBinding.colorButton2;
                                                                                                                    imageButtonArr2[3] = penPopupBinding.colorButton3;
                                                                                                                    // colorButton4 is held in a local so mode 3 can hide
                                                                                                                    // it. It still gets a tag and listener below and
                                                                                                                    // stays reachable through colorButtons[4].
                                                                                                                    ImageButton imageButton21 = penPopupBinding.colorButton4;
                                                                                                                    imageButtonArr2[4] = imageButton21;
                                                                                                                    ImageButton[] imageButtonArr3 = this.highlightButtons;
                                                                                                                    imageButtonArr3[0] = penPopupBinding.highlightButton0;
                                                                                                                    imageButtonArr3[1] = penPopupBinding.highlightButton1;
                                                                                                                    imageButtonArr3[2] = penPopupBinding.highlightButton2;
                                                                                                                    imageButtonArr3[3] = penPopupBinding.highlightButton3;
                                                                                                                    imageButtonArr3[4] = penPopupBinding.highlightButton4;
                                                                                                                    ImageButton[] imageButtonArr4 = this.alphaButtons;
                                                                                                                    imageButtonArr4[0] = penPopupBinding.alphaButton0;
                                                                                                                    imageButtonArr4[1] = penPopupBinding.alphaButton1;
                                                                                                                    imageButtonArr4[2] = penPopupBinding.alphaButton2;
                                                                                                                    imageButtonArr4[3] = penPopupBinding.alphaButton3;
                                                                                                                    imageButtonArr4[4] = penPopupBinding.alphaButton4;
                                                                                                                    // One listener per row kind, told apart by action: 0
                                                                                                                    // for strokes, 1 for pen and highlight colors, 2 for
                                                                                                                    // the palette button, and 3 for opacities, which the
                                                                                                                    // listener handles in its default branch.
                                                                                                                    PenOptionClickListener penOptionClickListener = new PenOptionClickListener(this, 0);
                                                                                                                    PenOptionClickListener penOptionClickListener2 = new PenOptionClickListener(this, 1);
                                                                                                                    PenOptionClickListener penOptionClickListener3 = new PenOptionClickListener(this, 2);
                                                                                                                    PenOptionClickListener penOptionClickListener4 = new PenOptionClickListener(this, 3);
                                                                                                                    int penMode = this.mode;
                                                                                                                    if (penMode == 1) {
                                                                                                                        this.binding.colorRow.setVisibility(View.GONE);
                                                                                                                        this.binding.strokeRow.setVisibility(View.GONE);
                                                                                                                    } else if (penMode == 2) {
                                                                                                                        this.binding.highlightRow.setVisibility(View.GONE);
                                                                                                                        this.binding.strokeRow.setVisibility(View.GONE);
                                                                                                                    } else if (penMode == 3) {
                                                                                                                        // Mode 3 is the only mode that makes the palette
                                                                                                                        // button visible and hides the fifth pen color
                                                                                                                        // button; the other modes leave both as the layout
                                                                                                                        // defines them.
                                                                                                                        imageButton21.setVisibility(View.GONE);
                                                                                                                        this.binding.paletteButton.setVisibility(View.VISIBLE);
                                                                                                                        this.binding.highlightRow.setVisibility(View.GONE);
                                                                                                                        ReaderSettings readerSettings2 = this.settings;
                                                                                                                        // A custom color index of -1 is turned into 0 and
                                                                                                                        // saved, so in mode 3 currentColor and setTarget
                                                                                                                        // have a valid pen color index to read.
                                                                                                                        if (readerSettings2.customColorIndex == -1) {
                                                                                                                            readerSettings2.customColorIndex = 0;
                                                                                                                            FragmentTransactions.putInt(readerSettings2.preferences, "custom-color-index", 0);
                                                                                                                        }
                                                                                                                    }
                                                                                                                    for (int colorIndex = 0; colorIndex < this.colorButtons.length; colorIndex++) {
                                                                                                                        this.colorButtons[colorIndex].setColorFilter(this.colors[colorIndex]);
                                                                                                                        // The tag is the ARGB color itself, which the
                                                                                                                        // listener passes to applyColor.
                                                                                                                        this.colorButtons[colorIndex].setTag(Integer.valueOf(this.colors[colorIndex]));
                                                                                                                        this.colorButtons[colorIndex].setOnClickListener(penOptionClickListener2);
                                                                                                                    }
                                                                                                                    // The palette button is wired in every mode, though
                                                                                                                    // only mode 3 makes it visible here.
                                                                                                                    this.binding.paletteButton.setOnClickListener(penOptionClickListener3);
                                                                                                                    ReaderSettings readerSettings3 = this.settings;
                                                                                                                    // The preview shows the saved palette color when
                                                                                                                    // there is one. With -1 it is hidden until
                                                                                                                    // selectPaletteColor shows it, and a saved index
                                                                                                                    // must lie within paletteColors.
                                                                                                                    if (readerSettings3.paletteColorIndex != -1) {
                                                                                                                        this.binding.previewButton.setColorFilter(this.paletteColors[readerSettings3.paletteColorIndex]);
                                                                                                                    } else {
                                                                                                                        this.binding.previewButton.setVisibility(View.GONE);
                                                                                                                    }
                                                                                                                    // Highlight buttons carry their color as an Integer
                                                                                                                    // tag, the same form as pen colors, so the shared
                                                                                                                    // color listener can pass either to applyColor.
                                                                                                                    int highlightIndex = 0;
                                                                                                                    while (true) {
                                                                                                                        ImageButton[] imageButtonArr5 = this.highlightButtons;
                                                                                                                        if (highlightIndex >= imageButtonArr5.length) {
                                                                                                                            break;
                                                                                                                        }
                                                                                                                        imageButtonArr5[highlightIndex].setColorFilter(this.highlightColors[highlightIndex]);
                                                                                                                        this.highlightButtons[highlightIndex].setTag(Integer.valueOf(this.highlightColors[highlightIndex]));
                                                                                                                        // Same listener as the pen colors, so a highlight
                                                                                                                        // click in mode 3 also clears palette use, and it
                                                                                                                        // clears selection in both color rows.
                                                                                                                        this.highlightButtons[highlightIndex].setOnClickListener(penOptionClickListener2);
                                                                                                                        highlightIndex++;
                                                                                                                    }
                                                                                                                    // Stroke buttons get a tag but no tint, unlike the
                                                                                                                    // other rows; their tint is set only when one is
                                                                                                                    // clicked.
                                                                                                                    for (int strokeIndex = 0; strokeIndex < this.strokeButtons.length; strokeIndex++) {
                                                                                                                        this.strokeButtons[strokeIndex].setTag(Integer.valueOf(this.strokeWidths[strokeIndex]));
                                                                                                                        this.strokeButtons[strokeIndex].setOnClickListener(penOptionClickListener);
                                                                                                                    }
                                                                                                                    // Each opacity swatch is tinted with the current
                                                                                                                    // color at its own alpha and tagged with the raw
                                                                                                                    // opacity. Example: an opacity of 0.5 gives alpha
                                                                                                                    // (int) 127.5 = 127, and 1.0 gives 255.
                                                                                                                    while (alphaIndex < this.alphaButtons.length) {
                                                                                                                        // Called on each pass but nothing in the loop
                                                                                                                        // changes settings, so every swatch shares one RGB.
                                                                                                                        int color = currentColor();
                                                                                                                        ImageButton imageButton22 = this.alphaButtons[alphaIndex];
                                                                                                                        double d = this.alphas[alphaIndex];
                                                                                                                        imageButton22.setColorFilter(Color.argb((int) (d * 255.0d), Color.red(color), Color.green(color), Color.blue(color)));
                                                                                                                        // The tag is the unrounded Double, which the opacity
                                                                                                                        // listener matches against the painter's opacities
                                                                                                                        // and sends as the rgba alpha.
                                                                                                                        this.alphaButtons[alphaIndex].setTag(Double.valueOf(this.alphas[alphaIndex]));
                                                                                                                        this.alphaButtons[alphaIndex].setOnClickListener(penOptionClickListener4);
                                                                                                                        alphaIndex++;
                                                                                                                    }
                                                                                                                    setOnDismissListener(new DismissHandler(this, 18));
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
        // Reached only when a lookup returned null; getResourceName turns that id into its full
        // package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    /**
     * Picks the color the swatches use, from settings alone. With both indexes -1 it is the first
     * pen color; otherwise usingPaletteColor chooses the palette entry or the pen color entry.
     * Example: customColorIndex 2, paletteColorIndex 4 and usingPaletteColor true give
     * paletteColors[4]; the same with the flag false gives colors[2].
     */
    public final int currentColor() {
        int i;
        int[] iArr;
        ReaderSettings readerSettings = this.settings;
        int customIndex = readerSettings.customColorIndex;
        if (customIndex == -1 && readerSettings.paletteColorIndex == -1) {
            iArr = this.colors;
            i = 0;
        } else if (readerSettings.usingPaletteColor) {
            iArr = this.paletteColors;
            i = readerSettings.paletteColorIndex;
        } else {
            iArr = this.colors;
            i = customIndex;
        }
        // The chosen index must be a valid position: usingPaletteColor true with paletteColorIndex
        // -1, or false with customColorIndex -1 while a palette index exists, yields -1 and this
        // access throws.
        return iArr[i];
    }

    /**
     * Makes palette entry i the brush color. It clears both color rows' selection, marks the
     * palette button, saves palette use and the index with commit(), applies the color to the
     * target, and retints the opacity swatches and preview. The palette click calls it when a
     * saved index exists but is not in use.
     */
    public final void selectPaletteColor(int i) {
        int[] iArr = this.paletteColors;
        ReaderSettings readerSettings = this.settings;
        // Every step is inside one try, so a failure such as an index outside paletteColors or a
        // null brushTarget is printed and stops the remaining steps. Steps already run, such as
        // saving usingPaletteColor as true, stay done.
        try {
            for (ImageButton imageButton : this.colorButtons) {
                imageButton.setBackground(null);
            }
            for (ImageButton imageButton2 : this.highlightButtons) {
                imageButton2.setBackground(null);
            }
            this.binding.paletteButton.setBackgroundResource(R.drawable.pen_option_selected);
            // Palette use is saved before the color is applied, so currentColor() already reads
            // the palette for the rest of this method.
            readerSettings.usingPaletteColor = true;
            readerSettings.preferences.edit().putBoolean("using-palette-color", true).commit();
            BookDetailFragment bookDetailFragment = this.brushTarget;
            // The color is looked up before the index is saved, so an out-of-range i throws here,
            // before paletteColorIndex changes.
            int chosenColor = iArr[i];
            ((PainterDialog) bookDetailFragment).applyColor(chosenColor);
            // commit() writes synchronously, so the index is persisted before the swatches are
            // retinted.
            readerSettings.paletteColorIndex = i;
            readerSettings.preferences.edit().putInt("palette-color-index", i).commit();
            // Reads back the index just saved, so this is the same color as chosenColor.
            int savedColor = iArr[readerSettings.paletteColorIndex];
            // Swatches use the palette color here directly, not currentColor(), though after the
            // two saves above both give the same value.
            for (int alphaIndex = 0; alphaIndex < this.alphaButtons.length; alphaIndex++) {
                int red = Color.red(savedColor);
                int green = Color.green(savedColor);
                int blue = Color.blue(savedColor);
                ImageButton imageButton3 = this.alphaButtons[alphaIndex];
                double d = this.alphas[alphaIndex];
                imageButton3.setColorFilter(Color.argb((int) (d * 255.0d), red, green, blue));
            }
            // The preview is shown even if the constructor hid it for a -1 index.
            this.binding.previewButton.setColorFilter(savedColor);
            this.binding.previewButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Exceptions are only printed, so a caller gets no sign that the selection failed.
            e.printStackTrace();
        }
    }

    /**
     * Stores the painter target and then replays the saved choices for this mode by clicking the
     * matching buttons. The listeners push each choice to the target and redraw the selection as a
     * user tap would. Saved indexes must lie in 0 to 4, or the array access throws.
     */
    public final void setTarget(BookDetailFragment bookDetailFragment) {
        this.brushTarget = bookDetailFragment;
        int i = this.mode;
        ReaderSettings readerSettings = this.settings;
        if (i == 1) {
            // The stroke click that follows saves its index under the brush named by the painter's
            // penSettings.selectedBrush, not necessarily the marker.
            this.highlightButtons[readerSettings.markerColorIndex].callOnClick();
            this.strokeButtons[readerSettings.markerStrokeIndex].callOnClick();
        } else if (i == 2) {
            this.colorButtons[readerSettings.pencilColorIndex].callOnClick();
            // Mode 2 replays the pen color by pencilColorIndex, then the pencil stroke.
            this.strokeButtons[readerSettings.pencilStrokeIndex].callOnClick();
        } else if (i == 3) {
            // With palette use on, only the palette button is marked; the palette color is not
            // reapplied here, only shown as selected.
            if (readerSettings.usingPaletteColor) {
                this.binding.paletteButton.setBackgroundResource(R.drawable.pen_option_selected);
            } else {
                // A color click in mode 3 also saves usingPaletteColor as false, which here is
                // already its value.
                this.colorButtons[readerSettings.customColorIndex].callOnClick();
            }
            // The stroke is replayed in mode 3 whichever color source was restored.
            this.strokeButtons[readerSettings.customStrokeIndex].callOnClick();
            // Opacity is replayed last, after color and stroke, and its listener builds the rgba
            // value from the painter's currentBrushColor().
            this.alphaButtons[readerSettings.customAlphaIndex].callOnClick();
        }
    }
}
