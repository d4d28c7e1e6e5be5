/*
 * One adapter that serves three kinds of list, fixed by the constructor used. viewType 0 shows
 * category rows and comes from the no-argument constructor, so items and listener must be assigned
 * before use. viewType 1 shows chapter entries and viewType 2 shows badges. Item count, holder
 * creation and binding all switch on this field, not on a per-position type. selectedPosition
 * marks the highlighted row: a visible badge title, an orange chapter background, or the tag
 * passed to category click listeners.
 */
package shelf;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.galvilix.BadgeClickListener;
import app.galvilix.ImageTextHolder;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;
import app.library.popup.CallbackDispatcher;
import app.reader.ui.ChapterEntry;
import app.reader.ui.ChapterViewHolder;
import errors.ErrorReporter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShelfAdapter extends BaseAdapter2 {
    /**
     * Starts at -1 for chapters, meaning no row is highlighted, and at 0 for categories.
     */
    public int selectedPosition;
    public final int viewType;
    /**
     * In category mode this must be a CallbackDispatcher, because it is cast during binding.
     */
    public Object listener;
    public List items;

    /**
     * items stays null until it is assigned, and getItemCount throws until then.
     */
    public ShelfAdapter() {
        viewType = 0;
    }

    public ShelfAdapter(int initialSelection, List badgeList) {
        viewType = 2;
        items = badgeList;
        selectedPosition = initialSelection;
    }

    public ShelfAdapter(ArrayList list) {
        viewType = 1;
        selectedPosition = -1;
        items = list;
    }

    @Override
    public int getItemCount() {
        switch (viewType) {
            case 0:
                // Category mode requires items to be an ArrayList.
                return ((ArrayList) items).size();
            case 1:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0:
                View view = ErrorReporter.inflate(parent, R.layout.list_item_category, null);
                return new CategoryHolder(view);
            default:
                View view2 = ErrorReporter.inflate(parent, R.layout.badge_item, null);
                return new ImageTextHolder(this, view2);
            case 1:
                View view3 = ErrorReporter.inflate(parent, R.layout.layout_epub_chapter_item, null);
                return new ChapterViewHolder(this, view3);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Category mode reports type 1 for every row; the other modes defer to the base adapter.
        switch (viewType) {
            case 0:
                return 1;
            case 1:
            case 2:
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseVH, int position) {
        switch (viewType) {
            case 0:
                // Holders of any other type are skipped without binding.
                if (baseVH instanceof CategoryHolder) {
                    CategoryHolder holder = (CategoryHolder) baseVH;
                    CategoryItem item = (CategoryItem) ((ArrayList) items).get(position);
                    CallbackDispatcher listener = (CallbackDispatcher) this.listener;
                    int pos = selectedPosition;
                    holder.itemView.setOnClickListener(
                            new ItemClickListener(listener, pos, item, 0));
                    TextView text = holder.itemView.findViewById(R.id.text);
                    // For example, label "Fiction" with 12 books shows "Fiction (12)". INVISIBLE
                    // keeps the badge's space in the layout.
                    text.setText(item.label + " (" + item.bookCount + ")");
                    holder.itemView.findViewById(R.id.badge)
                            .setVisibility(item.showBadge ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            default:
                ImageTextHolder holder = (ImageTextHolder) baseVH;
                View root = holder.root;
                View title = holder.title;
                ShelfAdapter outer = holder.binding;
                // The badge is looked up in the adapter held by the holder's binding field.
                BratatroBadge badge = (BratatroBadge) outer.items.get(position);
                ImageView icon = holder.icon;
                ((RequestBuilder) ((RequestBuilder) Glide.with(icon.getContext()).load(badge.image().href()).centerCrop())
                        .apply(new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(icon);
                // Badges the user does not own are dimmed to 30% opacity.
                if (!badge.isOwn()) {
                    icon.setAlpha(0.3f);
                } else {
                    icon.setAlpha(1.0f);
                }
                if (position == outer.selectedPosition) {
                    title.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.INVISIBLE);
                }
                root.setOnClickListener(new BadgeClickListener(holder, 0));
                // The row's tag holds its badge.
                root.setTag(badge);
                break;
            case 1:
                ChapterViewHolder holder2 = (ChapterViewHolder) baseVH;
                ChapterEntry chapter = (ChapterEntry) items.get(position);
                View rowView = holder2.rowView;

                String imageFileName = chapter.title;
                String dataPath = chapter.cfi;
                // title serves as the parent directory and cfi as the child path. When either is
                // null or the file is missing, the thumbnail keeps whatever bitmap it already had.
                if (imageFileName != null && dataPath != null) {
                    File imageFile = new File(imageFileName, dataPath);
                    if (imageFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        holder2.thumbnail.setImageBitmap(bitmap);
                    }
                }

                int position1 = position;
                // Compares against the selectedPosition of the holder's owner adapter.
                if (position1 == holder2.owner.selectedPosition) {
                    rowView.setBackgroundResource(R.color.DarkOrange);
                } else {
                    rowView.setBackground(null);
                }

                // The row text is the chapter index number, not its title.
                holder2.titleView.setText(String.valueOf(chapter.index));
                // The row position is stored as the tag, and the holder itself handles the click.
                rowView.setTag(Integer.valueOf(position1));
                rowView.setOnClickListener(holder2);
                break;
        }
    }
}
