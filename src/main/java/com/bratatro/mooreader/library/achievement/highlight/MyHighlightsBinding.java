package com.bratatro.mooreader.library.achievement.highlight;

import android.widget.RelativeLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.bratatro.mooreader.ui.views.Component.MooSwitch;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

/**
 * Views of the my-highlights screen that MyHighlightsActivity keeps: the collected-highlights
 * switch, the by-book/by-time tabs and the toolbar.
 */
public final class MyHighlightsBinding {
    public final RelativeLayout root;
    public final MooSwitch switchView;
    public final CommonTabLayout tabLayout;
    public final MooToolbar toolbar;

    public MyHighlightsBinding(RelativeLayout root, MooSwitch switchView, CommonTabLayout tabLayout, MooToolbar toolbar) {
        this.root = root;
        this.switchView = switchView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }
}
