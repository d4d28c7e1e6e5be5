package com.bratatro.mooreader.library.user.appsetting;

import android.view.View;

/**
 * The views of the app-settings screen, as AppSettingActivity binds them and its listeners read
 * them. The field names are the ones those classes use: recyclerView holds the continue-reading
 * switch, titleView the version, subtitleView the private-bookshelf state, countView the colour
 * mode and emptyView (trailLimitText) the preview-history limit.
 */
public final class AppSettingBinding {
    public View service;
    public View remoteSource;
    public View localSource;
    public View database;
    public View rootView;
    public View headerBinding;
    public View footerBinding;
    public View recyclerView;
    public View titleView;
    public View subtitleView;
    public View countView;
    public View emptyView;
}
