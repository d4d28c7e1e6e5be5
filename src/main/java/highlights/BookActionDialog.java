package highlights;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.book.model.BookItemViewModel;
import app.dialog.DismissHandler;
import app.galvilix.BadgeClickListener;
import app.sync.Callback2;
import app.sync.DownloadManager;
import app.viewmodel.DownloadOptions;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

/**
 * Downloads one book while showing a progress dialog. The download starts when the dialog is
 * shown; when it finishes, listener hears onFinished (the host then dismisses the dialog and
 * opens the book). The cancel button stops the download and closes the dialog.
 */
public final class BookActionDialog extends Dialog implements DownloadOptions, java.util.Observer {
    public final MooBookItem book;
    public final DownloadManager downloadManager;
    public Callback2 listener;
    public View dialog;

    public BookActionDialog(Context context, MooBookItem book, DownloadManager downloadManager) {
        super(context);
        this.book = book;
        this.downloadManager = downloadManager;
        this.dialog = LayoutInflater.from(context).inflate(R.layout.dialog_book_action, null, false);
        setContentView(this.dialog);
        setCancelable(false);
        this.dialog.findViewById(R.id.book_action_cancel).setOnClickListener(new BadgeClickListener(this, 6));
        setOnDismissListener(new DismissHandler(this, 15));
    }

    /**
     * Opened from a highlight: the book is the highlight's book, read in the given reading (the
     * item's illustrator, the reading the download asks for).
     */
    public BookActionDialog(Context context, BratatroHighlight highlight, String readingId, DownloadManager downloadManager) {
        this(context, new MooBookItem(highlight.getBook()), downloadManager);
        this.book.illustrator = readingId;
    }

    @Override
    public final void show() {
        super.show();
        MooBookItem book = this.book;
        // The download reports to a shelf item of the book (the loader sets its reading and
        // shows it), whose changes this dialog hears.
        BookItemViewModel item = new BookItemViewModel(book);
        item.addObserver(this);
        try {
            // A book with an unlimited id is downloaded as an unlimited book.
            if (book.unlimitedId == null || book.unlimitedId.equals("")) {
                this.downloadManager.startDownload(book, item, false, false);
            } else {
                this.downloadManager.startDownload(book, item, true, false);
            }
        } catch (OutOfStorageException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * The cancel button: stops the download and closes the dialog.
     */
    public final void handleClick() {
        this.downloadManager.cancelDownload(this.book.bookId);
        dismiss();
    }

    @Override
    public final void onFinished() {
        Callback2 listener = this.listener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * The shelf item changed: the book is among the completed downloads (finished), or no longer
     * downloading (failed or cancelled); otherwise it made progress.
     */
    @Override
    public final void update(java.util.Observable item, Object arg) {
        if (this.downloadManager.completedIds.contains(this.book.bookId)) {
            onFinished();
        } else if (!this.downloadManager.isDownloading(this.book.bookId)) {
            onFailed();
        }
    }

    @Override
    public final void onFailed() {
        dismiss();
    }

    @Override
    public final void onProgress() {
    }
}
