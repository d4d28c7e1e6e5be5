/*
 * Binds a book-group row: the name, a formatted book count, a selection mark that replaces the
 * folder icon, and up to three cover thumbnails loaded through Glide. Clicks go through
 * PlaybackClickListener and long presses through GroupLongClickListener; both carry the group and
 * the same listener, and the long press calls onProgressSaved.
 */
package app.bookshelf7;

import recycler.BaseViewHolder;

import compat.ContextDrawableCompat;

import android.view.View;
import android.widget.TextView;

import app.book.model.TagItemViewModel;
import app.bookshelf6.ProgressListener;
import audiobook.ui.PlaybackClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

import java.util.ArrayList;

public final class GroupHolder extends BaseViewHolder {
    public GroupHolder(View view) {
        super(view);
    }

    public void bind(TagItemViewModel group, ProgressListener listener) {
        View itemView = this.itemView;
        ((TextView) itemView.findViewById(R.id.group_name)).setText(group.tagName);
        ((TextView) itemView.findViewById(R.id.book_count)).setText(itemView.getContext().getString(R.string.folder_book_count, group.count));
        if (!group.selected) {
            itemView.findViewById(R.id.group_selected).setVisibility(View.GONE);
            itemView.findViewById(R.id.iv_folder).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.group_selected).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.iv_folder).setVisibility(View.GONE);
        }
        MooImageView[] coverViews = new MooImageView[3];
        coverViews[0] = itemView.findViewById(R.id.iv_covers_1);
        coverViews[1] = itemView.findViewById(R.id.iv_covers_2);
        coverViews[2] = itemView.findViewById(R.id.iv_covers_3);
        ArrayList covers = group.bookCovers;
        // All three slots are set on every bind because the view may be recycled. A URL loads with
        // the default cover as placeholder, a null entry gets the default cover, and slots past
        // the list are cleared. Two covers fill slots 0 and 1 and empty slot 2.
        for (int i = 0; i < coverViews.length; i++) {
            if (i < covers.size()) {
                if (covers.get(i) != null) {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(itemView.getContext()).load((String) covers.get(i))
                            .placeholder(ContextDrawableCompat.getDrawable(itemView.getContext(), R.drawable.img_cover_default))).dontAnimate()).into(coverViews[i]);
                } else {
                    coverViews[i].setImageResource(R.drawable.img_cover_default);
                }
            } else {
                coverViews[i].setImageDrawable(null);
            }
        }
        itemView.setOnClickListener(new PlaybackClickListener(2, listener, group));
        itemView.setOnLongClickListener(new GroupLongClickListener(group, listener));
    }
}
