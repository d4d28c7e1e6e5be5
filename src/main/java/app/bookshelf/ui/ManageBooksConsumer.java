/*
 * Acts on a list of selected book ids delivered through an RxJava Consumer, choosing by the type
 * fixed at construction. Type 0 asks for confirmation in a two-button dialog, and every other type
 * opens tag management. Both paths cast the slot's fragment to BaseBookshelfFragment and show a
 * message instead when the list is empty.
 */
package app.bookshelf.ui;

import android.os.Bundle;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import app.batch.BoardSlot;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import app.library.TagManageFragment;

public final class ManageBooksConsumer
  implements Consumer
{
  public final int type;
  public final BoardSlot holder;
  
  public ManageBooksConsumer(BoardSlot holder, int type)
  {
		this.type = type;
		this.holder = holder;
  }
  
  @Override
  public final void accept(Object object)
  {
		switch (type) {
			default:
				// Opens tag management for the selected books
				BaseBookshelfFragment _fragment = (BaseBookshelfFragment) holder.fragment;
				List<String> books = (List<String>) object;
				if (books.isEmpty()) {
					_fragment.showMessage(_fragment.getString(2131820837));
				} else {
					LibraryActivity libraryActivity = (LibraryActivity) _fragment.getActivity();
					Bundle bundle = new Bundle();
					bundle.putInt("MANAGE_TAG_TYPE", 0);
					// The cast needs the delivered list to be an ArrayList; any other List
					// implementation throws ClassCastException here.
					bundle.putStringArrayList("BOOK_IDS", (ArrayList<String>) books);
					TagManageFragment tagManageFragment = new TagManageFragment();
					tagManageFragment.setArguments(bundle);
					libraryActivity.replaceFragment(tagManageFragment);
					// Batch selection ends only after the tag screen has been swapped in.
					_fragment.onBatchCancelled();
				}
				return;
			case 0:
				// Asks for confirmation before acting on the selected books
				BaseBookshelfFragment fragment = (BaseBookshelfFragment) holder.fragment;
				books = (List<String>) object;
				// An empty list only shows a message. Otherwise the dialog text is filled with the
				// presenter's selected-item count and currentBookId, and the confirming listener
				// gets the same ids.
				if (books.isEmpty()) {
					fragment.showMessage(fragment.getString(2131820838));
				} else {
					((LibraryBaseActivity) fragment.getActivity()).showTwoButtonDialog(fragment.getString(2131820598), fragment.getString(2131820784, String.valueOf(fragment.presenter.countSelectedItems()), fragment.currentBookId), new SlipActionClickListener(fragment, books, 8), new DismissClickListener(10));
				}
				return;
                
    }
  }
}
