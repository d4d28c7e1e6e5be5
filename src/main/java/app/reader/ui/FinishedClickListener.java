/*
 * One click listener class serves several controls of ReadingFinishedFragment, and the kind passed
 * at construction picks the action. Kind 0 pops the back stack, 1 passes the next volume's reading
 * to the callback, 2 stacks a SearchFragment, 3 reports dismissal and 4 reports the installment
 * id. Any other value shows a return-book confirmation dialog. Each branch reads the fragment's
 * fields at click time, so it sees whatever onCreateView stored in book, reading, installmentId
 * and callback.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.background.DispatchClickListener;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

public final class FinishedClickListener implements View.OnClickListener {
    public final int kind;
    public final ReadingFinishedFragment fragment;

    public FinishedClickListener(ReadingFinishedFragment readingFinishedFragment, int i) {
        this.kind = i;
        this.fragment = readingFinishedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // popBackStack is asynchronous and removes whichever transaction is on top of the
                // activity's back stack.
                this.fragment.getActivity().getSupportFragmentManager().popBackStack();
                return;
            case 1: {
                ReadingFinishedFragment readingFinishedFragment = this.fragment;
                ReaderEventListener callback = readingFinishedFragment.callback;
                // A null callback makes the click do nothing; reading is passed as stored, and it
                // stays null when no next volume is held locally.
                if (callback != null) {
                    callback.onReadingChanged(readingFinishedFragment.reading);
                }
                return;
            }
            case 2: {
                String simpleName = SearchFragment.class.getSimpleName();
                ReadingFinishedFragment readingFinishedFragment = this.fragment;
                // The fragment is added, not replaced, into finished_fragment_container, and its
                // tag and back-stack name are both SearchFragment's simple name. This fragment
                // stays underneath, and popping the back stack removes the search fragment again.
                FragmentManager supportFragmentManager = readingFinishedFragment.getActivity().getSupportFragmentManager();
                MooBookItem book = readingFinishedFragment.book;
                ReaderEventListener callback = readingFinishedFragment.callback;
                SearchFragment infoFragment = new SearchFragment();
                // The new fragment gets the same book and listener as this one, assigned before
                // the transaction commits.
                infoFragment.book = book;
                infoFragment.listener = callback;
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(R.id.finished_fragment_container, infoFragment, simpleName);
                transaction.addToBackStack(simpleName);
                transaction.commit();
                return;
            }
            case 3: {
                ReaderEventListener callback = this.fragment.callback;
                if (callback != null) {
                    callback.onDismissed();
                }
                return;
            }
            case 4: {
                ReadingFinishedFragment readingFinishedFragment = this.fragment;
                ReaderEventListener callback = readingFinishedFragment.callback;
                if (callback != null) {
                    // installmentId is the value onCreateView read from the database, and null
                    // when the book has no installment row.
                    callback.onLinkClicked(readingFinishedFragment.installmentId);
                }
                return;
            }
            default: {
                ReadingFinishedFragment readingFinishedFragment = this.fragment;
                // firstImage's tag must hold a MooBizUserItem, because its bookTitle fills the
                // message below; a null tag ends the click with a NullPointerException.
                MooBizUserItem tag = (MooBizUserItem) ((LinearLayout) readingFinishedFragment.binding.firstImage).getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(readingFinishedFragment.getContext());
                View dialogView = readingFinishedFragment.getLayoutInflater().inflate(R.layout.readerui_finished_click_listener_139, null);
                builder.setView(dialogView);
                // show() both creates and displays the dialog, and the returned instance is what
                // the button listeners later dismiss.
                AlertDialog dialog = builder.show();
                TextView messageView = (TextView) dialogView.findViewById(R.id.readerui_finished_click_listener_139_message_view);
                String message = readingFinishedFragment.getString(R.string.readerui_return_book_message);
                messageView.setText(String.format(message, tag.bookTitle()));
                // Confirm hands fragment, item and dialog to a DispatchClickListener; cancel and
                // the close icon each get their own dismissing listener from the borrow package.
                dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new DispatchClickListener(readingFinishedFragment, tag, dialog, 2));
                dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new app.borrow.DialogDismissListener(dialog, 16));
                dialogView.findViewById(R.id.iv_close).setOnClickListener(new app.borrow.DialogDismissListener(dialog, 17));
                return;
            }
        }
    }
}
