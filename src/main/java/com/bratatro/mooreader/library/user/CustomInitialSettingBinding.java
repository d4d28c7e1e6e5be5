package com.bratatro.mooreader.library.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of the new-book defaults screen, as CustomInitialSettingActivity binds them and its
 * listeners read them: the font row (keyRow, keyText), the layout row (codeRow, valueText), the
 * pagination row (valueDetailRow, codeText), the display-mode row (modeRow, modeNameText) and the
 * column-mode row (modeDetailRow, modeDescriptionText).
 */
public final class CustomInitialSettingBinding {
    public final RelativeLayout root;
    public final View headerIcon;
    public final LinearLayout keyRow;
    public final LinearLayout codeRow;
    public final LinearLayout valueDetailRow;
    public final LinearLayout modeRow;
    public final LinearLayout modeDetailRow;
    public final TextView keyText;
    public final TextView valueText;
    public final TextView codeText;
    public final TextView modeNameText;
    public final TextView modeDescriptionText;

    public CustomInitialSettingBinding(RelativeLayout root, View headerIcon, LinearLayout keyRow, LinearLayout codeRow, LinearLayout valueDetailRow,
            LinearLayout modeRow, LinearLayout modeDetailRow, TextView keyText, TextView valueText, TextView codeText, TextView modeNameText,
            TextView modeDescriptionText) {
        this.root = root;
        this.headerIcon = headerIcon;
        this.keyRow = keyRow;
        this.codeRow = codeRow;
        this.valueDetailRow = valueDetailRow;
        this.modeRow = modeRow;
        this.modeDetailRow = modeDetailRow;
        this.keyText = keyText;
        this.valueText = valueText;
        this.codeText = codeText;
        this.modeNameText = modeNameText;
        this.modeDescriptionText = modeDescriptionText;
    }
}
