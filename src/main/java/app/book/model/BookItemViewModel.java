/*
 * Observable view model for one shelf book, filled from a MooBookItem and notifying observers on
 * each download callback or refresh. attachToShelf links it to a DownloadManager; after that,
 * getDownloadCount and isNotInShelf consult that manager by bookId. With no shelf attached they
 * return 0 and true.
 */
package app.book.model;

import app.reader2.BookLoader;
import app.sync.DownloadManager;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.ui.views.Component.MooBookView;
import com.bratatro.mooservice.data.ReadingState;

import app.viewmodel.DownloadOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public final class BookItemViewModel extends Observable implements DownloadOptions
{
    public MooBookItem bookItem;
    public String bookId;
    public String bookTitle;
    public String bookIsbn;
    public String bookPublisher;
    public String bookType;
    public String coverUrl;
    public String borrowStatus;
    public String expiryDate;
    public String shareUrl;
    public String sourceId;
    public float progress;
    public long sizeBytes;
    public ReadingState readingState;
    public MooBookView.LAYOUT layout;
    public Float rating;
    public boolean showReadingProgress;
    public boolean isPreOrder;
    public boolean isReturnable;
    public boolean isReturned;
    public boolean isLocked;
    public boolean isTrial;
    public boolean isHidden;
    /**
     * Null until attachToShelf runs.
     */
    public DownloadManager bookShelf;
    public BookExtras extras;

    public BookItemViewModel()
    {
    }

    /**
     * The item must be non-null; its fields are copied as mapped below.
     */
    public BookItemViewModel(MooBookItem bookItem)
    {
        showReadingProgress = true;
        isReturned = false;
        isLocked = false;
        isHidden = false;
        progress = 0;
        bookId = bookItem.bookId;
        bookTitle = bookItem.bookTitle;
        bookIsbn = bookItem.author;
        bookPublisher = bookItem.coverUrl;
        sizeBytes = bookItem.lastOpenedTime;
        // FIXED when the item's adultOnly flag is set, FLOWED otherwise.
        layout = bookItem.adultOnly ? MooBookView.LAYOUT.FIXED : MooBookView.LAYOUT.FLOWED;
        coverUrl = bookItem.illustrator;
        rating = bookItem.progress;
        readingState = bookItem.readingState;
        this.bookItem = bookItem;
        isPreOrder = false;
        bookType = bookItem.productType;
        isLocked = bookItem.sample;
        // progress stays 0 unless subtitle is non-empty; a non-numeric subtitle makes
        // Float.parseFloat throw NumberFormatException out of the constructor.
        if (bookItem.subtitle != null && !bookItem.subtitle.isEmpty())
            progress = Float.parseFloat(bookItem.subtitle);
        borrowStatus = bookItem.series;
        expiryDate = bookItem.format;
        shareUrl = bookItem.license;
        sourceId = bookItem.translator;
        // Returnable unless borrowStatus is exactly "borrowed"; a null status counts as
        // returnable.
        isReturnable = !"borrowed".equals(borrowStatus);
        extras = bookItem.bookStatus;
        isTrial = bookItem.sample;
    }

    @Override
    public final void onFinished()
    {
        // setChanged is needed because Observable.notifyObservers does nothing unless the object
        // is marked changed.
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

    /**
     * Returns the registered loader's loadState, or 0 with no shelf or no active download for this
     * id.
     */
    public final int getDownloadCount() {
        if (bookShelf == null) return 0;
        HashMap downloads = bookShelf.activeDownloads;
        if (downloads.containsKey(bookId)) {
            return ((BookLoader) downloads.get(bookId)).loadState;
        }
        return 0;
    }

    public final int getRatingPercent()
    {
        if (rating == null) return 0;
        // Scales by 100 and rounds, so 0.426 becomes 43.
        return Math.round(rating * 100);
    }

    public final boolean isAudiobook()
    {
        return "audiobook".equals(bookType);
    }

    public final boolean isNotInShelf()
    {
        if (bookShelf == null) return true;
        return bookShelf.isDownloading(bookItem.bookId);
    }

    /**
     * When the shelf has an active download for this bookId, this model becomes the loader's
     * activeReader and is appended to otherReaders, created on first use; calling twice appends it
     * twice.
     */
    public final void attachToShelf(DownloadManager shelf)
    {
        bookShelf = shelf;
        HashMap downloads = shelf.activeDownloads;
        if (downloads.containsKey(bookId)) {
            BookLoader task = (BookLoader) downloads.get(bookId);
            task.activeReader = this;
            if (task.otherReaders == null) {
                task.otherReaders = new ArrayList<>();
            }
            task.otherReaders.add(this);
        }
    }

    /**
     * Lets callers force observers to redraw without a download event.
     */
    public final void refresh()
    {
        setChanged();
        notifyObservers();
    }

    @Override
    public final String toString()
    {
        return "BookItemViewModel{" +
                "mBookId='" + bookId + '\'' +
                ", mBookTitle='" + bookTitle + '\'' +
                ", mBookItem=" + bookItem +
                ", mShowReadingProgress=" + showReadingProgress +
                '}';
    }
}
