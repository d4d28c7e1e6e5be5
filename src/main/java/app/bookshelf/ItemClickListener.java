/*
 * Forwards a click on an AdapterView row to the screen, popup or sheet chosen by kind, casting
 * target to that branch's type. Several kinds simply pass the position to the target's
 * onItemClicked. Others close a popup or sheet, apply a reader text-justify choice, or seek an
 * audiobook to a pinned time. Others again prefix the feedback field with the chosen item or
 * switch the borrow-record filter. Any kind with no case falls to the default, which treats target
 * as an AudiobookFragment.
 */
package app.bookshelf;

import app.audiobook.ui.AudiobookFragment;
import app.binding.DialogSettingsBinding;
import app.borrow2.BorrowRecordObserver;
import app.borrow2.DateRangeDialog;
import app.borrow2.SortOptionsDialogFragment;
import app.bookshelf2.BratatroGroupsFragment;
import app.bookshelf3.TagFragment;
import app.bookshelf8.IntegratedBookshelfFragment;
import app.library.popup.ListPopup;
import app.reader.ui.ChoiceListSheet;
import app.reader.ui.ItemPickerSheet;
import app.reader.ui.ReaderSettingsDialog2;
import annotation.AudiobookPinPopup;
import audiobook.actions.AudioPlayerView;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.user.FeedbackActivity;
import com.bratatro.mooreader.library.user.moobiz.MooBizUserBorrowRecordActivity;
import com.bratatro.mooservice.model.MooAudiobookPin;

import logging.Logger2;

import org.json.JSONArray;

/**
 * 多用途的 AdapterView 項目點擊監聽器，
 * 依 kind 將點擊的 position 交給對應的畫面或彈出視窗處理
 */

public final class ItemClickListener implements AdapterView.OnItemClickListener
{
		public final int kind;
		public final Object target;

	public ItemClickListener(Object target, int kind)
		{
				this.kind = kind;
				this.target = target;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id)
		{
				switch (kind)
				{
						case 0:
								((BratatroBooksFragment) target).onItemClicked(position);
								break;
						case 1:
								((BratatroGroupsFragment) this.target).onItemClicked(position);
								break;
						case 2:
								((TagFragment) this.target).onItemClicked(position);
								break;
						case 3:
						{
								ListPopup popup = (ListPopup) this.target;
								// The popup closes before the click is forwarded to its own
								// listener with the same parent, view, position and id. If that
								// listener is null, the click only closes the popup.
								popup.dismiss();
								if (popup.itemClickListener != null) popup.itemClickListener.onItemClick(parent, view, position, id);
						}
						break;
						case 4:
								// ItemPickerSheet
						{
								ItemPickerSheet sheet = (ItemPickerSheet) this.target;
								// Here the listener gets the position before the sheet closes, the
								// reverse of kind 3's order.
								if (sheet.listener != null) sheet.listener.onSelected(position);
								sheet.dismiss();
						}
						break;
						case 5:
								// ChoiceListSheet
						{
								ChoiceListSheet sheet = (ChoiceListSheet) this.target;
								ReaderSettingsDialog2 dialog = sheet.helper.owner;
								// The position is both stored as the justify type and used as an
								// index into justifyLabels, so the list must not have more rows
								// than that array. applyReaderSettings(true) then applies the
								// choice.
								dialog.justifyTextType = position;
								((DialogSettingsBinding) dialog.binding.target).justifyText.setText(dialog.justifyLabels[position]);
								dialog.applyReaderSettings(true);
								sheet.dismiss();
						}
						break;
						case 6:
								// AudiobookPinPopup
						{
								AudiobookPinPopup popup = (AudiobookPinPopup) this.target;
								MooAudiobookPin pin = (MooAudiobookPin) popup.pins.get(position);
								try
								{
										JSONArray jsonArray = popup.readingOrder.getJSONArray("readingOrder");
										for (int i = 0; i < jsonArray.length(); i++)
										{
												// A pin's content is split on #. The part before it
												// is compared with each readingOrder href after both
												// have mp3 and m3u8 removed. For example, content
												// track2.mp3#t=90 matches href track2.m3u8 and loads
												// track index i at 90.
												if (jsonArray.getJSONObject(i).getString("href").replace("mp3", "").replace("m3u8", "").equals(pin.content.split("#")[0].replace("mp3", "").replace("m3u8", "")))
												{
														// A missing # or a non-numeric time throws here, and
														// the outer catch prints it and leaves the popup
														// open.
														int playTime = Integer.parseInt(pin.content.split("#")[1].replace("t=", ""));
														AudioPlayerView audioPlayer = ((AudiobookPlayerActivity) popup.host).audioPlayer;
														try
														{
																// A playback failure is only logged, and the popup
																// still closes.
																audioPlayer.player.loadTrack(i, playTime, true);
														}
														catch (Exception playbackError)
														{
																Logger2.error();
														}
														popup.dismiss();
												}
										}
								}
								catch (Exception e)
								{
										e.printStackTrace();
								}
						}
						break;
						case 7:
								// FeedbackActivity
						{
								FeedbackActivity activity = (FeedbackActivity) this.target;
								// The clicked position is stored in attachmentCount, and the row's
								// text, for example Bug, is written to the field as "[Bug] ".
								activity.attachmentCount = position;
								String item = (String) parent.getItemAtPosition(position);
								((TextInputEditText) activity.binding.textField).setText("[" + item + "] ");
						}
						break;
						case 8:
								// SortOptionsDialogFragment

						{
								SortOptionsDialogFragment dialog = (SortOptionsDialogFragment) this.target;
								MooBizUserBorrowRecordActivity activity = dialog.listener.activity;
								Logger2.debug();
								// Position 0 shows all records: loadRecords gets null bounds, and
								// userId and userName, which this code uses as the range start and
								// end, are cleared.
								if (position == 0)
								{ // 全部
										((TextView) activity.binding.sourceSettings).setText("全部紀錄");
										activity.borrowedRecordsViewModel.loadRecords(null, null);
										activity.userId = null;
										activity.userName = null;
								}
								else
								{ // 選擇時間：顯示日期範圍選擇器
										// Any other position opens a DateRangeDialog seeded with
										// the stored bounds, with a BorrowRecordObserver on the
										// activity set as its listener.
										String startDate = activity.userId;
										String endDate = activity.userName;
										DateRangeDialog rangeDialog = new DateRangeDialog();
										rangeDialog.startDate = startDate;
										rangeDialog.endDate = endDate;
										rangeDialog.listener = new BorrowRecordObserver(activity);
										rangeDialog.show(activity.getSupportFragmentManager(), "");
								}
								// The options dialog closes on both paths.
								dialog.dismiss();
						}
						break;
						case 9:
								((IntegratedBookshelfFragment) this.target).onItemClicked(position);
								break;
						default:
								((AudiobookFragment) this.target).onItemClicked(position);
				}
		}
}
