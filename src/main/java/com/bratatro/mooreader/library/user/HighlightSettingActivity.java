/*
 * Runs a settings screen for text highlights: the user picks a style (block or underline), one of
 * five colours and one of five opacity levels. onCreate inflates and checks the layout, wraps its
 * views in a binding, reads the stored style and opacity, and wires every clickable view to a
 * HighlightSettingClickListener that carries a numeric code. It then replays clicks to put the
 * screen into its starting state. applyColor repaints the opacity swatches from the shared color
 * and style fields, and saveSettings writes style and opacity back to the same preferences that
 * onCreate read.
 */
package com.bratatro.mooreader.library.user;

import app.remote.ReaderUtils;

import app.settings.ReaderSettings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.binding.HighlightSettingBinding;

import app.profile.HighlightSettingClickListener;

import logging.Logger2;

import app.views.ViewFinder;

public class HighlightSettingActivity extends LibraryBaseActivity {

    /**
     * Sentinel for "no opacity stored": onCreate treats a stored 0 as absent and replaces it with
     * a per-style default.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Two-digit hex alpha prefixes for ARGB colour strings, for example "33" = 51/255 ≈ 20% and
     * "99" = 153/255 = 60%.
     */
    public final String alpha20 = "33";
    public final String alpha30 = "4D";
    public final String alpha40 = "66";
    public final String alpha60 = "99";
    public final String alpha100 = "FF";
    /**
     * Colour key used by getColorHex; starts as "blue" and is overwritten by applyColor.
     */
    public String color = "blue";
    /**
     * Either "block" or anything else, which means underline; it is read from preferences in
     * onCreate before any use.
     */
    public String style;
    public ReaderSettings settings;
    /**
     * Opacity level; onCreate's switch acts only on 1 to 5, so any other stored value selects no
     * option.
     */
    public int opacity;
    public HighlightSettingBinding binding;

    /** Returns the RGB hex of a highlight color for the given style ("block" or underline). */
    public static String getColorHex(String color, String style) {
        // Any style other than "block", including null, falls through to the underline palette,
        // which uses darker tones of the same five colours.
        if ("block".equals(style)) {
            // A colour outside the four named cases gets yellow. A null colour throws
            // NullPointerException, as any Java switch on a null String does.
            switch (color) {
                case "blue":
                    return "40c8f7";
                case "red":
                    return "e98192";
                case "green":
                    return "83e76f";
                case "purple":
                    return "b781e8";
                case "yellow":
                default:
                    return "e9db81";
            }
        } else {
            switch (color) {
                case "blue":
                    return "067198";
                case "red":
                    return "b8475a";
                case "green":
                    return "1fb28c";
                case "purple":
                    return "a057e0";
                case "yellow":
                default:
                    return "d9c126";
            }
        }
    }

    /**
     * Clears the activated state of all five colour swatches, leaving none shown as selected.
     */
    public final void deactivateColorButtons() {
        binding.colorSwatch1.setActivated(false);
        binding.colorSwatch2.setActivated(false);
        binding.colorSwatch3.setActivated(false);
        binding.colorSwatch4.setActivated(false);
        binding.colorSwatch5.setActivated(false);
    }

    /**
     * Same as deactivateColorButtons, for the five opacity checks.
     */
    public final void deactivateIconButtons() {
        binding.opacityCheck5.setActivated(false);
        binding.opacityCheck4.setActivated(false);
        binding.opacityCheck3.setActivated(false);
        binding.opacityCheck2.setActivated(false);
        binding.opacityCheck1.setActivated(false);
    }

