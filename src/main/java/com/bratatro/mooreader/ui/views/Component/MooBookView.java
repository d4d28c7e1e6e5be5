/*
 * Renders one book tile from a BookItemViewModel: a cover image, a status icon, a download
 * progress bar and two text labels, spread over a flowed and a fixed sub-layout. setBook stores
 * the item and runs updateState. updateState derives the integer status from shelf membership and
 * active downloads, then calls updateLayoutVisibility to show the sub-layout that matches that
 * status. updateLabel is called separately. It shows text only once a book is set, and picks that
 * text from the item's layout ordinal, whether the item is an audiobook, and the current shelf
 * sorting.
 */
package com.bratatro.mooreader.ui.views.Component;

import app.book.model.BookItemViewModel;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.remote.ReaderUtils;
import app.sync.DownloadManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.ui.views.MooImageView;

public class MooBookView extends RelativeLayout {

    public enum LAYOUT {
        NONE,
        FLOWED,
        FIXED
    }

    /**
     * Tile state read by updateLayoutVisibility. 1 shows the status icon and 2 swaps in the fixed
     * layout. Any other value shows the flowed layout with no icon; this includes 0 before a book
     * is set and 3 for a book not in the shelf.
     */
    public int status = 0;

    public final MooImageView coverView;

    public final RelativeLayout fixedLayout;

    public final ProgressBar progressBar;

    public final ImageView statusIcon;

    public final RelativeLayout flowedLayout;

    public final TextView primaryText;

    public final TextView secondaryText;

    /**
     * The item currently shown. It is null until setBook; updateState and updateLabel both check
     * for null before reading it.
     */
    public BookItemViewModel bookItem;

    public MooBookView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View rootView = LayoutInflater.from(context).inflate(R.layout.moo_book_view, this, true);

        coverView = (MooImageView) rootView.findViewById(R.id.moo_book_image);
        fixedLayout = (RelativeLayout) rootView.findViewById(R.id.moo_fixed_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.moo_progress_bar);
        statusIcon = (ImageView) rootView.findViewById(R.id.moo_book_status_icon);
        flowedLayout = (RelativeLayout) rootView.findViewById(R.id.moo_flowed_layout);
        primaryText = (TextView) rootView.findViewById(R.id.txt_moo_label);
        secondaryText = (TextView) rootView.findViewById(R.id.txt_moo_label_flowed);
        final ImageView statusIconBadge = (ImageView) rootView.findViewById(R.id.moo_book_status_icon_stroke);

