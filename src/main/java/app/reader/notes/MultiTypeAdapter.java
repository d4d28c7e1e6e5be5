/*
 * Serves two unrelated lists, chosen once by viewType in the constructor. Type 0 lists MooPainting
 * rows: title, time, page number, a page thumbnail from the spine list, and the painting's SVG
 * loaded through Glide. Any other type lists BratatroDevice rows: name, type text and icon, and a
 * marker on the device whose id matches userId. The untyped fields change meaning with the mode.
 * In mode 0, host is the spine list and userId is the book direction. In other modes, host is a
 * Context and userId is a device id string.
 */
package app.reader.notes;

import app.reader.ui.ChapterEntry;

import annotation.ListItemView;

import app.glide.SvgLayerListener;
import app.library.DispatchClickListener;
import app.support.ReaderUtils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.data.BookDirection;
import com.bratatro.mooservice.model.MooPainting;
import com.bratatro.mooservice.model.v3.BratatroDevice;

import android.util.Base64;





import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MultiTypeAdapter extends BaseAdapter {
	public Object host;
	public ArrayList items;
	public Object extra;
	public Object userId;
	public final int viewType;
	
	public MultiTypeAdapter(final int type) {
		viewType = type;
	}
	
	@Override
	public final int getCount() {
		// Both branches return the same count; the mode only changes how rows are built.
		switch (viewType) {
		case 0:
			return items.size();
		case 1:
		default:
			{
				return items.size();
			}
		}
	}

	@Override
	public final Object getItem(final int position) {
		switch (viewType) {
		case 0:
			return items.get(position);
		case 1:
		default:
			{
				return items.get(position);
			}
		}
	}

	@Override
	public final long getItemId(final int i) {
		switch (viewType) {
		case 0:
			return i;
		case 1:
		default:
			{
				return i;
			}
		}
	}

	@Override
	public final View getView(final int position, View itemView, final ViewGroup parent) {
		switch (viewType) {
		case 0:
			{
				// Mode 0 reuses convertView when it is a ListItemView, so every field below is
				// reset on each bind.
				if (itemView == null) {
					itemView = new ListItemView(parent.getContext());
				}
				
				// A recycled view of another type falls out of the switch and is returned unbound
				// at the end.
				if (!(itemView instanceof ListItemView))
					break;
				
				final ListItemView itemView2 = (ListItemView) itemView;
				final Object item = items.get(position);
				final int pos = position;
				
				final MooPainting painting = (MooPainting) item;
				final ArrayList spineItems = (ArrayList) host;
				final BookDirection bookDirection = (BookDirection) userId;
				if (painting != null) {
					if (painting.locators.title != null && !painting.locators.title.equals("null") && painting.locators.title.length() != 0) {
						itemView2.binding.title.setVisibility(View.VISIBLE);
						itemView2.binding.title.setText(painting.locators.title);
					} else {
						itemView2.binding.title.setVisibility(View.GONE);
					}
					
					itemView2.binding.date.setText(ReaderUtils.getRelativeTimeOrDefault(painting.paintedAt));
					// Spine indexes start at 0, so the page label adds 1: index 0 is shown as "1".
					itemView2.binding.pageNumber.setText(String.valueOf(painting.locators.spineItemIndex + 1L));
		
					try {
						// The index is mirrored for RTL as in BookmarkAdapter. A bad index or null
						// host falls back to the placeholder, as does a missing file.
						int index = (int) ((bookDirection == BookDirection.RTL) ? (spineItems.size() - painting.locators.spineItemIndex - 1L) : painting.locators.spineItemIndex);
						final ChapterEntry entry = (ChapterEntry) spineItems.get(index);
						final File file = new File(entry.title, entry.cfi);
				
							if (file.exists()) {
								final Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
								itemView2.binding.thumbnail.setImageBitmap(b);
							} else {
								itemView2.binding.thumbnail.setImageResource(R.drawable.store_cover_placeholder);
							}
					} catch (Exception e) {
						e.printStackTrace();
						itemView2.binding.thumbnail.setImageResource(R.drawable.store_cover_placeholder);
					}
					
					// Pick the request manager of the fragment or activity that hosts this view
					RequestManager requestManager = Glide.with(itemView2);
					// The request decodes to a PictureDrawable, so the model must be SVG data.
					RequestBuilder<PictureDrawable> builder = requestManager.as(PictureDrawable.class).listener(new SvgLayerListener());
					String base64SVG = painting.base64SVG;
					
					if (base64SVG != null) {
						// Base64 text is ASCII, so the platform's default charset gives the same
						// bytes.
						byte[] data = base64SVG.getBytes();
						// Decode the Base64 text into the raw SVG bytes. Empty data decodes to
						// nothing.
						data = Base64.decode(data, Base64.DEFAULT);
						
						builder.load(data).into(itemView2.binding.image);
					} else {
						builder.load("").into(itemView2.binding.image);
					}
				}

				// The number and delete listener are set even for a null painting; the listener
				// receives the painting itself.
				itemView2.setNumberText(pos);
				itemView2.setOnDeleteButtonClickListener(new DispatchClickListener(11, this, painting));

				return itemView2;
			}

		case 1:
		default:
			{
				// This mode inflates a new row on every call and ignores convertView, so the
				// layout's own defaults apply to any view not set below.
				final View view = LayoutInflater.from((Context) host).inflate(R.layout.readerui_notes_multi_type_adapter_0ff, null);
				final TextView txt1 = (TextView) view.findViewById(R.id.readerui_notes_multi_type_adapter_0ff_txt1);
				final TextView txt2 = (TextView) view.findViewById(R.id.readerui_notes_multi_type_adapter_0ff_txt2);
				final TextView txt3 = (TextView) view.findViewById(R.id.readerui_notes_multi_type_adapter_0ff_txt3);
				final ImageView imgView = (ImageView) view.findViewById(R.id.readerui_notes_multi_type_adapter_0ff_img_view);
				final ArrayList devList = this.items;
				txt1.setText(((BratatroDevice) devList.get(position)).name());
				txt2.setText(((BratatroDevice) devList.get(position)).deviceType().toShowText());
				// A device type other than these three keeps the layout's default image.
				switch (((BratatroDevice) devList.get(position)).deviceType()) {
				case Phone:
					imgView.setImageResource(R.drawable.ic_device_mobile);
					break;
				case Tablet:
					imgView.setImageResource(R.drawable.ic_device_tablet);
					break;
				case Mooink:
					imgView.setImageResource(R.drawable.ic_device_mooink);
					break;
				}
				// Only the device whose id equals userId shows the third text; all other rows keep
				// the layout's default visibility.
				if (((BratatroDevice) devList.get(position)).id().equals((String) userId))
					txt3.setVisibility(View.VISIBLE);
				// The tag holds the BratatroDevice, and the click dispatch receives the row view
				// itself.
				view.setTag(devList.get(position));
				view.setOnClickListener(new DispatchClickListener(24, this, view));
				return view;
			}
		}
		
		// Reached only when mode 0 was given a recycled view that is not a ListItemView.
		return itemView;
	}
}
