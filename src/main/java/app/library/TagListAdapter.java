/*
 * Drives one RecyclerView list in one of three modes fixed by the viewType field. Mode 0 lists
 * tags with an optional trailing footer row, mode 1 shows highlight cards, and any other value
 * shows book search results with an optional leading header row. The loosely typed context,
 * listener and items fields are cast differently in each mode, so the constructor and caller must
 * supply matching objects. Row counting, row typing, holder creation and binding must all agree on
 * where the extra row sits.
 */
package app.library;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.model.BookDetails;
import app.support.ReaderUtils;
import app.wishlist.WishlistResultHandler;
import app.wishlist.WishlistViewHolder;

import com.bratatro.mooservice.model.v3.BratatroHighlight;

import app.chart.BarValueFormatterBase;

import E3.SearchQuery;

import compat.ColorResolver;

import highlights.ActionClickListener;
import highlights.HighlightCardViewHolder;

import errors.ErrorReporter;

import store.search.results.BookItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class TagListAdapter extends BaseAdapter2 {
    /**
     * Row data whose element type depends on the mode: TagVO in mode 0, BratatroHighlight in mode
     * 1, BookDetails otherwise.
     */
    public List items;
    /**
     * Mode selector, distinct from the per-row view type RecyclerView passes into
     * onCreateViewHolder.
     */
    public final int viewType;
    /**
     * In mode 0 and the default mode it adds one extra row. In mode 1 it instead controls which
     * card buttons are visible.
     */
    public boolean hasFooter;
    /**
     * A Context in mode 1, the collection id String in mode 0, and a WishlistResultHandler in the
     * default mode.
     */
    public Object context;
    /**
     * A BarValueFormatterBase click target in mode 0 and a SearchQuery in the default mode.
     */
    public Object listener;

    public TagListAdapter(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Builds a highlight-card adapter. Here hasFooter toggles card buttons rather than adding a
     * row.
     */
    public TagListAdapter(Context context, ArrayList items, boolean hasFooter) {
        this.viewType = 1;
        this.context = context;
        this.items = items;
        this.hasFooter = hasFooter;
    }

    @Override
    public final int getItemCount() {
        switch (viewType) {
            case 0:
                // With 5 tags and a footer, the list has 6 rows.
                return this.hasFooter ? this.items.size() + 1 : this.items.size();
            case 1:
                // Mode 1 never adds an extra row.
                return this.items.size();
            default:
                return this.hasFooter ? this.items.size() + 1 : this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (viewType) {
            case 0:
                // Only the row just past the last item is the footer. With 5 items, positions 0 to
                // 4 get type 0 and position 5 gets type 1.
                return this.hasFooter && position == items.size() ? 1 : 0;
            case 2:
                // This mode reverses the placement: position 0 is the header, type 0, when
                // hasFooter is set, and every other row is type 1.
                return this.hasFooter && position == 0 ? 0 : 1;
            default:
                // Mode 1 and any mode value other than 0 and 2 use the base class's view type.
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (this.viewType) {
            case 0: {
                BarValueFormatterBase tagListener = (BarValueFormatterBase) listener;
                // Tag rows and the footer are told apart by holder class, matching the view type
                // chosen in onCreateViewHolder.
                if (holder instanceof TagViewHolder2) {
                    TagViewHolder2 vh = (TagViewHolder2) holder;
                    TagVO item = (TagVO) items.get(position);
                    vh.nameView.setText(item.tagName);
                    vh.countView.setText(String.valueOf(item.count));
                    // The click listener captures this row's position and TagVO.
                    vh.itemView.setOnClickListener(new DispatchClickListener(tagListener, position, item));
                } else if (holder instanceof TagViewHolder) {
                    TagViewHolder vh = (TagViewHolder) holder;
                    String collectId = (String) context;

                    boolean isEmpty = this.items.isEmpty();
                    View itemView = vh.itemView;
                    // The remove control shows only when the tag list is empty.
                    vh.removeView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    // The title is a formatted resource string with the collection id inserted.
                    vh.titleView.setText(itemView.getContext().getString(2131820589, collectId));
                    itemView.setOnClickListener(new DispatchClickListener(0, tagListener, collectId));
                }
                break;
            }
            case 1: {
                HighlightCardViewHolder vh3 = (HighlightCardViewHolder)holder;
                BratatroHighlight highlight = (BratatroHighlight) this.items.get(position);

                ImageView itemOpenBook = vh3.openButton;
                ImageView itemDelete = vh3.deleteButton;
                ImageView itemAnnotation = vh3.annotationButton;
                ImageView itemShare = vh3.shareButton;
                TextView itemText2 = vh3.pageView;
                TextView itemNote = vh3.noteView;
                TextView itemBook = vh3.titleView;
                ImageView itemIcon = vh3.colorIcon;
                ImageView itemAddCollect = vh3.actionButton;
                TagListAdapter owner = vh3.owner;
                // A failure while fetching the book title is printed and swallowed, leaving the
                // title view as the recycled holder last set it.
                try {
                    String title = highlight.getBook().title();
                    if (title != null && !title.equals("")) {
                        itemBook.setText(title);
                        itemBook.setVisibility(View.VISIBLE);
                    } else {
                        itemBook.setVisibility(View.GONE);
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
                // The range title gets the same handling and is shown in the note view.
                try {
                    String title = highlight.getRange().title();
                    if (title != null && !title.equals("")) {
                        itemNote.setText(title);
                        itemNote.setVisibility(View.VISIBLE);
                    } else {
                        itemNote.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                vh3.dateView.setText(ReaderUtils.getRelativeTimeOrDefault(highlight.highlightedAt()));
                vh3.sourceView.setText(highlight.getRange().content());
                // The literal text "null" is treated like a missing annotation, as is an empty
                // string.
                if (highlight.annotation() == null || highlight.annotation().equals("null") || highlight.annotation().length() == 0) {
                    itemText2.setVisibility(View.GONE);
                } else {
                    itemText2.setText(highlight.annotation());
                    itemText2.setVisibility(View.VISIBLE);
                }

                String href = highlight.getBook().cover().medium().href();
                vh3.coverImage.loadImage(href);

                // All five buttons share one listener class. The trailing number, 0 to 4, is the
                // only thing telling the listener which button fired.
                itemShare.setOnClickListener(new ActionClickListener(vh3, highlight, 0));

                itemAnnotation.setOnClickListener(new ActionClickListener(vh3, highlight, 1));

                itemDelete.setOnClickListener(new ActionClickListener(vh3, highlight, 2));

                itemOpenBook.setOnClickListener(new ActionClickListener(vh3, highlight, 3));
                //addCollectClick
                itemAddCollect.setOnClickListener(new ActionClickListener(vh3, highlight, 4));

                ImageView imageView5 = itemAddCollect;
                String str = highlight.collectId();
                // A non-null collectId switches the add-collect button to a different icon and a
                // fixed color. Otherwise the color comes from a theme attribute resolved against
                // owner's context.
                if (str != null) {
                    imageView5.setImageResource(2131231371);
                    imageView5.setColorFilter(ColorResolver.getColor((Context) owner.context, 2131099921));
                } else {
                    imageView5.setImageResource(2131231370);
                    TypedValue typedValue = new TypedValue();
                    ((Context) owner.context).getTheme().resolveAttribute(2130772205, typedValue, true);
                    imageView5.setColorFilter(typedValue.data);
                }
                // owner.context is cast to Context, as the highlight constructor stores it.
                Context context = (Context) owner.context;
                boolean res = owner.hasFooter;
                // When hasFooter is true, the four action buttons show and add-collect is hidden.
                // When it is false, only add-collect shows.
                if (res) {
                    itemShare.setVisibility(View.VISIBLE);
                    itemAnnotation.setVisibility(View.VISIBLE);
                    itemDelete.setVisibility(View.VISIBLE);
                    itemOpenBook.setVisibility(View.VISIBLE);
                    itemAddCollect.setVisibility(View.GONE);
                } else {
                    itemShare.setVisibility(View.GONE);
                    itemAnnotation.setVisibility(View.GONE);
                    itemDelete.setVisibility(View.GONE);
                    itemOpenBook.setVisibility(View.GONE);
                    itemAddCollect.setVisibility(View.VISIBLE);
                }
                ImageView itemIcon2 = itemIcon;
                // Red, Green, Purple and Blue each map to their own color resource. Every other
                // color value falls back to one default.
                switch (highlight.color()) {
                    case Red:
                        itemIcon2.setColorFilter(ColorResolver.getColor(context, 2131099841));
                        break;
                    case Green:
                        itemIcon2.setColorFilter(ColorResolver.getColor(context, 2131099838));
                        break;
                    case Purple:
                        itemIcon2.setColorFilter(ColorResolver.getColor(context, 2131099840));
                        break;
                    case Blue:
                        itemIcon2.setColorFilter(ColorResolver.getColor(context, 2131099837));
                        break;
                    default:
                        itemIcon2.setColorFilter(ColorResolver.getColor(context, 2131099842));
                        break;
                }
                break;
            }
            default: {
                if (holder instanceof BookItemViewHolder) {
                    // With a header row, adapter positions are shifted by one, so position 3 reads
                    // items[2]. The unshifted position is still passed to bindItem.
                    int itemIndex = hasFooter ? position - 1 : position;
                    WishlistResultHandler wishlistResultHandler = (WishlistResultHandler) this.context;
                    boolean bl3 = true;
                    boolean bl4 = false;
                    BookDetails item = (BookDetails) this.items.get(itemIndex);
                    ((BookItemViewHolder) holder).bindItem(position, item, wishlistResultHandler, bl3, bl4);
                }
                // The header row shows the text of the SearchQuery held in listener.
                if (holder instanceof WishlistViewHolder) {
                    WishlistViewHolder vh4 = (WishlistViewHolder) holder;
                    SearchQuery item = (SearchQuery) this.listener;
                    vh4.titleView.setText(item.text);
                }
            }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0:
                BaseViewHolder vh;
                // View type 1, the footer, gets the TagViewHolder layout, and every other type
                // gets a tag row.
                if (viewType == 1) {
                    View view = ErrorReporter.inflate(parent, 2131493426, null);
                    TagViewHolder tagViewHolder = new TagViewHolder(view);
                    vh = tagViewHolder;
                    tagViewHolder.titleView = (TextView) view.findViewById(2131298821);
                    tagViewHolder.removeView = view.findViewById(2131298939);
                } else {
                    View view = ErrorReporter.inflate(parent, 2131493433, null);
                    TagViewHolder2 vh2 = new TagViewHolder2(view);
                    vh = vh2;
                    vh2.nameView = (TextView) view.findViewById(2131298900);
                    vh2.countView = (TextView) view.findViewById(2131298899);
                }
                return vh;
            case 1:
                View view = ErrorReporter.inflate(parent, 2131493277, null);
                return new HighlightCardViewHolder(this, view);
            default:
                View itemView;
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                BaseViewHolder baseViewHolder;
                // Any nonzero view type becomes a book row, and type 0 is the header.
                if (viewType != 0) {
                    itemView = layoutInflater.inflate(2131493280, parent, false);
                    baseViewHolder = new BookItemViewHolder(itemView);
                } else {
                    itemView = layoutInflater.inflate(2131493265, parent, false);
                    WishlistViewHolder wishlistViewHolder = new WishlistViewHolder(itemView);
                    baseViewHolder = wishlistViewHolder;
                    wishlistViewHolder.titleView = (TextView) itemView.findViewById(2131298740);
                }
                return baseViewHolder;
        }
    }
}
