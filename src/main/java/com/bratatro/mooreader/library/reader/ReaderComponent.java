package com.bratatro.mooreader.library.reader;

import app.di.AppComponent;
import inject.DependencyProvider;

/**
 * The reader screen's own dependency scope, built in ReaderActivity.onCreate over the app's
 * component: the book loader, the local book server, the page controller, the reading pinger and
 * the highlight drawer, each memoized for the activity.
 */
public final class ReaderComponent {
    public AppComponent appComponent;
    public DependencyProvider bookLoaderProvider;
    public DependencyProvider epubServerProvider;
    public DependencyProvider readerControllerProvider;
    public DependencyProvider readingPingerProvider;
    public DependencyProvider readerUtilsProvider;
}
