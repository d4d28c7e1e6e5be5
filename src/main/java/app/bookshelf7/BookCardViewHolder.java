/*
 * Renders one bookshelf card from a BookItemViewModel onto views that are assigned to its public
 * fields from outside, since the constructor looks none of them up. bindBook does all the drawing:
 * a card with extras shows a count line and an alternate title, and a card without extras shows
 * trial, finished, locked, borrow and hidden markers. The Observer callback reruns bindBook, so a
 * change reported by the observed object redraws the whole card. Taps and long presses are passed
 * to the presenter, which must be set before they have any effect.
 */
package app.bookshelf7;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.book.model.BookItemViewModel;
import app.bookshelf.prefs.BookshelfSettingStore;
import recycler.BaseViewHolder;

import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.ui.views.Component.MooBookView;
import com.bratatro.mooservice.data.ReadingState;

import java.util.Observable;
import java.util.Observer;

public final class BookCardViewHolder extends BaseViewHolder implements Observer, View.OnClickListener, View.OnLongClickListener {
    @Override
    public final void onClick(View view) {
        // The book can be null here, and it is passed to the presenter as it is.
        BookItemViewModel book = this.book;
        BaseBookshelfPresenter presenter = this.presenter;
        if(presenter != null)
            presenter.onItemClick(book);
    }

    @Override
    public final boolean onLongClick(View view) {
        BookItemViewModel book = this.book;
        BaseBookshelfPresenter presenter = this.presenter;
        if(presenter != null)
            presenter.onItemLongPress(book);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;

    }