    /**
     * Stores the colour, then clears the backgrounds of both swatch rows so that only the row for
     * the current style ends up coloured. It relies on style already being set by onCreate.
     */
    public final void applyColor(String color) {
        this.color = color;
        binding.blockOpacity100.setBackgroundColor(Color.TRANSPARENT);
        binding.blockOpacity60.setBackgroundColor(Color.TRANSPARENT);
        binding.blockOpacity40.setBackgroundColor(Color.TRANSPARENT);
        binding.blockOpacity30.setBackgroundColor(Color.TRANSPARENT);
        binding.blockOpacity20.setBackgroundColor(Color.TRANSPARENT);
        binding.underlineOpacity100.setBackgroundColor(Color.TRANSPARENT);
        binding.underlineOpacity60.setBackgroundColor(Color.TRANSPARENT);
        binding.underlineOpacity40.setBackgroundColor(Color.TRANSPARENT);
        binding.underlineOpacity30.setBackgroundColor(Color.TRANSPARENT);
        binding.underlineOpacity20.setBackgroundColor(Color.TRANSPARENT);
        // Each swatch colour is "#" + alpha + rgb, read by Color.parseColor as AARRGGBB. For
        // example, "red" in block style at 100% gives "#FF" + "e98192" = "#FFe98192", and at 20%
        // gives "#33e98192".
        if ("block".equals(style)) {
            String rgb = getColorHex(this.color, "block");
            binding.blockOpacity100.setBackgroundColor(Color.parseColor("#" + this.alpha100 + rgb));
            binding.blockOpacity60.setBackgroundColor(Color.parseColor("#" + this.alpha60 + rgb));
            binding.blockOpacity40.setBackgroundColor(Color.parseColor("#" + this.alpha40 + rgb));
            binding.blockOpacity30.setBackgroundColor(Color.parseColor("#" + this.alpha30 + rgb));
            binding.blockOpacity20.setBackgroundColor(Color.parseColor("#" + this.alpha20 + rgb));
            // The labels are swapped as a set for the current style, so the text matches whichever
            // row was just painted.
            binding.blockOpacity100.setText(R.string.highlight_block_opacity_100);
            binding.blockOpacity60.setText(R.string.highlight_block_opacity_60);
            binding.blockOpacity40.setText(R.string.highlight_block_opacity_40);
            binding.blockOpacity30.setText(R.string.highlight_block_opacity_30);
            binding.blockOpacity20.setText(R.string.highlight_block_opacity_20);
        } else {
            String rgb = getColorHex(this.color, "underline");
            binding.underlineOpacity100.setBackgroundColor(Color.parseColor("#" + this.alpha100 + rgb));
            binding.underlineOpacity60.setBackgroundColor(Color.parseColor("#" + this.alpha60 + rgb));
            binding.underlineOpacity40.setBackgroundColor(Color.parseColor("#" + this.alpha40 + rgb));
            binding.underlineOpacity30.setBackgroundColor(Color.parseColor("#" + this.alpha30 + rgb));
            binding.underlineOpacity20.setBackgroundColor(Color.parseColor("#" + this.alpha20 + rgb));
            binding.blockOpacity100.setText(R.string.highlight_underline_opacity_100);
            binding.blockOpacity60.setText(R.string.highlight_underline_opacity_60);
            binding.blockOpacity40.setText(R.string.highlight_underline_opacity_40);
            binding.blockOpacity30.setText(R.string.highlight_underline_opacity_30);
            binding.blockOpacity20.setText(R.string.highlight_underline_opacity_20);
        }
    }

    /**
     * Writes only style and opacity; color is not persisted. Each value uses its own editor and a
     * synchronous commit, whose boolean result is ignored.
     */
    public final void saveSettings() {
        SharedPreferences.Editor editor;
        editor = settings.preferences.edit();
        editor.putString("highlight-style", style).commit();
        editor = settings.preferences.edit();
        editor.putInt("highlight-opacity", opacity).commit();

        // Called after both commits, so it runs once both values have been written.
        Logger2.flush();
    }