        // Applies status 0, so a freshly inflated tile shows the flowed layout and hides both the
        // status icon and the fixed layout.
        updateLayoutVisibility();
    }

    public final void setBook(BookItemViewModel item) {
        bookItem = item;
        updateState();
    }

    public final void updateLabel(BookshelfSettingStore settings, BookshelfSorting sorting) {
        // The label shows only when a book is set and either no settings object is given or the
        // show_cover_status_book_type preference is true (it defaults to true). settings.value is
        // read as SharedPreferences.
        boolean showLabel = (bookItem != null)
                && (settings == null || ((SharedPreferences) settings.value).getBoolean("show_cover_status_book_type", true));

        if (!showLabel) {
            primaryText.setVisibility(View.GONE);
            return;
        }

        // Any book with a non-null extras object hides the label, whatever its layout or the
        // sorting.
        final boolean isNotInterested = (bookItem.extras != null);
        if (isNotInterested) {
            primaryText.setVisibility(View.GONE);
            return;
        }

        primaryText.setVisibility(View.VISIBLE);

        // Branches on the ordinal of the item's layout value. Ordinals other than 1 and 2,
        // including 0, go to default.
        switch (bookItem.layout.ordinal()) {
            case 1:
                final BookshelfSorting wordCountSort = BookshelfSorting.WORD_COUNT;
                final BookshelfSorting durationSort = BookshelfSorting.TIME_LENGTH;

                String label;
                // Word-count sorting puts the formatted unitCount plus the 字 suffix into both
                // labels. Any other sorting puts the fixed text 流式.
                if (wordCountSort == sorting) {
                    final String formatWordCount = ReaderUtils.formatWordCount(bookItem.bookItem.unitCount);
                    label = formatWordCount + "字";
                    primaryText.setText(label);

                    label = ReaderUtils.formatWordCount(bookItem.bookItem.unitCount) + "字";
                    secondaryText.setText(label);
                } else {
                    label = "流式";
                    primaryText.setText(label);
                    secondaryText.setText(label);
                }

                // For audiobooks, the text just set is overwritten. Duration sorting shows
                // unitCount formatted as a duration; any other sorting shows the fixed text 有聲書.
                if (bookItem == null || !bookItem.isAudiobook()) {
                    break;
                }

                if (durationSort == sorting) {
                    label = ReaderUtils.formatDuration(bookItem.bookItem.unitCount);
                    primaryText.setText(label);
                    label = ReaderUtils.formatDuration(bookItem.bookItem.unitCount);
                    secondaryText.setText(label);
                } else {
                    label = "有聲書";
                    primaryText.setText(label);
                    secondaryText.setText(label);
                }
                break;
            case 2:
                final BookshelfSorting pageSort = BookshelfSorting.PAGE_COUNT;
                // Ordinal 2 follows the same pattern. Page-count sorting shows the formatted
                // unitCount with the 頁 suffix, otherwise the fixed text 版式. There is no audiobook
                // override here.
                if (pageSort == sorting) {
                    String formattedPageCount = ReaderUtils.formatWordCount(bookItem.bookItem.unitCount);
                    String label1 = formattedPageCount + "頁";
                    primaryText.setText(label1);

                    label1 = ReaderUtils.formatWordCount(bookItem.bookItem.unitCount) + "頁";
                    secondaryText.setText(label1);
                } else {
                    String label1 = "版式";
                    primaryText.setText(label1);
                    secondaryText.setText(label1);
                }
                break;
            default:
                // Other ordinals get text only for audiobooks, using the same duration rule. They
                // return early so primaryText stays visible.
                if (bookItem != null && bookItem.isAudiobook()) {
                    String audioLabel;
                    if (BookshelfSorting.TIME_LENGTH == sorting) {
                        audioLabel = ReaderUtils.formatDuration(bookItem.bookItem.unitCount);
                        primaryText.setText(audioLabel);
                        audioLabel = ReaderUtils.formatDuration(bookItem.bookItem.unitCount);
                        secondaryText.setText(audioLabel);
                    } else {
                        audioLabel = "有聲書";
                        primaryText.setText(audioLabel);
                        secondaryText.setText(audioLabel);
                    }
                    return;
                }

                // Non-audiobook items in this branch hide primaryText. secondaryText keeps
                // whatever text it had before.
                primaryText.setVisibility(View.GONE);
                break;
        }
    }

    public final void updateLayoutVisibility() {
        // Status 3 therefore looks the same as status 0: no icon, flowed layout visible, fixed
        // layout hidden.
        statusIcon.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        flowedLayout.setVisibility(status == 2 ? View.GONE : View.VISIBLE);
        fixedLayout.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
    }

    public final void updateState() {
        // With no book set, nothing runs, so status, progress and visibility keep their previous
        // values.
        if (bookItem != null) {
            // The checks run in order and later ones win. A book starts at 1, becomes 3 when it is
            // not in the shelf, and becomes 2 when its id is among the DownloadManager's active
            // downloads. For example, an off-shelf book that is downloading ends at 2, not 3.
            status = 1;

            if (bookItem.isNotInShelf()) {
                status = 3;
            }

            final DownloadManager downloadManager = bookItem.bookShelf;
            boolean isDownloading;
            // A missing download manager counts as not downloading.
            if (downloadManager == null) {
                isDownloading = false;
            } else {
                isDownloading = downloadManager.activeDownloads.containsKey(bookItem.bookId);
            }

            if (isDownloading) {
                status = 2;
            }

            // Progress is refreshed on every update, whatever the status.
            int progress = bookItem.getDownloadCount();
            progressBar.setProgress(progress);

            updateLayoutVisibility();

            // Runs after updateLayoutVisibility, so for items with extras it hides the icon that
            // status 1 would otherwise show.
            if (bookItem.extras != null) {
                statusIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setBookCoverFromURL(String url) {
        coverView.loadImage(url);
    }

    public void setLayout(LAYOUT layout) {
        // Refreshes the labels with no settings and no sorting. The preference check is skipped
        // and no sorting matches, so labels fall back to the fixed texts, or hide for
        // non-audiobooks of other ordinals.
        updateLabel(null, null);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

}
