/*
 * A ClickableSpan whose click and drawing behaviour are both chosen by the integer action fixed at
 * construction. Each branch casts target to a different owner class, so the caller must pair each
 * action with a matching target or the cast throws ClassCastException. Actions 0 and 2 show an
 * inflated dialog with a close listener, 1 opens a URI read from a string resource, 3 starts
 * ExternalLinkActivity, and any other value pushes a book list filtered by the owner's publisher.
 */
package app.bookdetails;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bookdetail.BookDetailFragment;
import ui.booklist.BookListFragment;
import app.borrow.DialogDismissListener;
import helpers.FragmentTransactions;
import logging.Logger2;
import app.reader.ui.IntroDialog;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ExternalLinkActivity;
import com.bratatro.mooreader.library.store.filter_book_list.BookFilter;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;

/** Clickable span whose click behaviour is selected by {@code action}. */
public final class ActionLinkSpan extends ClickableSpan {

  /**
   * Selects the branch in both onClick and updateDrawState; any value other than 0 to 3 lands in
   * the default branch of each switch.
   */
  public final int action;
  /**
   * Held as the listener interface so each branch can downcast it to the owner type its action
   * expects.
   */
  public final View.OnCreateContextMenuListener target;

  public ActionLinkSpan(View.OnCreateContextMenuListener target, int action) {
    this.action = action;
    this.target = target;
  }

  @Override
  public void onClick(View widget) {
    switch (this.action) {
      default: {
        // Default branch: builds a "publishers" filter from the owner book's keywords and
        // publisher, then adds a list fragment over the details screen.
        BookDetailFragment owner = ((BookDetailFragment) this.target);
        BookFilter filter = new BookFilter(owner.book.keywords, owner.book.publisher, "publishers");
        FragmentManager fragmentManager = owner.getFragmentManager();
        FragmentTransaction tx = FragmentTransactions.newTransaction(fragmentManager, fragmentManager);
        BookListFragment fragment = BookListFragment.newInstance(filter);
        // Using add rather than replace keeps the details fragment in the container, and the back
        // stack entry "c" lets back navigation pop the list to return to it.
        tx.add(R.id.container, fragment, "c");
        tx.addToBackStack("c");
        tx.commit();
        return;
      }
      case 0: {
        Logger2.log();
        Fragment fragment = (BookDetailsFragment) this.target;
        Context context = fragment.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because setView on the builder supplies the dialog's
        // container.
        View dialogView = fragment.getLayoutInflater().inflate(2131493130, null);
        builder.setView(dialogView);
        // The close listener is attached after show() because it needs the AlertDialog instance
        // that show() returns.
        AlertDialog dialog = builder.show();
        dialogView.findViewById(2131297135).setOnClickListener(new DialogDismissListener(dialog, 18));
        return;
      }
      case 1: {
        LibraryBaseActivity activity = (LibraryBaseActivity) this.target;
        // The resource value is parsed as a URI and sent with ACTION_VIEW, so the system picks the
        // app that opens it; it must be a parseable URI.
        String language = activity.getString(R.string.VALUE_LANGUAGE);
        Uri uri = Uri.parse(language);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
        return;
      }
      case 2: {
        Logger2.log();
        // Same flow as action 0, but the target must be an UnlimitedBookDetailsFragment and the
        // close listener gets 13 instead of 18.
        Fragment fragment = (UnlimitedBookDetailsFragment) this.target;
        Context context = fragment.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = fragment.getLayoutInflater().inflate(2131493130, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        dialogView.findViewById(2131297135).setOnClickListener(new DismissDialogClickListener(dialog, 13));
        return;
      }
      case 3: {
        IntroDialog owner = (IntroDialog) this.target;
        Context context = owner.getContext();
        Intent intent = new Intent(context, ExternalLinkActivity.class);
        Bundle bundle = new Bundle();
        String url = "https://store.example/peerage?in_app=1";
        // The address reaches the started activity as the "url" string extra of the intent.
        bundle.putString("url", url);
        intent.putExtras(bundle);
        owner.getContext().startActivity(intent);
        return;
      }
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Every action underlines the text except 3; action 1 also paints it with colorRed from the
    // activity's resources.
    switch (this.action) {
      default: {
        ds.setUnderlineText(true);
        return;
      }
      case 0: {
        ds.setUnderlineText(true);
        return;
      }
      case 1: {
        ds.setUnderlineText(true);
        LibraryBaseActivity activity = (LibraryBaseActivity) this.target;
        int color = activity.getResources().getColor(R.color.colorRed);
        ds.setColor(color);
        return;
      }
      case 2: {
        ds.setUnderlineText(true);
        return;
      }
      case 3: {
        // Applies the standard ClickableSpan link styling (link colour plus underline) and then
        // removes the underline, leaving only the colour.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        return;
      }
    }
  }
}
