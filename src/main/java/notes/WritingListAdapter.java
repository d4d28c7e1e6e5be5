package notes;

import annotation.ListItemView;

import app.library.DispatchClickListener;
import app.support.ReaderUtils;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatro.mooservice.model.MooWriting;

import errors.ErrorReporter;
import files.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the reading's writings in the annotation popup, one ListItemView per writing. writings is
 * set by AnnotationPopup.loadWritings; callback is the popup's ExpandableListCallback, read by the
 * delete dispatch (DispatchClickListener kind 12).
 */
public final class WritingListAdapter extends BaseAdapter {
	public ArrayList<MooWriting> writings;
	public Object callback;

	@Override
	public final int getCount() {
		return writings.size();
	}

	@Override
	public final Object getItem(final int position) {
		return writings.get(position);
	}

	@Override
	public final long getItemId(final int i) {
		return i;
	}

	@Override
	public final View getView(final int position, View itemView, final ViewGroup parent) {
		if (itemView == null) {
			itemView = new ListItemView(parent.getContext());
		}
		// A recycled view of another type is returned unbound.
		if (!(itemView instanceof ListItemView))
			return itemView;

		final ListItemView itemView2 = (ListItemView) itemView;
		final MooWriting writing = writings.get(position);
		if (writing != null) {
			if (writing.title != null && !writing.title.equals("null") && writing.title.length() != 0) {
				itemView2.binding.title.setVisibility(View.VISIBLE);
				itemView2.binding.title.setText(writing.title);
			} else {
				itemView2.binding.title.setVisibility(View.GONE);
			}
			itemView2.binding.date.setText(ReaderUtils.getRelativeTimeOrDefault(writing.writtenAt));
			itemView2.binding.pageNumber.setText(String.valueOf(writing.spine + 1));

			// The image is the one loadWritings checked for: the writing id plus ".jpg" in the
			// cover directory.
			File file = new File(FileUtils.getCoverDir(parent.getContext()), ErrorReporter.concat(new StringBuilder(), writing.id, ".jpg"));
			if (file.exists()) {
				itemView2.binding.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			} else {
				itemView2.binding.thumbnail.setImageDrawable(null);
			}
		}

		itemView2.setNumberText(position);
		// The delete dispatch carries the writing, even when that writing is null.
		itemView2.setOnDeleteButtonClickListener(new DispatchClickListener(12, this, writing));
		return itemView2;
	}
}
