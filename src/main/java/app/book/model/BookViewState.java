/*
 * Observable state for a grouped shelf tile with title, cover, group id and counts; each download
 * callback marks it changed and notifies observers, so bound views redraw on finish, failure or
 * progress.
 */
package app.book.model;

import com.bratatro.mooreader.ui.views.Component.MooBookView;

import app.viewmodel.DownloadOptions;

import java.util.Observable;

public final class BookViewState extends Observable implements DownloadOptions
{
    public String title;

    public String coverUrl;

    public String groupId;

    public int totalCount;

    public int bookCount;

    public MooBookView.LAYOUT layout;

    @Override
    public final void onFinished()
    {
        setChanged();
        notifyObservers();
    }

    @Override
    public final void onFailed()
    {
        setChanged();
        notifyObservers();
    }

    @Override
    public final void onProgress()
    {
        setChanged();
        notifyObservers();
    }
}
