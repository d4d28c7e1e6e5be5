/*
 * Both branches read fragment.openedHighlight, so it must be set before the dialog button is
 * pressed. Kind 0 wraps that highlight's book in a book item and starts the details screen for a
 * result. Other kinds build a BookActionDialog from the highlight, readingId and downloadManager,
 * store it on the fragment and show it with the fragment as its listener.
 */
package app.highlights;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsActivity;

import highlights.BookActionDialog;

/**
 * Click handler for dialogs in HighlightsByTimeFragment. Kind 0 opens book details; any other
 * kind shows the book action dialog. The which argument is ignored.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final HighlightsByTimeFragment fragment;
    public final int kind;

    public DialogClickListener(final HighlightsByTimeFragment fragment, final int kind)
    {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        switch (kind)
        {
            case 0:
            {
                // Open the book details page
                final HighlightsByTimeFragment fragment = this.fragment;

                final Intent intent = new Intent(fragment.getContext(), BookDetailsActivity.class);

                final Bundle bundle = new Bundle();

                // The details screen receives the book serialized under the "book-tag" key.
                bundle.putSerializable("book-tag", new MooBookItem(fragment.openedHighlight.getBook()));

                intent.putExtras(bundle);

                // The result comes back to the fragment's onActivityResult with request code
                // 50010.
                fragment.startActivityForResult(intent, 50010);
                break;
            }

            default:
            {
                // Show the book action dialog
                final HighlightsByTimeFragment fragment2 = this.fragment;

                // Replaces any dialog the fragment held before.
                fragment2.dialog = new BookActionDialog(fragment2.getContext(), fragment2.openedHighlight, fragment2.readingId, fragment2.downloadManager);

                fragment2.dialog.listener = fragment2;
                fragment2.dialog.show();
                break;
            }
        }
    }
}
