/*
 * Backs a RecyclerView for seven kinds of list, picked once by viewType: BookItemViewModel rows
 * (0), BratatroNotification rows (1), StoreCategory tiles (2), BratatroUnlimitedItem books (3),
 * BookItemViewModel rows under a count header (4), TurnOverOption thumbnails (5) and
 * BratatroReading highlights (any other value). getItemCount, onCreateViewHolder and
 * onBindViewHolder each switch on the same viewType, so a mode's holder class, item class and
 * listener class must agree across all three. items and listener are public and set by the caller
 * before the list is shown. Only mode 4 adds an extra row, using a second row type from
 * getItemViewType.
 */
package app.background;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.Store.StoreCategory;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.library.user.TrailRecordActivity;
import com.bratatro.mooreader.ui.views.Component.MooUnlimitedBookView;
import com.bratatro.mooservice.model.v3.BratatroNotification;
import com.bratatro.mooservice.model.v3.BratatroReading;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import errors.ErrorReporter;

import app.profile.BookViewHolder;
import app.profile.TitleHolder;
import app.book.model.BookItemViewModel;
import app.notification.NotificationViewHolder;
import app.support.ReaderUtils;
import app.bookshelf5.StoreClickListener;
import app.unlimited.ui.UnlimitedBookHolder;
import store.search.results.ObservingViewHolder;
import highlights.HighlightBookViewHolder;
import thumbnail.ThumbnailHolder;
import turnover.TurnOverHandler;
import turnover.TurnOverOption;
import compat.ColorResolver;
import widget.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public final class MultiTypeAdapter extends BaseAdapter2 {
    // Selects which kind of list this adapter shows
    public final int viewType;
    /**
     * Must be set before the first layout. Modes 0, 1, 4, 5 and the default cast it to ArrayList
     * in getItemCount or bind, so another List class throws ClassCastException there, while modes
     * 2 and 3 accept any List. Elements must be the class that the mode's bind casts to.
     */
    public List items;
    /**
     * Its type follows viewType: MultiDispatch for 0 (may be null), StoreClickListener for 2,
     * TrailRecordActivity for 4, TurnOverHandler for 5.
     */
    public Object listener;

    /**
     * viewType is fixed for the adapter's life; the type argument later passed to
     * onCreateViewHolder is the separate per-row type.
     */
    public MultiTypeAdapter(int type) {
        this.viewType = type;
    }

    @Override
    public final int getItemCount() {
        // Every count comes straight from items, so a null list throws NullPointerException here;
        // only mode 4 differs from the plain size.
        int size;
        switch(this.viewType) {
            case 0:
                size = ((ArrayList)this.items).size();
                return size;
            case 1:
                return ((ArrayList)this.items).size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            case 4:
                // one extra row for the count header
                return ((ArrayList)this.items).size() + 1;
            case 5:
                return ((ArrayList)this.items).size();
            default:
                return ((ArrayList)this.items).size();
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        switch(this.viewType) {
            case 0:
                BookItemHolder holder0 = (BookItemHolder)viewHolder;
                // In this mode each position maps one-to-one to an index in items.
                BookItemViewModel model0 = (BookItemViewModel)((ArrayList)this.items).get(position);
                holder0.titleView.setText(model0.bookTitle);
                holder0.authorView.setText(model0.bookIsbn);
                holder0.cover.loadImage(model0.bookPublisher);
                // res00 is used only when the check icon is an ImageView; any other check view is
                // left as inflated.
                int res00 = holder0.checkIcon instanceof ImageView
                        ? model0.isReturned ? R.drawable.bullet_selected : R.drawable.bullet_unselected
                        : 0;
                if (!(holder0.checkIcon instanceof ImageView)) {
                } else {
                    ((ImageView)holder0.checkIcon).setImageResource(res00);
                }
                // A fresh listener is attached on every bind with this row's model and holder, so
                // a recycled holder toggles the model it currently shows.
                holder0.itemView.setOnClickListener(new DispatchClickListener(this, model0, holder0, 0));
                // The divider is optional in the layout, and it is hidden whenever it is present.
                if (holder0.divider != null) {
                    holder0.divider.setVisibility(View.GONE);
                }
                break;
            case 1:
                List notifications1 = this.items;
                // Holders of any other class are left unbound in this mode.
                if (viewHolder instanceof NotificationViewHolder) {
                    View view1 = viewHolder.itemView;
                    NotificationViewHolder holder1 = (NotificationViewHolder)viewHolder;
                    BratatroNotification notification10 = (BratatroNotification)notifications1.get(position);
                    ImageView imageView2 = holder1.deleteView;
                    ImageView imageView3 = holder1.statusIconView;
                    ImageView imageView4 = holder1.coverView;
                    ImageView imageView5 = holder1.actionIconView;
                    holder1.notification = notification10;
                    holder1.titleView.setText(notification10.title());
                    // Paragraph tags are stripped before HTML parsing so the summary gets no
                    // paragraph spacing; a null content throws NullPointerException.
                    holder1.summaryView.setText(
                            Html.fromHtml(
                                    notification10.content().replace("<p>", "").replace("</p>", "")
                            )
                    );
                    // A null notificationType throws NullPointerException in the string switch.
                    // Mapping to a number first lets several cases share the general icon:
                    // promotion gives 0, the next two literals give 1 and 2, the fourth gives 3,
                    // and both 3 and an unknown type (-1) fall to the default.
                    String notiType1 = holder1.notification.notificationType();
                    int res12 = -1;
                    switch (notiType1) {
                        case "promotion":
                            res12 = 0;
                            break;
                        case "系統通知":
                            res12 = 1;
                            break;
                        case "維護通知":
                            res12 = 2;
                            break;
                        case "管理員通知":
                            res12 = 3;
                            break;
                    }

                    switch (res12) {
                        case 0:
                            imageView5.setImageResource(R.drawable.notification_icon_promotion);
                            break;
                        case 1:
                            imageView5.setImageResource(R.drawable.notification_icon_system);
                            break;
                        case 2:
                            imageView5.setImageResource(R.drawable.notification_icon_maintain);
                            break;
                        default:
                            imageView5.setImageResource(R.drawable.notification_icon_general);
                            break;
                    }

                    // Both views are reset first because holders are recycled. The cover view then
                    // reappears only for unread notifications, and the status icon stays hidden.
                    imageView4.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    if (!holder1.notification.isRead()) {
                        imageView4.setVisibility(View.VISIBLE);
                    }
                    // The delete view is shown only when the link is non-null and non-empty.
                    if (holder1.notification.link() == null
                            || holder1.notification.link().equals("")) {
                        imageView2.setVisibility(View.GONE);
                    } else {
                        imageView2.setVisibility(View.VISIBLE);
                    }
                    // The date view shows the notification type, and the time view shows a
                    // relative form of notifiedAt.
                    holder1.dateView.setText(holder1.notification.notificationType());
                    holder1.timeView.setText(ReaderUtils.formatRelativeTime(holder1.notification.notifiedAt()));
                    // The pick views are looked up and hidden on every bind, so each row hides
                    // them regardless of earlier state.
                    view1.findViewById(R.id.img_pick).setVisibility(View.GONE);
                    view1.findViewById(R.id.bar_pick).setVisibility(View.GONE);
                }
                break;
            case 2:
                ObservingViewHolder holder2 = (ObservingViewHolder)viewHolder;
                StoreCategory category2 = (StoreCategory)this.items.get(position);
                holder2.titleView.setText(category2.categoryId);
                // Glide loads the image center-cropped with a cross-fade into the image view, and
                // a new load into the same view replaces the one a recycled row started.
                RequestBuilder request = (RequestBuilder) Glide.with(holder2.imageView.getContext())
                        .load(category2.categoryImageUrl).centerCrop();
                request
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder2.imageView);
                // The row carries a StorePage built from the category as its tag, plus the shared
                // StoreClickListener, so listener must already be set when rows bind in this mode.
                holder2.itemView.setTag(new StorePage(category2));
                holder2.itemView.setOnClickListener((StoreClickListener)this.listener);
                break;
            case 3:
                UnlimitedBookHolder holder3 = (UnlimitedBookHolder)viewHolder;
                BratatroUnlimitedItem item3 = (BratatroUnlimitedItem)this.items.get(position);
                MooUnlimitedBookView view3 = holder3.bookView;
                holder3.item = item3;
                // The favor mark reflects isFavor at bind time. The item is stored both on the
                // holder and as the mark's tag.
                int res3 = item3.isFavor() ? R.drawable.btn_recent_reading_collect_mark_on : R.drawable.btn_recent_reading_collect_mark_off;
                ImageView favoriteView3 = (ImageView)view3.findViewById(R.id.unlimited_store_box_favor_tag);
                favoriteView3.setImageResource(res3);
                // Every step of the cover chain must return non-null, or binding throws
                // NullPointerException.
                view3.setBookCoverFromURL(item3.book().cover().large().href());
                holder3.titleView.setText(item3.title());
                view3.findViewById(R.id.unlimited_store_box_favor_tag).setTag(item3);
                break;
            case 4:
                List items4 = this.items;
                // Position 0 is the TitleHolder header, so record rows read items at position - 1:
                // with 3 records, positions 1 to 3 show items 0 to 2.
                if (viewHolder instanceof BookViewHolder) {
                    BookViewHolder holder4 = (BookViewHolder)viewHolder;
                    BookItemViewModel model4 = (BookItemViewModel)items4.get(position - 1);
                    ImageView infoIcon = holder4.iconView;
                    holder4.item = model4;
                    holder4.authorView.setText(model4.bookTitle);
                    holder4.priceView.setText(model4.bookIsbn);
                    holder4.statusView.setText(model4.bookItem.publisher);
                    holder4.coverView.loadImage(model4.bookPublisher);
                    // Pre-order rows get their own icon with the tint cleared; other rows get the
                    // default icon tinted with the theme's icon_tint color. Both branches set the
                    // filter, so a recycled row does not keep the other state.
                    if (model4.isPreOrder) {
                        infoIcon.setImageResource(R.drawable.icon_account_bar_list_info_preorder);
                        infoIcon.setColorFilter(null);
                    } else {
                        infoIcon.setImageResource(R.drawable.icon_account_bar_list_info);
                        TypedValue typedValue = new TypedValue();
                        infoIcon.getContext().getTheme()
                                .resolveAttribute(R.attr.icon_tint, typedValue, true);
                        infoIcon.setColorFilter(typedValue.data);
                    }

                    // AudioBook items get one label, and every other book type gets the other.
                    String json = "AudioBook".equals(holder4.item.bookType) ? "試聽" : "試讀";
                    holder4.actionButton.setText(json);
                    // Each bound holder receives the listener as its activity, so listener must be
                    // a TrailRecordActivity in this mode.
                    holder4.activity = (TrailRecordActivity)this.listener;
                }
                if (viewHolder instanceof TitleHolder) {
                    TitleHolder t30 = (TitleHolder)viewHolder;
                    // The header counts all items, so 3 items read 共3本.
                    int count30 = items4.size();
                    t30.titleView.setText("共" + count30 + "本");
                }

                break;
            case 5:
                ThumbnailHolder holder5 = (ThumbnailHolder)viewHolder;
                TurnOverOption item5 = (TurnOverOption)((ArrayList)this.items).get(position);
                TurnOverHandler listener5 = (TurnOverHandler)this.listener;
                View v = holder5.itemView;
                // The option's resourceId is loaded through Glide rather than set on the view
                // directly.
                RequestBuilder t10 = Glide.with(v.getContext()).load(item5.resourceId);
                ImageView icon = holder5.iconView;
                t10.into(icon);
                boolean selected5 = item5.selected;
                // Selection drives both the check mark's visibility and the icon tint, and both
                // are set on every bind so recycled rows show the current state.
                holder5.checkView.setVisibility(selected5 ? View.VISIBLE : View.GONE);
                int color = ColorResolver.getColor(
                        v.getContext(),
                        selected5 ? R.color.tag_image_retrieved_tint : R.color.tag_image_spinner_tint
                );
                icon.setColorFilter(color);
                // The click listener captures the handler, the option and this bind's position.
                icon.setOnClickListener(new ItemClickListener(listener5, item5, position));
                break;
            default:
                HighlightBookViewHolder holder50 = (HighlightBookViewHolder)viewHolder;
                BratatroReading item50 = (BratatroReading)((ArrayList)this.items).get(position);
                // The cover and the click extras both use the medium cover href, so book() and
                // cover() must be non-null.
                holder50.coverView.setBookCoverFromURL(item50.book().cover().medium().href());
                String count50 = String.valueOf(item50.highlightCount());
                holder50.countView.setText(count50);
                holder50.titleView.setText(item50.book().title());
                // The reading is stored as the root view's tag. The row click passes the title,
                // book id, reading id and cover URL to the highlights screen as extras.
                holder50.rootView.setTag(item50);
                // A book's row opens its highlights (the reading's).
                holder50.rootView.setOnClickListener(row -> row.getContext().startActivity(new android.content.Intent(row.getContext(),
                        com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity.class)
                        .putExtra("bookTitle", item50.book().title()).putExtra("bookId", item50.book().id())
                        .putExtra("readingId", item50.id()).putExtra("coverUrl", item50.book().cover().medium().href())));
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        BaseViewHolder holder;
        // Rows are created by the adapter's viewType; the type argument matters only in mode 4.
        switch (this.viewType) {
            case 0:
                LayoutInflater inflater0 = LayoutInflater.from(parent.getContext());
                // The view is inflated with attachToRoot false, because RecyclerView attaches row
                // views itself. Only view references are set here; content is filled in bind.
                View view0 = inflater0.inflate(R.layout.holder_book_item, parent, false);
                BookItemHolder holder0 = new BookItemHolder(view0);
                holder0.cover = view0.findViewById(R.id.cover);
                holder0.titleView = view0.findViewById(R.id.title);
                holder0.authorView = view0.findViewById(R.id.author);
                holder0.checkIcon = view0.findViewById(R.id.check_icon);
                holder0.divider = view0.findViewById(R.id.divider);
                return holder0;
            case 1:
                View view1 = ErrorReporter.inflate(parent, R.layout.holder_notification, null);
                return new NotificationViewHolder(this, view1);
            case 2:
                View view2 = ErrorReporter.inflate(parent, R.layout.bookstore_mainpage_category, null);
                Context context2 = parent.getContext();
                ObservingViewHolder holder2 = new ObservingViewHolder(view2);
                holder2.titleView = view2.findViewById(R.id.TitleTextView);
                holder2.imageView = view2.findViewById(R.id.categoryImageView);
                context2.getFilesDir().getPath();
                view2.setOnClickListener(holder2);
                return holder2;
            case 3:
                View view3 = ErrorReporter.inflate(parent, R.layout.unlimited_subscribed_book_item, null);
                return new UnlimitedBookHolder(this, view3);
            case 4:
                // type comes from getItemViewType: 0 for the header at position 0, and 1 for every
                // record row.
                if (type != 0) {
                    View view4 = ErrorReporter.inflate(parent, R.layout.mooreader_trailing_book_item, null);
                    BookViewHolder holder4 = new BookViewHolder(view4);
                    holder = holder4;
                    holder4.authorView = view4.findViewById(2131298419);
                    holder4.priceView = view4.findViewById(2131298417);
                    holder4.statusView = view4.findViewById(2131298418);
                    holder4.coverView = view4.findViewById(2131297044);
                    Button actionButton4 = holder4.actionButton = view4.findViewById(2131296665);
                    View moreButton4 = (Button) view4.findViewById(2131296542);
                    ImageView iconView4 = holder4.iconView = view4.findViewById(2131296628);
                    // The row, its action button, the second button and the info icon all send
                    // clicks to the same BookViewHolder; the second button is not kept as a holder
                    // field.
                    view4.setOnClickListener(holder4);
                    actionButton4.setOnClickListener(holder4);
                    moreButton4.setOnClickListener(holder4);
                    iconView4.setOnClickListener(holder4);
                    // Both mode 4 branches break to the shared return at the end of the method
                    // instead of returning directly.
                    break;
                } else {
                    View view42 = ErrorReporter.inflate(parent, R.layout.mooreader_trailing_book_count, null);
                    TitleHolder titleHolder4 = new TitleHolder(view42);
                    holder = titleHolder4;
                    titleHolder4.titleView = view42.findViewById(2131298724);
                    break;
                }
            case 5:
                LayoutInflater inflater5 = LayoutInflater.from(parent.getContext());
                View view5 = inflater5.inflate(R.layout.image_spinner_item, parent, false);
                ThumbnailHolder holder5 = new ThumbnailHolder(view5);
                holder5.iconView = view5.findViewById(R.id.spinner_item);
                holder5.checkView = view5.findViewById(2131297336);
                return holder5;
            default:
                View view50 = ErrorReporter.inflate(parent, R.layout.holder_highlights, null);
                return new HighlightBookViewHolder(this, view50);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int pos) {
        int type;
        switch(this.viewType) {
            case 4:
                type = pos == 0 ? 0 : 1;
                break;
            default:
                type = super.getItemViewType(pos);
        }
        return type;
    }

    /** Rebinds every row after the items changed. */
    public final void refresh() {
        // Must run on the main thread, as RecyclerView requires for notify calls. It invalidates
        // every row, so no per-item change animation runs.
        notifyDataSetChanged();
    }
}
