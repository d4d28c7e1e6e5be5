package app.bookshelf;

import android.widget.PopupWindow;

import app.library.popup.BookshelfFilterPopup;

import logging.Logger2;

/**
 * BookshelfFilterPopup dismiss listener。
 * 當 PopupWindow 關閉時，依 kind 決定是否重新整理書架或轉交關閉事件
 */

public final class DismissListener implements PopupWindow.OnDismissListener
{
	/**
	 * The first constructor sets kind 0 with a BratatroBooksFragment payload. The second sets kind 1 with
	 * a String payload.
	 */
	public final int kind;
	public final Object payload;
	public final BookshelfFilterPopup popup;

	public DismissListener(BratatroBooksFragment parent, BookshelfFilterPopup filterPopup)
	{
		this.kind = 0;
		this.payload = parent;
		this.popup = filterPopup;
	}

	public DismissListener(BookshelfFilterPopup filterPopup, String header)
	{
		this.kind = 1;
		this.popup = filterPopup;
		this.payload = header;
	}

	@Override
	public final void onDismiss()
	{
		switch (kind)
		{
			case 0:
			{
				BratatroBooksFragment fragment = (BratatroBooksFragment) payload;
				Logger2.debug();
				// A reload is flagged only if the user changed the filter. refreshList runs on
				// every dismiss.
				if (popup.userChanged)
				{
					fragment.presenter.loadingFlag = true;
				}
				fragment.refreshList();
				break;
			}
			default:
			{
				String header = (String) payload;
				// views is always cleared. The popup's own dismissListener is forwarded only when
				// header is non-null.
				popup.views = null;
				if (header != null) popup.dismissListener.onDismiss();
				break;
			}
		}
	}
}
