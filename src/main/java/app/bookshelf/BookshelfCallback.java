/*
 * Observes borrow results and handles option picks for a BratatroBooksFragment, branching on the
 * kind set at construction. As an Observer it reads a Resource's status ordinal, where 0 shows a
 * dialog built from the returned MooBizUserItem dates, 1 reports the message and 2 shows the
 * progress indicator. Kind 3 also sends status and borrow update broadcasts and refreshes the
 * list, while other kinds show only an end date. As a PositionListener it either toggles the shelf
 * style or stores fold_installment and reloads.
 */
package app.bookshelf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.support.ReaderUtils;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;

import logging.Logger2;

import helpers.FragmentTransactions;

import widget.PositionListener;

import resource.Resource;

/**
 * BratatroBooksFragment 的回呼物件。
 * 依 kind 處理借閱結果的狀態（0 成功、1 失敗、2 載入中），或處理選項的選取
 */

public final class BookshelfCallback implements PositionListener, Observer
{
	public final int kind;
	public final BratatroBooksFragment owner;

	public BookshelfCallback(BratatroBooksFragment owner, int kind)
	{
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void onChanged(Object t)
	{
		switch (kind)
		{
			case 3:
				Resource response2 = (Resource) t;
				// The status is matched by its ordinal, so the order of the enum's constants
				// decides which branch runs. An ordinal above 2 matches no case and leaves the
				// progress indicator as it is.
				switch (response2.status.ordinal())
				{
					case 0:
						try
						{ // 成功後以對話框顯示借閱起訖日期
							Logger2.debug();
							// If data is not a MooBizUserItem or a view lookup fails, the
							// exception is printed and the dialog is skipped. Progress is still
							// hidden and the list still refreshed after the catch.
							MooBizUserItem userItem = (MooBizUserItem) response2.data;
							((LibraryBaseActivity) owner.getActivity()).sendStatusUpdateBroadcast();
							((LibraryBaseActivity) owner.getActivity()).sendBorrowUpdateBroadcast();
							AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
							View customView = owner.getLayoutInflater().inflate(2131493184, null);
							TextView startDate = (TextView) customView.findViewById(2131298451);
							TextView endDate = (TextView) customView.findViewById(2131298662);
							startDate.setText(ReaderUtils.formatDateWithPattern(userItem.startedAt(), "yyyy/MM/dd"));
							endDate.setText(ReaderUtils.formatDateWithPattern(userItem.returnedAt(), "yyyy/MM/dd"));
							builder.setView(customView);
							final AlertDialog dialog = builder.show();
							customView.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 1));
							customView.findViewById(2131297132).setOnClickListener(new DialogDismissListener(dialog, 2));
							owner.refreshList();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						owner.setProgressVisible(false); // stop spin
						// refreshList runs both inside the try and here, so a full success
						// refreshes twice, and a failure inside the try still refreshes once.
						owner.refreshList();
						break;
					case 1:
						Logger2.debug();
						// For kind 3 a failure is a short toast, while other kinds show the
						// message in a dialog.
						Toast.makeText(owner.getContext(), response2.message, Toast.LENGTH_SHORT).show();
						owner.setProgressVisible(false);
						break;
					case 2:
						Logger2.debug();
						owner.setProgressVisible(true);
						break;
				}
				break;
			default:
				Resource response = (Resource) t;
				switch (response.status.ordinal())
				{
					case 0:
						try
						{ // 成功後以對話框顯示到期日期
							Logger2.debug();
							MooBizUserItem userItem = (MooBizUserItem) response.data;
							AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
							View customView = owner.getLayoutInflater().inflate(2131493182, null);
							TextView bookItemName = (TextView) customView.findViewById(2131298507);
							bookItemName.setText(ReaderUtils.formatDateWithPattern(userItem.endedAt(), "yyyy/MM/dd"));
							builder.setView(customView);
							final AlertDialog dialog = builder.show();
							customView.findViewById(2131296536).setOnClickListener(new DialogDismissListener(dialog, 3));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Unlike kind 3, this path sends no broadcasts and does not refresh the
						// list.
						owner.setProgressVisible(false); // stop spin
						break;
					case 1:
						Logger2.debug();
						AlertDialog.Builder errorBuilder = new AlertDialog.Builder(owner.getContext());
						View errorView = owner.getLayoutInflater().inflate(2131493181, null);
						TextView txtErrorMsg = (TextView) errorView.findViewById(2131298657);
						txtErrorMsg.setText(response.message);
						errorBuilder.setView(errorView);
						final AlertDialog errorDialog = errorBuilder.show();
						errorView.findViewById(2131296536).setOnClickListener(new DialogDismissListener(errorDialog, 0));
						owner.setProgressVisible(false);
						break;
					case 2:
						Logger2.debug();
						owner.setProgressVisible(true);
						break;
				}
				break;
		}
	}

	@Override
	public void onPositionSelected(int selected)
	{
		// Kind 0, the 書封/列表 switch, flips the shelf between covers and list (toggleStyle shows
		// and saves the style). Other kinds store fold_installment as true only when selected is 1
		// (0 or 2 store false) and then force a reload.
		switch (kind)
		{
			case 0:
				owner.presenter.toggleStyle();
				break;
			default:
				BaseBookshelfPresenter presenter = owner.presenter;
				SharedPreferences pref = (SharedPreferences) presenter.bookshelfSettingStore.value;
				boolean foldInstallment = (selected == 1);
				FragmentTransactions.putBoolean(pref, "fold_installment", foldInstallment);
				presenter.loadingFlag = true;
				presenter.refreshBookshelf();
		}
	}
}
