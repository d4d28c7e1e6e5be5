/*
 * Reacts to Resource updates by toggling the fragment's progress indicator, refreshing its list
 * and ending batch selection, with the action code choosing which set of reactions applies. Every
 * branch ignores null updates. The status is read by ordinal, so what 0, 1 and 2 mean follows the
 * declaration order of the status enum. Code 2 also holds the activity's wake lock while progress
 * shows. The default branch refreshes the returned items and reacts to two named message strings.
 */
package app.bookshelf.ui;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.LibraryActivity;

import java.util.Iterator;
import java.util.List;

import app.book.model.BookItemViewModel;

import resource.Resource;

public final class BookshelfStateObserver implements Observer {
	public final int action;
	public final BaseBookshelfFragment presenter;

	public BookshelfStateObserver(BaseBookshelfFragment fragment, int action) {
		this.action = action;
		this.presenter = fragment;
	}

	@Override
	public final void onChanged(Object state) {
		int action = this.action;
		BaseBookshelfFragment fragment = this.presenter;
		Resource res = (Resource) state;
		// Arrow cases do not fall through, so exactly one branch runs per update.
		switch (action) {
			case 0 -> {
				if (res == null) return;
				int status = res.status.ordinal();
				// Ordinal 0 stops progress, refreshes, leaves batch mode, and shows the empty
				// dialog only when the Boolean payload is non-null.
				if (status == 0) {
					fragment.setProgressVisible(false);
					fragment.refreshList();
					fragment.onBatchCancelled();
					Boolean data = (Boolean) res.data;
					if (data != null) {
						fragment.showEmptyDialog(data);
					}
				} else if (status == 1) {
					fragment.setProgressVisible(false);
					fragment.showMessage(res.message);
				} else if (status == 2) {
					fragment.setProgressVisible(true);
				}
			}
			// Same as code 0 without the empty-dialog step.
			case 1 -> {
				if (res == null) return;
				int status = res.status.ordinal();
				if (status == 0) {
					fragment.setProgressVisible(false);
					fragment.refreshList();
					fragment.onBatchCancelled();
				} else if (status == 1) {
					fragment.setProgressVisible(false);
					fragment.showMessage(res.message);
				} else if (status == 2) {
					fragment.setProgressVisible(true);
				}
			}
			case 2 -> {
				if (res == null) return;
				int status = res.status.ordinal();
				if (status == 2) {
					// getContext() must be a LibraryActivity. The lock is acquired with a 600000
					// ms timeout, so it lapses by itself after ten minutes even if no later update
					// arrives.
					if (((LibraryActivity) fragment.getContext()).wakeLock != null) {
						((LibraryActivity) fragment.getContext()).wakeLock.acquire(600000L);
					}
					fragment.setProgressVisible(true);
				} else if (status == 1) {
					// isHeld() is checked first because the lock may already have lapsed by
					// timeout, and release() on a reference-counted lock that is not held throws.
					if (((LibraryActivity) fragment.getContext()).wakeLock != null && ((LibraryActivity) fragment.getContext()).wakeLock.isHeld()) {
						((LibraryActivity) fragment.getContext()).wakeLock.release();
					}
					fragment.setProgressVisible(false);
					fragment.refreshList();
					fragment.onBatchCancelled();
				} else if (status == 0) {
					if (((LibraryActivity) fragment.getContext()).wakeLock != null && ((LibraryActivity) fragment.getContext()).wakeLock.isHeld()) {
						((LibraryActivity) fragment.getContext()).wakeLock.release();
					}
					fragment.setProgressVisible(false);
					// Each returned BookItemViewModel is refreshed before the list is redrawn, so
					// the rows reflect the updated items.
					List data = (List) res.data;
					if (data != null) {
						Iterator it = data.iterator();
						while (it.hasNext()) {
							BookItemViewModel item = (BookItemViewModel) it.next();
							item.refresh();
						}
					}
					fragment.refreshList();
					fragment.onBatchCancelled();
				}
			}
			default -> {
				if (res == null) return;
				Object data = res.data;
				String message = res.message;
				int status = res.status.ordinal();
				// The default branch never touches the progress indicator; ordinal 0 ends batch
				// mode and refreshes each returned item.
				if (status == 0) {
					fragment.onBatchCancelled();
					List items = (List) data;
					if (items != null) {
						for (Object item : items) {
							((BookItemViewModel) item).refresh();
						}
					}
				} else if (status == 1 && message != null) {
					// Reached only for ordinal 1 with a non-null message; a null message leaves
					// everything unchanged.
					fragment.onBatchCancelled();
					fragment.dismissDialog();
					// For "OutOfStorageException" the payload, when present, is shown as toast
					// text. For "SDCardNotFoundException" batch state is cleared. Any other
					// message only ends batch mode and dismisses the dialog.
					if (message.equals("OutOfStorageException")) {
						if (data != null) {
							fragment.showToast((String) data);
						}
					} else if (message.equals("SDCardNotFoundException")) {
						fragment.clearBatchState();
					}
				}
			}
		}
	}
}
