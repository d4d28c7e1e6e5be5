/*
 * Holds one book cell's child views and redraws them from its bound BookItemViewModel. bindBook
 * sets the title, cover, progress bar, trial flag and a single status badge. Because bindBook is
 * also the java.util.Observer callback, any notifyObservers on the bound book redraws the cell.
 * Taps are passed with the bound book to the SelectionFilter, if one has been set.
 */
package app.bookshelf4;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.bookshelf6.SelectionFilter;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.book.model.BookItemViewModel;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.Component.MooBookView;
import com.bratatro.mooservice.data.ReadingState;

import java.util.Observable;
import java.util.Observer;

public final class MarathonBookViewHolder extends RecyclerView.ViewHolder implements Observer, View.OnClickListener {

    public ProgressBar progressBar;
    public MooBookView coverView;
    public TextView titleView;
    public ImageView statusIcon;
    public ImageView flagImage;

    public BookshelfSettingStore readerConfig;
    public BookItemViewModel book;
    /**
     * Hides RecyclerView.ViewHolder.itemView; the adapter assigns it the same inflated view that
     * was passed to the constructor.
     */
    public View itemView;
    public SelectionFilter clickListener;

    @Override
    public void onClick(View view) {
        // Taps do nothing until the adapter has supplied a listener at bind time.
        if (clickListener != null)
            clickListener.isChecked(book);
    }

    public void bindBook() {

        ProgressBar prog = progressBar;
        MooBookView imgView = coverView;
        // With no bound book the cell keeps whatever it showed before.
        if (book != null) {
            titleView.setText(book.bookTitle);
            coverView.setBook(book);
            prog.setProgress(book.getRatingPercent());
            prog.setVisibility(book.showReadingProgress ? View.VISIBLE : View.GONE);
            final BookshelfSettingStore s = readerConfig;
            final ImageView iconView = flagImage;
            final ImageView bg = statusIcon;
            // The badge starts hidden on every bind, and each later matching check replaces the
            // earlier image. So hidden beats borrow status, which beats locked, which beats
            // finished. A book that is both locked and hidden shows the hidden icon.
            bg.setVisibility(View.GONE);
            try {
                if (book.isTrial)
                    iconView.setVisibility(View.VISIBLE);
                else iconView.setVisibility(View.GONE);
                // The finished badge depends on a display setting; with no settings store it is
                // never shown.
                if (s != null && s.isShowCoverStatusFinished()) {
                    if (ReadingState.Finished == book.readingState) {
                        bg.setVisibility(View.VISIBLE);
                        // Audiobooks get their own finished image; every other book type uses the
                        // default one.
                        if ("audiobook".equals(book.bookType))
                            bg.setImageResource(R.drawable.tag_cover_finishp_audio);
                        else
                            bg.setImageResource(R.drawable.tag_cover_finishp);
                    }
                }
            }catch (Exception e){

            }
            if (book.isLocked) {
                bg.setVisibility(View.VISIBLE);
                bg.setImageResource(R.drawable.icon_pwd);
            }
            if(book.borrowStatus!=null) {
                // Only the two borrow status values tested here show a badge; any other text
                // leaves the badge as it was.
                if (book.borrowStatus.equals("borrowed")) {
                    bg.setVisibility(View.VISIBLE);
                    bg.setImageResource(R.drawable.ic_in_loan);
                } else if (book.borrowStatus.equals("loaned")) {
                    bg.setVisibility(View.VISIBLE);
                    bg.setImageResource(R.drawable.ic_lent_out);
                }
            }
            if (book.isHidden) {
                bg.setVisibility(View.VISIBLE);
                bg.setImageResource(R.drawable.icon_hidden);
            }

            imgView.updateState();
        }

    }

    @Override
    public void update(final Observable observable, final Object o) {
        bindBook();
    }

    public MarathonBookViewHolder(final View itemView) {
        super(itemView);

    }
}