    /**
     * Draws the card from the current field values, so every view field must be set first. When
     * book is null, only the cover label and the container visibility at the end are updated.
     */
    public final void bindBook() {
        View infoView = this.infoContainer;
        View detailContainerView = this.detailContainer;
        TextView downloadText = this.downloadLabel;
        TextView sizeText = this.sizeLabel;
        LinearLayout linearlayout = this.infoLayout;
        ImageView imageview = this.placeholderIcon;
        TextView title = this.titleView;
        BookshelfSettingStore bookshelfsettingstore = this.session;
        TextView detail = this.detailView;
        ProgressBar progressbar = this.progressBar;
        MooBookView mooBookView = this.coverView;
        if(book != null)
        {
            title.setText(book.bookTitle);
            mooBookView.setBook(book);
            progressbar.setProgress(book.getRatingPercent());
            int progressVisibility;
            int statusVisibility;
            int badgeVisibility;
            // The values 0 and 8 are the View.VISIBLE and View.GONE constants.
            if(book.showReadingProgress)
                progressVisibility = 0;
            else
                progressVisibility = 8;
            progressbar.setVisibility(progressVisibility);
            // When extras are present, the card becomes a count card and the reading progress bar
            // is hidden.
            if(book.extras != null)
            {
                imageview.setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
                try
                {
                    String totalSuffix;
                    // For example, a length of 5 and a position of 20 show "5 / 20", while a
                    // MARATHON shelf shows only "5".
                    if(type != BookshelfType.MARATHON)
                    {
                        StringBuilder stringbuilder = (new StringBuilder()).append(" / ");
                        totalSuffix = stringbuilder.append(book.extras.position).toString();
                    } else
                    {
                        totalSuffix = "";
                    }
                    detail.setText(new StringBuilder().append(book.extras.length).append(totalSuffix).toString());
                    // This replaces the title set above, and the cast fails unless extra is a
                    // String. Any exception is printed, and the views already changed in this
                    // block keep their new state.
                    title.setText((String) book.extras.extra);
                    progressbar.setVisibility(View.GONE);
                    linearlayout.setVisibility(View.VISIBLE);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }else{
                imageview.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
                // The plain card applies the computed progress visibility again, because an
                // earlier extras binding may have hidden the bar.
                progressbar.setVisibility(progressVisibility);
                linearlayout.setVisibility(View.GONE);
            }

            // The status icon, the new badge and the download label are reset on every bind.
            // Without this, a recycled holder could keep markers from the book it showed before.
            statusVisibility = 8;
            statusIcon.setVisibility(statusVisibility);
            badgeVisibility = 8;
            newBadge.setVisibility(badgeVisibility);
            downloadText.setVisibility(View.GONE);
            int visibility;
            int iconRes;
            if(book.extras == null)
            {
                // Exceptions from the trial and finished checks are swallowed silently, and the
                // lock, borrow and hidden checks still run afterwards.
                try
                {
                    if(book.isTrial) {
                        visibility = 0;
                        newBadge.setVisibility(visibility);
                    }else{
                        visibility = 8;
                        newBadge.setVisibility(visibility);
                    }
                    // The finished icon appears only when a setting store exists and it enables
                    // finished markers. The icon resource depends on whether the book type is
                    // "audiobook".
                    if(bookshelfsettingstore != null && bookshelfsettingstore.isShowCoverStatusFinished() && ReadingState.Finished == book.readingState) {
                        visibility = 0;
                        statusIcon.setVisibility(visibility);
                        String bookType = book.bookType;
                        int finishedIcon;
                        if("audiobook".equals(bookType))
                            finishedIcon = 2131231026;
                        else
                            finishedIcon = 2131231025;
                        statusIcon.setImageResource(finishedIcon);
                    }
                }
                catch(Exception e)
                {

                }
                // Every check below sets the same status icon, so when more than one applies, the
                // last match wins: hidden beats borrowed or loaned, which beat locked, which beats
                // finished.
                if(book.isLocked){
                    visibility = 0;
                    statusIcon.setVisibility(visibility);
                    iconRes = 2131623951;
                    statusIcon.setImageResource(iconRes);
                }
                // Any borrowStatus other than "borrowed" or "loaned" leaves the icon unchanged.
                if(book.borrowStatus != null)
                {
                    if(book.borrowStatus.equals("borrowed")) {
                        visibility = 0;
                        statusIcon.setVisibility(visibility);
                        iconRes = 2131231237;
                        statusIcon.setImageResource(iconRes);
                    }else if(book.borrowStatus.equals("loaned")) {
                        visibility = 0;
                        statusIcon.setVisibility(visibility);
                        iconRes = 2131231238;
                        statusIcon.setImageResource(iconRes);
                    }
                }
                if(book.isHidden) {
                    visibility = 0;
                    statusIcon.setVisibility(visibility);
                    iconRes = 2131623952;
                    statusIcon.setImageResource(iconRes);
                }
            }
            mooBookView.updateState();
        }
        // This label update also runs when book is null, using the current setting store and
        // sorting.
        mooBookView.updateLabel(bookshelfsettingstore, sorting);
        // The preference defaults to true, and with no store the default branch runs. The info
        // container is shown only if the download or size label is already visible. When the
        // preference is false, both containers are hidden.
        if(bookshelfsettingstore == null || ((SharedPreferences)bookshelfsettingstore.value).getBoolean("show_cover_status_book_type", true))
        {
            if(downloadText.getVisibility() == 0 || sizeText.getVisibility() == 0)
            {
                detailContainerView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            }
        } else
        {
            detailContainerView.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
        }

    }

    @Override
    public final void update(Observable observable, Object arg) {
        // Both arguments are ignored, and every notification rebuilds the card.
        bindBook();
    }

    public ImageView statusIcon;

    public ImageView newBadge;

    public TextView sizeLabel;

    public TextView infoContainer;

    public TextView detailContainer;

    public BaseBookshelfPresenter presenter;

    public BookItemViewModel book;

    public BookshelfSettingStore session;

    public BookshelfType type;

    public TextView downloadLabel;

    public BookshelfSorting sorting;
    public LinearLayout infoLayout;
    public ImageView placeholderIcon;

    public TextView detailView;

    public ProgressBar progressBar;

    public MooBookView coverView;

    public TextView titleView;

    public View container;

    public ImageView coverBadge;

    public View statusContainer;

    public ImageView badgeIcon;

    public BookCardViewHolder(View view) {
        super(view);
    }
}
