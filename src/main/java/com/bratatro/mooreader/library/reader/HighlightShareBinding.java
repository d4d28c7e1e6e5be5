/*
 * Holds direct references to the views of the highlight picture share screen so its code reaches
 * each one as a field instead of looking it up. The binding inflates nothing and searches for
 * nothing: whoever builds it passes every view in, and the constructor stores each argument
 * unchanged in the final field of the same name.
 */
package com.bratatro.mooreader.library.reader;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;

/**
 * Views of the highlight picture share screen: the close and menu buttons, the font, shape, text
 * size and alignment choices, the preview with its cover, template images, content and title boxes
 * and their four resize handles, the thumbnail strip and the save button. No null checks are made.
 */
public final class HighlightShareBinding {

    /**
     * The outermost view handed in; nothing here checks that the other views sit inside it.
     */
    public final RelativeLayout root;

    public final Button closeButton;

    /**
     * The six font choice buttons, one field per typeface; offering another font needs a new field
     * and constructor parameter.
     */
    public final Button fontBpmfIansuiButton;

    public final Button fontFangSongButton;

    public final Button fontIansuiButton;

    public final Button fontKaiButton;

    public final Button fontMingButton;

    public final Button fontQingGothicButton;

    public final Button menuButton;

    public final Button saveButton;

    /**
     * Three picture shape choices: landscape, portrait and square.
     */
    public final Button shapeLandscapeButton;

    public final Button shapePortraitButton;

    public final Button shapeSquareButton;

    /**
     * Text size is stepped with a down and an up button.
     */
    public final Button textSizeDownButton;

    public final Button textSizeUpButton;

    public final ImageView coverImage;

    /**
     * Template images are three fixed slots numbered from 1.
     */
    public final ImageView templateImage1;

    public final ImageView templateImage2;

    public final ImageView templateImage3;

    /**
     * The four alignment choices are BasicIconImage views, not Button, so code that handles them
     * uses the View API rather than Button's.
     */
    public final BasicIconImage alignCenterButton;

    public final BasicIconImage alignJustifyButton;

    public final BasicIconImage alignLeftButton;

    public final BasicIconImage alignRightButton;

    public final ImageView contentBox;

    public final ImageView titleBox;

    /**
     * One resize handle for each corner of the preview's boxes.
     */
    public final RelativeLayout handleBottomLeft;

    public final RelativeLayout handleBottomRight;

    public final RelativeLayout handleTopLeft;

    public final RelativeLayout handleTopRight;

    public final LinearLayout thumbnailContainer;

    public final RelativeLayout previewLayout;

    public final TextView titleText;

    /**
     * The highlight content is shown in a WebView rather than a TextView.
     */
    public final WebView contentWebView;

    /**
     * Thirty-three parameters, fourteen of them Button and six each ImageView and RelativeLayout,
     * so swapping two arguments of the same type still compiles but wires the wrong view to a
     * field; keep the call's order in step with this list.
     */
    public HighlightShareBinding(RelativeLayout root, Button closeButton, Button fontBpmfIansuiButton,
            Button fontFangSongButton, Button fontIansuiButton, Button fontKaiButton, Button fontMingButton,
            Button fontQingGothicButton, Button menuButton, Button saveButton, Button shapeLandscapeButton,
            Button shapePortraitButton, Button shapeSquareButton, Button textSizeDownButton,
            Button textSizeUpButton, ImageView coverImage, ImageView templateImage1, ImageView templateImage2,
            ImageView templateImage3, BasicIconImage alignCenterButton, BasicIconImage alignJustifyButton,
            BasicIconImage alignLeftButton, BasicIconImage alignRightButton, ImageView contentBox,
            ImageView titleBox, RelativeLayout handleBottomLeft, RelativeLayout handleBottomRight,
            RelativeLayout handleTopLeft, RelativeLayout handleTopRight, LinearLayout thumbnailContainer,
            RelativeLayout previewLayout, TextView titleText, WebView contentWebView) {
        // Every field is final, so these assignments are the only place a view is set; to replace
        // one, build a new binding.
        this.root = root;
        this.closeButton = closeButton;
        this.fontBpmfIansuiButton = fontBpmfIansuiButton;
        this.fontFangSongButton = fontFangSongButton;
        this.fontIansuiButton = fontIansuiButton;
        this.fontKaiButton = fontKaiButton;
        this.fontMingButton = fontMingButton;
        this.fontQingGothicButton = fontQingGothicButton;
        this.menuButton = menuButton;
        this.saveButton = saveButton;
        this.shapeLandscapeButton = shapeLandscapeButton;
        this.shapePortraitButton = shapePortraitButton;
        this.shapeSquareButton = shapeSquareButton;
        this.textSizeDownButton = textSizeDownButton;
        this.textSizeUpButton = textSizeUpButton;
        this.coverImage = coverImage;
        this.templateImage1 = templateImage1;
        this.templateImage2 = templateImage2;
        this.templateImage3 = templateImage3;
        this.alignCenterButton = alignCenterButton;
        this.alignJustifyButton = alignJustifyButton;
        this.alignLeftButton = alignLeftButton;
        this.alignRightButton = alignRightButton;
        this.contentBox = contentBox;
        this.titleBox = titleBox;
        this.handleBottomLeft = handleBottomLeft;
        this.handleBottomRight = handleBottomRight;
        this.handleTopLeft = handleTopLeft;
        this.handleTopRight = handleTopRight;
        this.thumbnailContainer = thumbnailContainer;
        this.previewLayout = previewLayout;
        this.titleText = titleText;
        this.contentWebView = contentWebView;
    }
}