    /** Looks up a required child of the inflated layout and fails when it is missing. */
    private static View requireView(View root, int id) {
        // Looks the id up anywhere under root. On a miss, the exception message carries the
        // resource name of the id, which pinpoints the layout entry that is absent.
        View child = ViewFinder.findChildViewById(root, id);
        if (child == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return child;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout params are not applied until
        // setContentView attaches it.
        View view = getLayoutInflater().inflate(R.layout.activity_highlight_setting, null, false);
        ImageView colorIcon1 = (ImageView) requireView(view, R.id.readerui_note_edit_fragment_099_image_view);
        ImageView colorIcon2 = (ImageView) requireView(view, R.id.readerui_note_edit_fragment_099_image_view2);
        Button styleButton = (Button) requireView(view, R.id.style_button);
        ImageView colorIcon3 = (ImageView) requireView(view, R.id.readerui_note_edit_fragment_099_image_view3);
        ImageView colorIcon4 = (ImageView) requireView(view, R.id.readerui_note_edit_fragment_099_image_view4);
        ImageView colorIcon5 = (ImageView) requireView(view, R.id.readerui_note_edit_fragment_099_image_view5);
        BasicIconImage closeIcon = (BasicIconImage) requireView(view, R.id.readerui_text_input_dialog_190_icon_image);
        RelativeLayout colorLayout1 = (RelativeLayout) requireView(view, R.id.readerui_note_edit_fragment_099_relative_layout);
        RelativeLayout colorLayout2 = (RelativeLayout) requireView(view, R.id.readerui_note_edit_fragment_099_relative_layout2);
        RelativeLayout colorLayout3 = (RelativeLayout) requireView(view, R.id.readerui_note_edit_fragment_099_relative_layout3);
        RelativeLayout colorLayout4 = (RelativeLayout) requireView(view, R.id.readerui_note_edit_fragment_099_relative_layout4);
        RelativeLayout colorLayout5 = (RelativeLayout) requireView(view, R.id.readerui_note_edit_fragment_099_relative_layout5);
        LinearLayout opacityLayout1 = (LinearLayout) requireView(view, R.id.opacity_layout1);
        LinearLayout opacityLayout2 = (LinearLayout) requireView(view, R.id.opacity_layout2);
        LinearLayout opacityLayout3 = (LinearLayout) requireView(view, R.id.opacity_layout3);
        LinearLayout opacityLayout4 = (LinearLayout) requireView(view, R.id.opacity_layout4);
        LinearLayout opacityLayout5 = (LinearLayout) requireView(view, R.id.opacity_layout5);
        // These lookups keep no reference; they exist only to make onCreate fail early if these
        // views are absent from the layout.
        requireView(view, R.id.activity_highlight_setting_view);
        requireView(view, R.id.activity_highlight_setting_view_2);
        requireView(view, R.id.activity_highlight_setting_view_3);
        requireView(view, R.id.activity_highlight_setting_view_4);
        requireView(view, R.id.activity_highlight_setting_view_5);
        // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
        RelativeLayout root = (RelativeLayout) view;
        TextView opacityLabel1 = (TextView) requireView(view, R.id.opacity_label1);
        TextView opacityLabel2 = (TextView) requireView(view, R.id.opacity_label2);
        TextView opacityLabel3 = (TextView) requireView(view, R.id.opacity_label3);
        TextView opacityLabel4 = (TextView) requireView(view, R.id.opacity_label4);
        TextView opacityLabel5 = (TextView) requireView(view, R.id.opacity_label5);
        requireView(view, R.id.activity_highlight_setting_view_6);
        requireView(view, R.id.review_header);
        ImageView opacityIcon1 = (ImageView) requireView(view, R.id.opacity_icon1);
        ImageView opacityIcon2 = (ImageView) requireView(view, R.id.opacity_icon2);
        ImageView opacityIcon3 = (ImageView) requireView(view, R.id.opacity_icon3);
        ImageView opacityIcon4 = (ImageView) requireView(view, R.id.opacity_icon4);
        ImageView opacityIcon5 = (ImageView) requireView(view, R.id.opacity_icon5);
        View underlineSample1 = requireView(view, R.id.underline_sample1);
        View underlineSample2 = requireView(view, R.id.underline_sample2);
        View underlineSample3 = requireView(view, R.id.underline_sample3);
        View underlineSample4 = requireView(view, R.id.underline_sample4);
        View underlineSample5 = requireView(view, R.id.underline_sample5);
        // The binding must exist before the listeners below are attached and before the replayed
        // clicks, because both reach views through it.
        binding = new HighlightSettingBinding(root, colorIcon1, colorIcon2, styleButton,
                colorIcon3, colorIcon4, colorIcon5, closeIcon, colorLayout1,
                colorLayout2, colorLayout3, colorLayout4, colorLayout5,
                opacityLayout1, opacityLayout2, opacityLayout3, opacityLayout4,
                opacityLayout5, opacityLabel1, opacityLabel2, opacityLabel3, opacityLabel4,
                opacityLabel5, opacityIcon1, opacityIcon2, opacityIcon3, opacityIcon4,
                opacityIcon5, underlineSample1, underlineSample2, underlineSample3, underlineSample4,
                underlineSample5);
        setContentView(root);
        // Settings are created only after the content view is set, and style and opacity are read
        // from its preferences. The style defaults to "block" when nothing is stored.
        settings = new ReaderSettings(this);
        style = settings.preferences.getString("highlight-style", "block");
        opacity = settings.preferences.getInt("highlight-opacity", DEFAULT_VALUE);
        if (opacity == DEFAULT_VALUE) {
            // No saved opacity: pick a default per style
            if ("block".equals(style)) {
                // Block style without a stored value defaults to level 4 on devices where
                // ReaderUtils.isPb1041Device() is true, and to level 2 otherwise.
                opacity = ReaderUtils.isPb1041Device() ? 4 : 2;
            } else {
                // Underline style without a stored value always defaults to level 5.
                opacity = 5;
            }
        }
        // Each listener gets this activity plus a code. The codes map to views here: close 0,
        // opacity options 4 to 1 get codes 1 to 4, style 5, default 6, colour options 7 to 10, and
        // opacity option 5 gets 11.
        binding.closeButton.setOnClickListener(new HighlightSettingClickListener(this, 0));
        binding.styleButton.setOnClickListener(new HighlightSettingClickListener(this, 5));
        binding.defaultButton.setOnClickListener(new HighlightSettingClickListener(this, 6));
        binding.colorOption1.setOnClickListener(new HighlightSettingClickListener(this, 7));
        binding.colorOption2.setOnClickListener(new HighlightSettingClickListener(this, 8));
        binding.colorOption3.setOnClickListener(new HighlightSettingClickListener(this, 9));
        binding.colorOption4.setOnClickListener(new HighlightSettingClickListener(this, 10));
        binding.opacityOption5.setOnClickListener(new HighlightSettingClickListener(this, 11));
        binding.opacityOption4.setOnClickListener(new HighlightSettingClickListener(this, 1));
        binding.opacityOption3.setOnClickListener(new HighlightSettingClickListener(this, 2));
        binding.opacityOption2.setOnClickListener(new HighlightSettingClickListener(this, 3));
        binding.opacityOption1.setOnClickListener(new HighlightSettingClickListener(this, 4));
        // performClick runs the listener just attached, synchronously, so the opacity chosen above
        // is shown through the same code path as a user tap. That only works because every
        // listener was set first.
        switch (opacity) {
            case 5:
                binding.opacityOption5.performClick();
                break;
            case 4:
                binding.opacityOption4.performClick();
                break;
            case 3:
                binding.opacityOption3.performClick();
                break;
            case 2:
                binding.opacityOption2.performClick();
                break;
            case 1:
                binding.opacityOption1.performClick();
                break;
        }
        // The style button's label depends on the current style: one text for "block" and another
        // for every other value.
        if ("block".equals(style)) {
            binding.styleButton.setText("螢光筆");
        } else {
            binding.styleButton.setText("底線");
        }
        // Replays a click on the default button. It is done last, so that style, opacity and the
        // button label are already in place when its listener runs.
        binding.defaultButton.performClick();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Drops the view references. Any later call to applyColor or to the deactivate methods
        // would throw NullPointerException on binding.
        binding = null;
    }
}
