/*
 * Observable view model for one tag entry with its book count, selection state and raw lists of
 * books and covers. Each download callback marks it changed and notifies observers; toString
 * prints ids, count and both lists.
 */
package app.book.model;

import app.viewmodel.DownloadOptions;

import java.util.ArrayList;
import java.util.Observable;

public final class TagItemViewModel extends Observable implements DownloadOptions
{
    public String tagId;
    public String tagName;

    public int count;

    public boolean selected;
    /** Marks an entry read from a tag row. */
    public boolean isTag;
    /**
     * Null until assigned, in which case toString prints null for them.
     */
    public ArrayList books;
    public ArrayList bookCovers;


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

    @Override
    public final String toString()
    {
        return "TagItemViewModel{" +
                "mTagId='" + tagId + '\'' +
                ", mTagName='" + tagName + '\'' +
                ", mCount=" + count +
                ", mBooks=" + books +
                ", mBookCovers=" + bookCovers +
                '}';
    }
}
