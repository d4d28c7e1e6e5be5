package com.bratatro.mooreader.library.user;

import android.view.View;

/**
 * The views of the feedback form, as FeedbackActivity binds them and its listeners read them:
 * textField is the subject, whose text the type drop-down prefixes.
 */
public final class FeedbackBinding {
    public View root;
    public View contentInput;
    public View emailInput;
    public View textField;
    public View phoneInput;
    public Object recyclerView;
    public View titleView;
    public View subtitleView;
    public View remoteSource;
    public View localSource;
    public Object countView;
    public View emailLayout;
}
