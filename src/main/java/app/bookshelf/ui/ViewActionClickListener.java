/*
 * Forwards a view click, passing the clicked view, to the fragment's invite handler for action 0
 * and to its remove handler for any other action.
 */
package app.bookshelf.ui;

import android.view.View;

public final class ViewActionClickListener implements View.OnClickListener {
	public final int action;
	public final BaseBookshelfFragment owner;

	public ViewActionClickListener(BaseBookshelfFragment fragment, int action) {
		this.action = action;
		this.owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0 -> owner.onInviteMemberClick(view);
			default -> owner.onRemoveMemberClick(view);
		}
	}
}
