/*
 * Holds the views of one compact museum row, looked up once at construction so the adapter's bind
 * only assigns data and listeners. The adapter reference gives click listeners access to the
 * adapter's context and presenter. The cover image and its label are searched inside the cover
 * frame rather than the whole row, so the ids only need to be unique within that frame.
 */
package app.borrow;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.ui.views.MooImageView;

public final class MuseumBookHolder extends RecyclerView.ViewHolder {
    public final MuseumAdapter adapter;
    public final TextView authorView;
    public final TextView borrowButton;
    public final MooImageView coverImage;
    public final ImageView favoriteIcon;
    public final TextView labelView;
    public final LinearLayout itemContainer;
    public final TextView extraTagCountView;
    public final TextView firstTagView;
    public final TextView readButton;
    public final TextView reserveButton;
    public final TextView titleView;
    public final LinearLayout tagContainer;

    /**
     * Every lookup is cast to a concrete widget type, so the inflated layout must contain each id
     * with a matching view class or construction throws.
     */
    public MuseumBookHolder(MuseumAdapter museumAdapter, View view) {
        super(view);
        this.adapter = museumAdapter;
        this.coverImage = (MooImageView) view.findViewById(R.id.cover_frame_layout).findViewById(R.id.cover_image_view);
        this.labelView = (TextView) view.findViewById(R.id.cover_frame_layout).findViewById(R.id.cover_label);
        this.titleView = (TextView) view.findViewById(R.id.tv_book_menu_title);
        this.authorView = (TextView) view.findViewById(R.id.author_text_view);
        this.itemContainer = (LinearLayout) view.findViewById(R.id.museum_item_parent_layout);
        this.borrowButton = (TextView) view.findViewById(R.id.borrow_text_view);
        this.reserveButton = (TextView) view.findViewById(R.id.reserve_text_view);
        this.readButton = (TextView) view.findViewById(R.id.read_text_view);
        this.favoriteIcon = (ImageView) view.findViewById(R.id.collect_icon);
        this.tagContainer = (LinearLayout) view.findViewById(R.id.tags_layout);
        this.firstTagView = (TextView) view.findViewById(R.id.first_tag_text_view);
        this.extraTagCountView = (TextView) view.findViewById(R.id.tag_count_text_view);
    }
}
