package com.bratatro.mooreader.library.user;

import android.view.View;

/**
 * The views of the reader-settings screen (activity_reader_setting), as ReaderSettingActivity
 * binds them and its listeners read them.
 */
public final class ReaderSettingBinding {
    public View backButton;
    public View layoutB;
    public View layoutC;
    public View layoutD;
    public View layoutE;
    public View layoutF;
    public View refreshLayout;
    public View batterySwitch;
    public View keepAwakeSwitch;
    public View showHighlightsSwitch;
    public View twoPageSwitch;
    public View tapToTurnSwitch;
    public View nightModeSwitch;
    public View ffIntervalView;
    public View highlightText;
    public View refreshText;
    public View rwdIntervalView;
}
