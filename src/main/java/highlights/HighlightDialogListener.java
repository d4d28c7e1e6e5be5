package highlights;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

/**
 * The book highlights screen's dialog buttons for the tapped highlight (pendingHighlight): kind 0
 * opens its book's details page (the book is not owned), any other kind downloads the book and
 * then opens it at the highlight.
 */
public final class HighlightDialogListener implements DialogInterface.OnClickListener {
    public final BookHighlightsActivity activity;
    public final int kind;

    public HighlightDialogListener(BookHighlightsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                Intent intent = new Intent(activity, BookDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("book-tag", new MooBookItem(activity.pendingHighlight.getBook()));
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 50010);
                return;
            }
            default:
                // The download dialog reports back through the activity's onFinished.
                activity.dialog = new BookActionDialog(activity, activity.pendingHighlight, activity.readingId, activity.downloadChecker);
                activity.dialog.listener = activity;
                activity.dialog.show();
                return;
        }
    }
}
