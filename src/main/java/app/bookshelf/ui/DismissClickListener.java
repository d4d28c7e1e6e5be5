/*
 * A dialog button listener that closes the dialog for every action code except 10, which leaves it
 * open. Codes 25, 27 and 28 also read a DEFAULT_VALUE constant into a local before dismissing.
 */
package app.bookshelf.ui;

import android.content.DialogInterface;

import com.bratatro.mooreader.library.unlimiteds.UnlimitedsStoreCategoryActivity;
import com.bratatro.mooreader.library.user.AccountSettingActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	/**
	 * Only 10 changes the outcome; any other value, including ones outside 1 to 28, reaches a
	 * dismiss.
	 */
	public final int action;

	public DismissClickListener(int action) {
		this.action = action;
	}

	private final void onCancelReserved(DialogInterface dialog, int index) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		// Each code has its own arrow case, so changing one code's behavior leaves the others
		// untouched.
		switch (action) {
			case 1 -> dialog.dismiss();
			case 2 -> dialog.dismiss();
			case 3 -> dialog.dismiss();
			case 4 -> dialog.dismiss();
			case 5 -> dialog.dismiss();
			case 6 -> dialog.dismiss();
			case 7 -> dialog.dismiss();
			case 8 -> dialog.dismiss();
			case 9 -> dialog.dismiss();
			case 10 -> {
				// Leaves the dialog open.
			}
			case 11 -> dialog.dismiss();
			case 12 -> dialog.dismiss();
			case 13 -> dialog.dismiss();
			case 14 -> dialog.dismiss();
			case 15 -> dialog.dismiss();
			case 16 -> dialog.dismiss();
			case 17 -> dialog.dismiss();
			case 18 -> dialog.dismiss();
			case 19 -> dialog.dismiss();
			case 20 -> dialog.dismiss();
			case 21 -> dialog.dismiss();
			case 22 -> dialog.dismiss();
			case 23 -> dialog.dismiss();
			case 24 -> dialog.dismiss();
			case 25 -> {
				int i = UnlimitedsStoreCategoryActivity.DEFAULT_VALUE;
				dialog.dismiss();
			}
			case 26 -> dialog.dismiss();
			case 27 -> {
				int i = AccountSettingActivity.DEFAULT_VALUE;
				dialog.dismiss();
			}
			case 28 -> {
				int i = AccountSettingActivity.DEFAULT_VALUE;
				dialog.dismiss();
			}
			default -> dialog.dismiss();
		}
	}
}
