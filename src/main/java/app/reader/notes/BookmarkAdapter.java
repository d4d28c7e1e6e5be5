/*
 * Builds one PinItemView row per MooBookmark in bookmarks, for a plain list. getView fills the
 * row's chapter title, time, content, note, color chip, device icon and an optional page image. It
 * then attaches edit and delete listeners that carry this adapter and the bookmark. The page image
 * is found through spineItems, and direction decides how a spine index maps into that list.
 */
package app.reader.notes;

import app.reader.ui.ChapterEntry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.PinItemView;

import app.support.ReaderUtils;

import compat.ColorResolver;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.model.MooBookmark;

import java.io.File;
import java.util.ArrayList;

public final class BookmarkAdapter extends BaseAdapter {
	/**
	 * Holds MooBookmark objects; getView casts each item to that type.
	 */
	public ArrayList bookmarks;
	public boolean showImages;
	public BookDirection direction;
	/**
	 * Holds ChapterEntry objects, indexed by spine position; read only while showImages is true.
	 */
	public ArrayList spineItems;
	public app.chart.BarValueFormatterBase listener;
	
	@Override
	public final int getCount() {
		return bookmarks.size();
	}

	@Override
	public final Object getItem(int position) {
		return bookmarks.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View itemView, final ViewGroup parent) {
		if (itemView == null) {
			itemView = new PinItemView(parent.getContext());
		}
		
		// A recycled view of another type is handed back untouched, with no data bound.
		if (!(itemView instanceof PinItemView))
			return itemView;
		
		final PinItemView itemView2 = (PinItemView) itemView;
		final int pos = position;
		final Object item = bookmarks.get(pos);
		
		final MooBookmark bookmark = (MooBookmark) item;
		final boolean showImages = this.showImages;
		final ArrayList spineItems = this.spineItems;
		final BookDirection direction = this.direction;
				
			if (bookmark != null) {
				// A title that is null, empty or the literal text "null" hides the divider, so an
				// unset value that became the string "null" is not shown. The same three-way test
				// guards content and note below.
				if (bookmark.locators.title != null && !bookmark.locators.title.equals("null") && bookmark.locators.title.length() != 0) {
					itemView2.binding.divider.setVisibility(View.VISIBLE);
					((TextView) itemView2.binding.divider).setText(bookmark.locators.title);
				} else {
					itemView2.binding.divider.setVisibility(View.GONE);
				}
				
				itemView2.binding.pinnedAtText.setText(ReaderUtils.getRelativeTimeOrDefault(bookmark.bookmarkedAt));
				
				if (bookmark.content != null && !bookmark.content.equals("null") && bookmark.content.length() != 0) {
					itemView2.binding.titleText.setVisibility(View.VISIBLE);
					itemView2.binding.titleText.setText(bookmark.content);
				} else {
					itemView2.binding.titleText.setVisibility(View.GONE);
				}
				
				if (bookmark.note != null && !bookmark.note.equals("null") && bookmark.note.length() != 0) {
					itemView2.binding.noteText.setVisibility(View.VISIBLE);
					itemView2.binding.noteText.setText(bookmark.note);
				} else {
					itemView2.binding.noteText.setVisibility(View.GONE);
				}
				
				// A color outside these five names leaves the icon's color filter as it was.
				switch (bookmark.color) {
				case "purple":
					itemView2.binding.colorIcon.setColorFilter(ColorResolver.resolveColor(itemView2.getContext(), R.color.highlight_purple));
					break;
				case "yellow":
					itemView2.binding.colorIcon.setColorFilter(ColorResolver.resolveColor(itemView2.getContext(), R.color.highlight_yellow));
					break;
				case "red":
					itemView2.binding.colorIcon.setColorFilter(ColorResolver.resolveColor(itemView2.getContext(), R.color.highlight_red));
					break;
				case "blue":
					itemView2.binding.colorIcon.setColorFilter(ColorResolver.resolveColor(itemView2.getContext(), R.color.highlight_blue));
					break;
				case "green":
					itemView2.binding.colorIcon.setColorFilter(ColorResolver.resolveColor(itemView2.getContext(), R.color.highlight_green));
					break;
				}
				
				// Switching on a null enum throws, so a missing device lands in the catch and
				// shows the mobile icon, the same as an unknown device.
				try {
					switch (bookmark.device) {
					case Tablet:
						itemView2.binding.deviceIcon.setImageResource(R.drawable.ic_device_tablet);
						break;
					case Mooink:
						itemView2.binding.deviceIcon.setImageResource(R.drawable.ic_device_mooink);
						break;
					case Desktop:
						itemView2.binding.deviceIcon.setImageResource(R.drawable.ic_device_desktop);
						break;
					default:
						itemView2.binding.deviceIcon.setImageResource(R.drawable.ic_device_mobile);
						break;
					}
				} catch (Exception e) {
					itemView2.binding.deviceIcon.setImageResource(R.drawable.ic_device_mobile);
				}
				
				if (showImages) {
					try {
						// For RTL books the spine list is read from the other end: with 10
						// entries, spine index 2 maps to list index 10 - 2 - 1 = 7. An index out
						// of range or a null list is caught below and shows the placeholder cover.
						int index = (int) ((direction != BookDirection.RTL) ? bookmark.locators.spineItemIndex : (spineItems.size() - bookmark.locators.spineItemIndex - 1L));
						ChapterEntry entry = (ChapterEntry) spineItems.get(index);
						File file = new File(entry.title, entry.cfi);
				
							// When the file does not exist, no image is set here, but the icon is
							// still made visible below.
							if (file.exists()) {
								Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
								itemView2.binding.hiddenIcon.setImageBitmap(b);
							}
					} catch (Exception e) {
						e.printStackTrace();
						itemView2.binding.hiddenIcon.setImageResource(R.drawable.store_cover_placeholder);
					}
					
					itemView2.binding.hiddenIcon.setVisibility(View.VISIBLE);
				} else {
					itemView2.binding.hiddenIcon.setVisibility(View.GONE);
				}
			}
			
			// The number and both listeners are set even when the bookmark is null. The edit
			// listener also receives the row position; the delete listener is built without it.
			itemView2.setNumberText(pos);
			itemView2.setOnEditNoteButtonClickListener(new BookmarkClickListener(this, bookmark, pos));
			itemView2.setOnDeleteButtonClickListener(new BookmarkClickListener(this, bookmark));
			return itemView2;
		}
}
