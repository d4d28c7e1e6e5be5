/*
 * Multi-role callback for TaggedBooksFragment. As an observer it picks a handler by action index
 * and then acts on the resource's status, mostly toggling progress, refreshing the list and ending
 * batch mode on success, and showing the message on failure. The other callbacks ignore the index:
 * a selected position toggles the style, a fragment result refreshes the view, and a refresh
 * request resets the filters. Handlers cast the fragment's context or activity to LibraryActivity
 * or LibraryBaseActivity, so it must be attached to one.
 */
package app.background;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;

import app.book.model.BookItemViewModel;
import app.bookshelf.ui.BaseBookshelfFragment;
import app.bookshelf3.TagFragment;
import app.bookshelf6.Refreshable;
import resource.Resource;
import widget.PositionListener;

import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.bookshelf.search.AllBookshelfSearchFragment;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;

import java.util.List;

/**
 * Reacts to resource states by ordinal: 0 finished, 1 failed, 2 in progress.
 */
public final class TaggedBooksObserver implements Refreshable, PositionListener, Observer, FragmentResultListener {

	public final int action;
	public final TaggedBooksFragment fragment;

	public TaggedBooksObserver(TaggedBooksFragment fragment, int index) {
		this.action = index;
		this.fragment = fragment;
	}

	@Override
	public void onChanged(Object value) {
		Resource resource;
		switch (action) {
			case 3:
				// Null values are ignored in every branch.
				if (value == null) break;
				resource = (Resource) value;
				switch (resource.status.ordinal()) {
					case 0:
						fragment.setProgressVisible(false);
						fragment.refreshList();
						fragment.onBatchCancelled();
						// Only action 3 does this; action 4 is otherwise identical.
						if (resource.data != null) {
							fragment.showEmptyDialog((Boolean) resource.data);
						}
						break;
					case 1:
						fragment.setProgressVisible(false);
						fragment.showMessage(resource.message);
						break;
					case 2:
						fragment.setProgressVisible(true);
						break;
				}
				break;
			case 4:
				if (value == null) break;
				resource = (Resource) value;
				switch (resource.status.ordinal()) {
					case 0:
						fragment.setProgressVisible(false);
						fragment.refreshList();
						fragment.onBatchCancelled();
						break;
					case 1:
						fragment.setProgressVisible(false);
						fragment.showMessage(resource.message);
						break;
					case 2:
						fragment.setProgressVisible(true);
						break;
				}
				break;
			case 5:
				if (value == null) break;
				resource = (Resource) value;
				switch (resource.status.ordinal()) {
					case 0:
						// The wake lock is released only when held, since release() on an unheld
						// reference-counted lock throws.
						if (((LibraryActivity) fragment.getContext()).wakeLock != null && ((LibraryActivity) fragment.getContext()).wakeLock.isHeld())
							((LibraryActivity) fragment.getContext()).wakeLock.release();
						fragment.setProgressVisible(false);
						// Each returned item is refreshed before the list is redrawn.
						if ((List<BookItemViewModel>) resource.data != null) {
							for (BookItemViewModel item : (List<BookItemViewModel>) resource.data)
								item.refresh();
						}
						fragment.refreshList();
						fragment.onBatchCancelled();
						break;
					case 1:
						if (((LibraryActivity) fragment.getContext()).wakeLock != null && ((LibraryActivity) fragment.getContext()).wakeLock.isHeld())
							((LibraryActivity) fragment.getContext()).wakeLock.release();
						fragment.setProgressVisible(false);
						fragment.refreshList();
						fragment.onBatchCancelled();
						break;
					case 2:
						// The 10-minute timeout makes the lock drop on its own even if no finished
						// or failed state ever arrives.
						if (((LibraryActivity) fragment.getContext()).wakeLock != null)
							((LibraryActivity) fragment.getContext()).wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
						fragment.setProgressVisible(true);
						break;
				}
				break;
			case 6:
				if (value == null) break;
				resource = (Resource) value;
				Object data = resource.data;
				String message = resource.message;
				// This branch never shows progress; an in-progress status is ignored.
				switch (resource.status.ordinal()) {
					case 0:
						fragment.onBatchCancelled();
						if ((List<BookItemViewModel>) data != null) {
							for (BookItemViewModel item : (List<BookItemViewModel>) data) {
								item.refresh();
							}
						}
						break;
					case 1:
						// A failure without a message is ignored entirely, leaving batch mode and
						// any dialog as they are.
						if (message == null) {
							break;
						}
						fragment.onBatchCancelled();
						fragment.dismissDialog();
						// The message is matched against exception names. An out-of-storage
						// failure shows data as a toast when present, a missing SD card clears the
						// batch state, and any other message gets only the two steps above.
						switch (message) {
							case "OutOfStorageException":
								if (data != null) {
									fragment.showToast((String) data);
								}
								break;
							case "SDCardNotFoundException":
								fragment.clearBatchState();
								break;
						}
						break;
				}
				break;
			default:
				if (value == null) break;
				resource = (Resource) value;
				switch (resource.status.ordinal()) {
					case 0:
						fragment.setProgressVisible(false);
						// getFragments lists only fragments added directly to the activity's
						// manager, so only tag, tagged-book and search screens at that level are
						// refreshed.
						for (Fragment f : ((LibraryActivity) fragment.getActivity()).getSupportFragmentManager().getFragments()) {
							if (f instanceof TagFragment) {
								((TagFragment) f).refreshList();
							}
							if (f instanceof TaggedBooksFragment) {
								((TaggedBooksFragment) f).refreshList();
							}
							if (f instanceof AllBookshelfSearchFragment) {
								((AllBookshelfSearchFragment) f).refreshList();
							}
						}
						fragment.onBatchCancelled();
						break;
					case 1:
						fragment.setProgressVisible(false);
						fragment.showMessage(resource.message);
						break;
					case 2:
						fragment.setProgressVisible(true);
						break;
					// Ordinal 4 shows the activity's error message; ordinal 3 is not handled.
					case 4:
						((LibraryBaseActivity) fragment.getActivity()).showErrorMessage();
						break;
				}
				break;
		}
	}

	@Override
	public void onPositionSelected(int adapterPosition) {
		// The selected position is not used.
		fragment.presenter.toggleStyle();
	}

	@Override
	public void onFragmentResult(String requestKey, Bundle savedInstanceState) {
		// Skipped while presenter is null.
		if (fragment.presenter != null) {
			fragment.presenter.refreshView();
		}
	}

	@Override
	public void onRefresh() {
		final BaseBookshelfFragment bookShelfFragment = fragment;
		final BookshelfSetting settings = bookShelfFragment.presenter.bookshelfSettings;
		final boolean mute = true;
		final boolean force = true;
		// Resets the filters from the presenter's current settings with both flags true.
		bookShelfFragment.resetFilters(settings, mute, force);
	}
}
