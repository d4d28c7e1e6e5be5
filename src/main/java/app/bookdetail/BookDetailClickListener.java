/*
 * One click listener class serves several buttons on BookManagementFragment, and the type given at
 * construction picks the behaviour. Type 0 pushes a SearchFragment editor into review_layout on
 * the back stack, and type 1 hands off to the activity's back handling. Types 2 and 3 show list
 * dialogs whose picks go to DialogChoiceListener. Type 4 shows the return notice, and any other
 * value shows the renew notice. The OK button of each notice runs DialogButtonListener, which
 * starts the request through the fragment's view model.
 */
package app.bookdetail;

import app.reader.ui.SearchFragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.R;


import errors.ErrorReporter;

import logging.Logger2;

import app.highlights.DismissClickListener;

import app.borrow2.DismissDialogListener;

public final class BookDetailClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; values 0 to 4 have their own branch and every other value falls into the
     * renew-notice default.
     */
    public final int type;
    public final BookManagementFragment fragment;

    public BookDetailClickListener(BookManagementFragment bookManagementFragment, int type) {
        this.type = type;
        this.fragment = bookManagementFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                BookManagementFragment bookManagementFragment = this.fragment;
                FragmentManager fragmentManager = bookManagementFragment.getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Book and listener are set before the transaction is committed, because commit
                // runs asynchronously and the editor reads these fields once it is attached.
                MooBookItem book = bookManagementFragment.book;
                SearchFragment reviewEditor = new SearchFragment();
                reviewEditor.book = book;
                reviewEditor.listener = bookManagementFragment;
                transaction.add(R.id.review_layout, reviewEditor, "review_editor");
                // Recording the add on the back stack lets a back press reverse it and remove only
                // the editor.
                transaction.addToBackStack("review_editor");
                transaction.commit();
                return;
            case 1:
                this.fragment.getActivity().onBackPressed();
                return;
            case 2:
                BookManagementFragment bookManagementFragment2 = this.fragment;
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(bookManagementFragment2.getContext());
                // R.id.text1 tells the adapter which TextView inside each row gets the label; the
                // state list below passes no id, so its row layout must itself be a TextView.
                ArrayAdapter arrayAdapter = new ArrayAdapter(bookManagementFragment2.getContext(), R.layout.action_select_dialog_item, R.id.text1);
                arrayAdapter.addAll(bookManagementFragment2.optionLabels);
                // The clicked row index goes to DialogChoiceListener type 0, which indexes
                // resourceInts with it, so optionLabels and resourceInts must have the same length
                // and order.
                dialogBuilder.setAdapter(arrayAdapter, new DialogChoiceListener(bookManagementFragment2, 0));
                dialogBuilder.setNegativeButton("取消", new DismissClickListener(8));
                dialogBuilder.show();
                return;
            case 3:
                BookManagementFragment bookManagementFragment3 = this.fragment;
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder2 = new androidx.appcompat.app.AlertDialog.Builder(bookManagementFragment3.getContext());
                ArrayAdapter arrayAdapter2 = new ArrayAdapter(bookManagementFragment3.getContext(), R.layout.choice_select_dialog_item);
                arrayAdapter2.addAll(bookManagementFragment3.stateLabels);
                // Type 1 uses the row index on stateValues and setReadingState, so stateLabels
                // must line up with stateValues entry for entry.
                dialogBuilder2.setAdapter(arrayAdapter2, new DialogChoiceListener(bookManagementFragment3, 1));
                dialogBuilder2.setNegativeButton("取消", new DismissClickListener(9));
                dialogBuilder2.show();
                return;
            case 4:
                Logger2.log();
                BookManagementFragment bookManagementFragment4 = this.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(bookManagementFragment4.getContext());
                View inflate = bookManagementFragment4.getLayoutInflater().inflate(R.layout.dialog_return_notice, null);
                builder.setView(inflate);
                // The dialog is shown first because DialogButtonListener needs the AlertDialog
                // returned by show() to dismiss it after acting.
                AlertDialog show = builder.show();
                // The message is formatted with the title from bizUser, which UserItemObserver's
                // default branch assigns, so bizUser must be loaded before this button is used;
                // type 1 makes OK return the book.
                ErrorReporter.bindClickableText(bookManagementFragment4.getString(R.string.return_notice_message), new Object[]{bookManagementFragment4.bizUser.bookTitle()}, (TextView) inflate.findViewById(R.id.return_message), inflate, R.id.ok).setOnClickListener(new DialogButtonListener(bookManagementFragment4, show, 1));
                inflate.findViewById(R.id.back).setOnClickListener(new DismissDialogListener(show, 8));
                inflate.findViewById(R.id.edit).setOnClickListener(new DismissDialogListener(show, 9));
                return;
            default:
                BookManagementFragment bookManagementFragment5 = this.fragment;
                AlertDialog.Builder builder2 = new AlertDialog.Builder(bookManagementFragment5.getContext());
                View inflate2 = bookManagementFragment5.getLayoutInflater().inflate(R.layout.dialog_renew_notice, null);
                builder2.setView(inflate2);
                AlertDialog show2 = builder2.show();
                // Same layout pattern as the return notice, but type 0 makes OK renew the loan
                // instead.
                ErrorReporter.bindClickableText(bookManagementFragment5.getString(R.string.renew_notice_message), new Object[]{bookManagementFragment5.bizUser.bookTitle()}, (TextView) inflate2.findViewById(R.id.renew_message), inflate2, R.id.ok).setOnClickListener(new DialogButtonListener(bookManagementFragment5, show2, 0));
                inflate2.findViewById(R.id.back).setOnClickListener(new DismissDialogListener(show2, 6));
                inflate2.findViewById(R.id.edit).setOnClickListener(new DismissDialogListener(show2, 7));
                return;
        }
    }
}
