package com.bratatro.mooreader.library.user;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The views of the new-book defaults screen, as CustomInitialSettingActivity binds them and its
 * listeners read them: the font row (keyRow, keyText), the layout row (codeRow, valueText), the
 * pagination row (valueDetailRow, codeText), the display-mode row (modeRow, modeNameText) and the
 * column-mode row (modeDetailRow, modeDescriptionText).
 */
public final class CustomInitialSettingBinding {
    public final RelativeLayout root;
    public final View headerIcon;
    public final View keyRow;
    public final View codeRow;
    public final View valueDetailRow;
    public final View modeRow;
    public final View modeDetailRow;
    public final View keyText;
    public final View valueText;
    public final View codeText;
    public final View modeNameText;
    public final View modeDescriptionText;

    public CustomInitialSettingBinding(RelativeLayout root, View headerIcon, View keyRow, View codeRow, View valueDetailRow,
            View modeRow, View modeDetailRow, View keyText, View valueText, View codeText, View modeNameText,
            View modeDescriptionText) {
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
