/*
 * Click handler for TaggedBooksFragment whose action index picks the response. Index 0 goes back
 * through the activity, 1 and 2 delegate to the presenter, 3 opens AddTaggedBooksFragment for the
 * current tag, 4 forwards the click to the filter bar, and every other index opens the tag's
 * system menu. Each branch reads the fragment's public fields directly, so those fields must be
 * set when the click arrives.
 */
package app.background;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.views.setting.SystemMenuItem;

public final class TaggedBooksClickListener implements android.view.View.OnClickListener {

	public final int action;
	public final TaggedBooksFragment fragment;

	public TaggedBooksClickListener(TaggedBooksFragment fragment, int index) {
		this.action = index;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			// getActivity() is cast to LibraryBaseActivity, so the host must be one.
			case 0:
				((LibraryBaseActivity) fragment.getActivity()).onBackPressed();
				break;
			case 1:
				fragment.presenter.refreshSettings();
				break;
			case 2:
				fragment.presenter.updateSortingView();
				break;
			case 3:
				String tagId = fragment.currentTag;
				// The name argument is taken from currentBookId. The keys "tagId" and "tagName"
				// match what AddTaggedBooksFragment reads in onCreate.
				String tagName = fragment.currentBookId;
				Fragment addFragment = new AddTaggedBooksFragment();

				Bundle arguments = new Bundle();
				arguments.putString("tagId", tagId);
				arguments.putString("tagName", tagName);
				addFragment.setArguments(arguments);

				FragmentManager fragmentManager = fragment.getParentFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				// add keeps this fragment underneath instead of replacing it. The same name is
				// used for the back-stack entry, so pressing back removes the added screen.
				transaction.add(R.id.main_container, addFragment, "AddTaggedBookFragment");
				transaction.addToBackStack("AddTaggedBookFragment");
				// commit (not commitAllowingStateLoss) throws if it runs after the manager has
				// saved its state.
				transaction.commit();
				break;
			case 4:
				((BasicIconImage) fragment.binding.includedFilterBar).performClick();
				break;
			default:
				LibraryBaseActivity activity = (LibraryBaseActivity) fragment.getActivity();
				String tagId2 = fragment.currentTag;
				String tagName2 = fragment.currentBookId;
				BookshelfType bookshelfType = BookshelfType.TAGGEDBOOK;
				SystemMenuPopupWindow popupWindow = new SystemMenuPopupWindow(activity, null, bookshelfType, tagId2, tagName2);

				// The popup is built for the TAGGEDBOOK shelf with the same tag fields as case 3.
				// The edits below hide the category filter and show the rename and delete tag
				// items.
				popupWindow.setSwitchListener(new TaggedBooksObserver(fragment, 1));
				((SystemMenuItem) popupWindow.binding.categoryFilter).setVisibility(View.GONE);
				popupWindow.binding.renameTagItem.setVisibility(View.VISIBLE);
				popupWindow.binding.deleteTagItem.setVisibility(View.VISIBLE);
				((SystemMenuItem) popupWindow.binding.iconThird).setVisibility(View.VISIBLE);
				// Runs after the fixed visibility changes, so any change it makes to the same
				// items is the one that stays.
				fragment.presenter.updateMenuVisibility(popupWindow);
				popupWindow.showAsDropDown(fragment.dropDownToolbar);
		}
	}
}
