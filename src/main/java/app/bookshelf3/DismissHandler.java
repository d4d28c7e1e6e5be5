/*
 * Runs a follow-up action when a popup closes, chosen by an integer kind fixed at construction.
 * Depending on the kind, it reloads a bookshelf or tag list, resets a window's brightness or alpha
 * to full, drops a popup's binding or held data, or passes the dismissal on to another listener
 * stored in the popup. The target is cast to the type its kind expects, so the kind and target
 * given to the constructor must match. A mismatch only fails, with ClassCastException, when the
 * popup actually closes.
 */
package app.bookshelf3;

import android.widget.PopupWindow;

import app.bookshelf2.PopupDismissListener;
import app.bookshelf4.MarathonBookshelfFragment;
import app.bookshelf8.IntegratedBookshelfFragment;
import app.library.popup.SorterPopupWindow;
import app.library.popup.FilterPopup;
import app.library.popup.BookshelfSearchPopup;
import app.library.popup.ItemClickPopup;
import app.library.popup.SortingPopupWindow;
import app.library.popup.UnlimitedSwitchPopupWindow;
import app.borrow.MuseumPopupWindow;
import app.reader.ui.PenPopupWindow;
import annotation.AudiobookPinPopup;
import annotation.AnnotationPopup;
import app.unlimited.UnlimitedsBookshelfFragment;
import logging.Logger2;

import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentFragment;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentFragment;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksFragment;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.popup.CategoryMenuPopupWindow;
import com.bratatro.mooreader.ui.popup.SystemMenuPopupWindow;
import com.bratatro.mooreader.ui.popup.TagEditorPopupWindow;

public final class DismissHandler implements PopupWindow.OnDismissListener {
	/**
	 * Read only by onDismiss. It picks the branch, and every kind not listed falls to default.
	 */
	public final int kind;
	/**
	 * The object the chosen branch casts and acts on, such as a fragment, an activity or the popup
	 * itself.
	 */
	public final Object target;
	
	/**
	 * The target comes first and the kind second, the reverse of the field order. For example,
	 * TagFragment calls new DismissHandler(popup, 12) so that case 12 works on that popup.
	 */
	public DismissHandler(Object anchor, int delegate) {
		kind = delegate;
		target = anchor;
	}
	
	@Override
	public final void onDismiss() {
		int op = kind;
		Object owner = this.target;
		switch (op) {

			// Cases 0, 1, 2, 22, 27, 28 and default log and then reload the owning list, so that
			// changes made in the popup show once it closes.
			case 0: {
				Logger2.b();
				((TagFragment) owner).refreshList();
				return;
			}
			case 1: {
				Logger2.b();
				((TaggedBooksFragment) owner).refreshList();
				return;
			}
			case 2: {
				Logger2.b();
				((MarathonBookshelfFragment) owner).refreshList();
				return;
			}
			case 22: {
				Logger2.b();
				((UnlimitedsBookshelfFragment) owner).presenter.refreshBookshelf();
				return;
			}
			case 27: {
				Logger2.b();
				((IntegratedBookshelfFragment) owner).refreshList();
				return;
			}
			case 28: {
				Logger2.b();
				((DocumentFragment) owner).refreshList();
				return;
			}

			// Cases 19 and 26 set a window value back to 1.0F, the full value, when the popup goes
			// away.
			case 19: {
				((ReaderActivity) owner).setScreenBrightness(1.0F);
				return;
			}
			case 26: {
				((AudiobookPlayerActivity) owner).setWindowAlpha(1.0F);
				return;
			}
			

			// From here on, most cases only null a field on the popup so that it stops holding
			// views or data after closing. Several kinds share the same action on the same popup
			// type.
			case 3: {
				((SorterPopupWindow) owner).binding = null;
				return;
			}
			case 9: {
				((SorterPopupWindow) owner).binding = null;
				return;
			}
			case 24: {
				((SorterPopupWindow) owner).binding = null;
				return;
			}
			case 25: {
				((SorterPopupWindow) owner).binding = null;
				return;
			}
			case 13: {
				((SortingPopupWindow) owner).tagHolder = null;
				return;
			}	
			case 15: {
				((SortingPopupWindow) owner).tagHolder = null;
				return;
			}	
			case 23: {
				((SortingPopupWindow) owner).tagHolder = null;
				return;
			}	
			case 16: {
				((MuseumPopupWindow) owner).payload = null;
				return;
			}	
			case 17: {
				((MuseumPopupWindow) owner).payload = null;
				return;
			}	
			case 14: {
				((UnlimitedSwitchPopupWindow) owner).binding = null;
				return;
			}	
			case 11: {
				((TagEditorPopupWindow) owner).binding = null;
				return;
			}	
			case 4: {
				((BookSettingPopupWindow) owner).binding = null;
				return;
			}	
			case 10: {
				((SystemMenuPopupWindow) owner).binding = null;
				return;
			}	
			case 5: {
				((CategoryMenuPopupWindow) owner).binding = null;
				return;
			}	
			case 18: {
				((PenPopupWindow) owner).binding = null;
				return;
			}	
			case 6: {
				FilterPopup f = (FilterPopup) owner;  
				f.getClass();
            	try {
					f.db = null;
            	} catch (Exception e) {
                    return;
            	}
            	return;
			}	

			// Case 12 clears the popup's tag, then calls the popup's own dismissListener cast to
			// DismissHandler and skips the call when it is null. In TagFragment, (popup, 12)
			// forwards to (fragment, 0), which reloads the tag list.
			case 12: {
				((ItemClickPopup) owner).tag = null;
				DismissHandler d = (DismissHandler) ((ItemClickPopup) owner).dismissListener;
				if (d != null) {
					d.onDismiss();
				}
				return;
			}
			case 7: {
				((BookshelfSearchPopup) owner).views = null;
				PopupDismissListener dp = ((BookshelfSearchPopup) owner).dismissListener;
				if (dp != null) {
					dp.onDismiss();
				}
				return;
			}
			// Same as case 12, except the stored listener is cast to PopupDismissListener. Which
			// of the two cases a caller uses depends on the listener type it stored.
			case 8: {
				((ItemClickPopup) owner).tag = null;
				PopupDismissListener d = (PopupDismissListener) ((ItemClickPopup) owner).dismissListener;
				if (d != null) {
					d.onDismiss();
				}
				return;
			}
			// Cases 21 and 20 also clear the popup's views or binding, then forward to a
			// DismissHandler held in a field of that popup when one is set.
			case 21: {
				((AnnotationPopup) owner).views = null;
				DismissHandler i = ((AnnotationPopup) owner).readerHost;
				if (i != null) {
					i.onDismiss();
				}
				return;
			}
			case 20: {
				((AudiobookPinPopup) owner).binding = null;
				DismissHandler i = ((AudiobookPinPopup) owner).expandableList;
				if (i != null) {
					i.onDismiss();
				}
				return;
			}
			// Any kind not matched above lands here, and the target must then be a
			// GroupContentFragment.
			default: {
				Logger2.b();
				((GroupContentFragment) owner).refreshList();
				return;
			}
		}
		
	}
}
