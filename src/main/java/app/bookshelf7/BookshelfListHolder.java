/*
 * Binds one book to a list row and keeps the row in step with the book model. bind writes the
 * fixed parts: cover, size or length text, format label, author field and selection marks. It then
 * registers the holder as the model's only observer and calls updateStatus. updateStatus draws the
 * changing parts (progress, download state, corner badge and expiry text), and it runs again
 * whenever the model notifies, through update. Taps and long presses go to actionListener, which
 * the adapter sets after each bind.
 */
package app.bookshelf7;

import recycler.BaseViewHolder;

import app.book.model.BookItemViewModel;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf6.SelectionFilter;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import logging.Logger2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.ui.views.MooImageView;
import com.bratatro.mooservice.data.ReadingState;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class BookshelfListHolder extends BaseViewHolder implements Observer, View.OnClickListener, View.OnLongClickListener {
    /**
     * Fixed to false by the constructor, so every !selectable check in updateStatus passes for
     * this holder.
     */
    public final Boolean selectable;
    public final View container;
    public final MooImageView cover;
    /**
     * Comes from the adapter's showBadge and is read only when choosing the expiry label's
     * visibility.
     */
    public final boolean hideBadge;
    public final TextView authorView, titleView, daysLeftText, progressText, typeView, sizeView, formatView, expiryLabel;
    public final ImageView moreIcon, newBadge, checkIcon, downloadIcon, statusIcon, downloadingIcon, finishedIcon;
    public final ProgressBar downloadProgress, readProgress;
    public final BookshelfSettingStore settings;
    public final LinearLayout progressLayout;
    public final View checkBackground;
    public final BookshelfType type;
    public SelectionFilter actionListener;
    public BookItemViewModel book;
    /**
     * Decides which measure replaces the size text in bind; the adapter overwrites it before every
     * bind.
     */
    public BookshelfSorting sorting = BookshelfSorting.LAST_MODIFIED;

    public BookshelfListHolder(View view, boolean hideBadge, BookshelfSettingStore settings, BookshelfType type) {
        super(view);
        container = view;
        selectable = false;
        this.hideBadge = hideBadge;
        container.findViewById(R.id.title);
        cover = container.findViewById(R.id.book_image);
        titleView = container.findViewById(R.id.title);
        authorView = container.findViewById(R.id.author);
        sizeView = container.findViewById(R.id.size);
        formatView = container.findViewById(R.id.format);
        typeView = container.findViewById(R.id.type);
        downloadProgress = container.findViewById(R.id.download_progress);
        progressText = container.findViewById(R.id.progress_text);
        downloadIcon = container.findViewById(R.id.download_icon);
        downloadingIcon = container.findViewById(R.id.downloading_icon);
        readProgress = container.findViewById(R.id.read_progress);
        statusIcon = container.findViewById(R.id.status_icon);
        newBadge = container.findViewById(R.id.new_badge);
        expiryLabel = container.findViewById(R.id.expiry_label);
        daysLeftText = container.findViewById(R.id.days_left_text);
        moreIcon = container.findViewById(R.id.more_icon);
        progressLayout = container.findViewById(R.id.progress_layout);
        finishedIcon = container.findViewById(R.id.finished_icon);
        checkIcon = container.findViewById(R.id.item_selected_check);
        checkBackground = container.findViewById(R.id.item_selected_check_background);
        container.setOnClickListener(this);
        container.setOnLongClickListener(this);
        this.settings = settings;
        this.type = type;
    }

    public void onClick(View paramView) {
        final BookItemViewModel bookItem = book;
        // With no listener attached, the tap does nothing.
        if (actionListener != null) actionListener.isChecked(bookItem);
    }

    public boolean onLongClick(View paramView) {
        BookItemViewModel localBookItem = book;
        if (actionListener != null) actionListener.isSelectable(localBookItem);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void bind(final BookItemViewModel book, final boolean selecting) {
        this.book = book;
        // Clearing other observers before adding this one stops a recycled model from redrawing a
        // row that now shows a different book.
        this.book.deleteObservers();
        this.book.addObserver(this);
        this.cover.loadImage(book.bookPublisher);
        // Size text is the default. The switch below may replace it with a duration, word count or
        // page count when the matching sort order is active.
        this.sizeView.setText(ReaderUtils.formatFileSize(book.sizeBytes));
        this.formatView.setVisibility(View.VISIBLE);
        // Dispatch on the layout ordinal. Ordinals 1 and 2 get their own labels; any other value
        // falls to default, which labels audiobooks and otherwise hides formatView. For example,
        // ordinal 2 with PAGE_COUNT sorting replaces the size with the formatted unitCount and a
        // page suffix.
        switch (book.layout.ordinal()) {
            default:
                if (book == null || !book.isAudiobook()) {
                    this.formatView.setVisibility(View.GONE);
                    break;
                }
                if (BookshelfSorting.TIME_LENGTH == this.sorting)
                    this.sizeView.setText(app.remote.ReaderUtils.formatDuration(book.bookItem.unitCount));
                this.formatView.setText("有聲書");
                this.typeView.setText("有聲書");
                break;
            case 1:
                if (BookshelfSorting.WORD_COUNT == this.sorting)
                    this.sizeView.setText(app.remote.ReaderUtils.formatWordCount(book.bookItem.unitCount) + "字");
                this.formatView.setText("流式");
                this.typeView.setText("流式");
                // Within layout 1, an audiobook overwrites the labels just set with the audiobook
                // ones and shows a duration under TIME_LENGTH sorting.
                if (book != null && book.isAudiobook()) {
                    if (BookshelfSorting.TIME_LENGTH == this.sorting)
                        this.sizeView.setText(app.remote.ReaderUtils.formatDuration(book.bookItem.unitCount));
                    this.formatView.setText("有聲書");
                    this.typeView.setText("有聲書");
                }
                break;
            case 2:
                if (BookshelfSorting.PAGE_COUNT == this.sorting)
                    this.sizeView.setText(app.remote.ReaderUtils.formatWordCount(book.bookItem.unitCount) + "頁");
                this.formatView.setText("版式");
                this.typeView.setText("版式");
                break;
        }
        this.authorView.setText(book.bookIsbn);
        // showReadingProgress governs the bar and its text here, but updateStatus runs afterwards
        // and hides the bar again for books with extras.
        int visibility = book.showReadingProgress ? View.VISIBLE : View.GONE;
        this.downloadProgress.setVisibility(visibility);
        this.progressText.setVisibility(visibility);
        // Same three selection states as the grid cards. Extras gives the ok check on the check
        // background; isReturned gives the selected mark and anything else the unselected mark,
        // both on a transparent background.
        if (selecting) {
            this.container.findViewById(R.id.item_selected).setVisibility(View.VISIBLE);
            this.checkIcon.setVisibility(View.VISIBLE);
            if (book.extras != null) {
                this.checkIcon.setImageResource(R.drawable.ic_ok);
                this.checkBackground.setBackgroundResource(R.color.background_check_circle);
            } else if (book.isReturned) {
                ((ImageView) container.findViewById(R.id.item_selected_check)).setImageResource(R.drawable.ic_selected);
                this.checkBackground.setBackgroundResource(android.R.color.transparent);
            } else {
                ((ImageView) container.findViewById(R.id.item_selected_check)).setImageResource(R.drawable.ic_un_selected);
                this.checkBackground.setBackgroundResource(android.R.color.transparent);
            }
        } else {
            this.container.findViewById(R.id.item_selected).setVisibility(View.GONE);
            this.checkIcon.setVisibility(View.GONE);
        }
        this.moreIcon.setVisibility(View.GONE);
        // Runs last so the dynamic state overrides anything set above.
        updateStatus();
    }

    public final void updateStatus() {
        BookItemViewModel book = this.book;
        if (book != null) {
            // Books with extras swap the progress area for finishedIcon and take their title from
            // the extras. The text is the length alone on MARATHON shelves, otherwise length and
            // position: for example, 3 and 10 give "3 / 10".
            if (book.extras != null) {
                this.progressLayout.setVisibility(View.GONE);
                this.finishedIcon.setVisibility(View.VISIBLE);
                Serializable extra = this.book.extras.extra;
                Logger2.logExtras();
                this.titleView.setText((String) this.book.extras.extra);
                this.downloadProgress.setVisibility(View.GONE);
                this.progressText.setText(this.book.extras.length + (this.type != BookshelfType.MARATHON ? " / " + this.book.extras.position : ""));
            } else {
                this.progressLayout.setVisibility(View.VISIBLE);
                this.finishedIcon.setVisibility(View.GONE);
                this.titleView.setText(this.book.bookTitle);
                // Otherwise the bar and the text both show getRatingPercent: 42 gives a bar at 42
                // and "42%".
                int downloadProgress = this.book.getRatingPercent();
                this.downloadProgress.setProgress(downloadProgress);
                this.progressText.setText(downloadProgress + "%");
            }
            this.readProgress.setProgress(this.book.getDownloadCount());
            DownloadManager downloadManager = book.bookShelf;
            // Downloading means the bookId is a key in the manager's activeDownloads. A null manager
            // counts as not downloading.
            boolean downloading = downloadManager != null && downloadManager.activeDownloads.containsKey(this.book.bookItem.bookId);
            // Three download states: an active download shows the downloading icon and
            // readProgress, isNotInShelf hides all three, and anything else shows only the
            // download icon.
            if (downloading) {
                downloadIcon.setVisibility(View.GONE);
                downloadingIcon.setVisibility(View.VISIBLE);
                readProgress.setVisibility(View.VISIBLE);
            } else if (this.book.isNotInShelf()) {
                downloadIcon.setVisibility(View.GONE);
                downloadingIcon.setVisibility(View.GONE);
                readProgress.setVisibility(View.GONE);
            } else {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadingIcon.setVisibility(View.GONE);
                readProgress.setVisibility(View.GONE);
            }
            final boolean selectable = this.selectable;
            // statusIcon starts hidden, and each later matching check overwrites it, so the last
            // match wins. The order is finished, locked, borrowed or loaned, then hidden; a
            // locked, hidden book shows the hidden VIP corner.
            statusIcon.setVisibility(View.GONE);
            try {
                if (this.book.isTrial && !selectable) {
                    this.newBadge.setVisibility(View.VISIBLE);
                } else {
                    this.newBadge.setVisibility(View.GONE);
                }
                // The finished badge needs a settings store, its show-finished option turned on
                // and the Finished reading state. Audiobooks get their own finished drawable.
                if (settings != null && settings.isShowCoverStatusFinished() && ReadingState.Finished == this.book.readingState) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource("audiobook".equals(this.book.bookType) ? R.drawable.ic_audio_read_finished : R.drawable.ic_read_finished);
                }
            } catch (Exception e) {
                // a failure here leaves the badges as they are
            }
            if (this.book.isLocked && !selectable) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.mipmap.cornerlab_vip);
            }
            if (this.book.borrowStatus != null) {
                // "borrowed" shows the lend corner only when not selectable, while "loaned" shows
                // the borrow corner either way. Other values leave statusIcon as it was.
                if (this.book.borrowStatus.equals("borrowed")) {
                    if (!selectable) {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setImageResource(R.drawable.cornerlab_lend);
                    }
                } else if (this.book.borrowStatus.equals("loaned")) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.cornerlab_borrow);
                }
            }
            if (book.isHidden) {
                String title = book.bookTitle;
                Logger2.logHidden();
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.mipmap.cornerlab_vip_hide);
            }
            if (selectable) {
                if (this.book.isReturnable && !this.hideBadge) {
                    this.expiryLabel.setVisibility(View.VISIBLE);
                } else {
                    this.expiryLabel.setVisibility(View.GONE);
                }
                // A null or empty expiryDate hides the days text. Otherwise the date string is
                // compared as text with the current GMT ISO time and with formatExpiryDate, and
                // days are shown only when it lies strictly between them.
                if (book.expiryDate == null || "".equals(book.expiryDate)) {
                    this.daysLeftText.setVisibility(View.GONE);
                } else if (this.book.expiryDate.compareTo(ReaderUtils.formatExpiryDate()) < 0 && this.book.expiryDate.compareTo(ReaderUtils.getNowGmtIso()) > 0) {
                    long timeInMillis = ReaderUtils.parseToMillis(book.expiryDate) - System.currentTimeMillis();
                    // Whole days come from integer division by the milliseconds in a day, with 0
                    // raised to 1. So 30 hours left gives 1, 5 hours also gives 1, and 50 hours
                    // gives 2.
                    this.daysLeftText.setText("剩 " + (timeInMillis / 86400000L == 0 ? 1 : timeInMillis / 86400000L) + " 天");
                    this.daysLeftText.setVisibility(View.VISIBLE);
                } else {
                    this.daysLeftText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void update(Observable paramObservable, Object paramObject) {
        // Model notifications reach this method because bind registered this holder as the book's
        // observer; only the dynamic state is redrawn.
        updateStatus();
    }
}
