/*
 * Binds a list of museum book items into a RecyclerView, with one header row at position 0
 * followed by one row per element of items. The constructor's type picks between two fixed
 * schemes. Type 0 uses MuseumHeaderHolder plus either the compact MuseumBookHolder or the fuller
 * MuseumDetailHolder. Every other type uses HeaderViewHolder and BookViewHolder, whose clicks go
 * to SearchResultClickListener. The public fields items, layoutMode, context and presenter are set
 * from outside and read at count, view-type and bind time. Each holder keeps a reference back to
 * this adapter so its click listeners can reach context and presenter.
 */
package app.borrow;

import androidx.recyclerview.widget.RecyclerView;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.moobizmuseum.MooBizSearchMuseumActivity;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumTag;
import com.bumptech.glide.request.RequestOptions;
import logging.Logger2;

import java.util.ArrayList;

public final class MuseumAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to MooBizMuseumItem when bound. Adapter position p shows
     * element p - 1. It must be assigned before the RecyclerView asks for a count, because
     * getItemCount dereferences it.
     */
    public ArrayList items;
    /**
     * 0 selects the compact row (view type 1). Any other value selects the detailed row (view type
     * 2). getItemViewType and onBindViewHolder both read it, and they must see the same value so
     * the holder casts in the bind match the holder that was created.
     */
    public int layoutMode;
    /**
     * Used for Glide loads and for inflating tag views. In the non-zero scheme it is cast to
     * MooBizSearchMuseumActivity when a cover loads.
     */
    public Context context;
    /**
     * Not used by the adapter itself. The click listeners cast it to MuseumFragment (detail rows)
     * or MooBizSearchMuseumActivity (search rows), so it must hold the type the chosen scheme
     * expects.
     */
    public Object presenter;

    /**
     * Scheme selector fixed at construction. It is distinct from the per-row view type that
     * RecyclerView passes into onCreateViewHolder, even though that parameter has the same name.
     */
    public final int viewType;

    public MuseumAdapter(int type) {
        this.viewType = type;
    }

    @Override
    public final int getItemCount() {
        // One extra row for the header: 5 items give 6 rows, and an empty list still gives 1 row
        // holding only the header.
        switch (this.viewType) {
            case 0:
                return this.items.size() + 1;
            default:
                return this.items.size() + 1;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is always view type 0 (header). Any other position maps from layoutMode: 0
        // gives type 1, and any other value (for example 3) gives type 2.
        switch (this.viewType) {
            case 0:
                if (position == 0) return 0;
                return this.layoutMode == 0 ? 1 : 2;
            default:
                if (position == 0) return 0;
                return this.layoutMode == 0 ? 1 : 2;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        int layoutType;
        switch (this.viewType) {
            case 0:
                ArrayList list = this.items;
                if (i == 0) {
                    // Counts items, not rows: with 5 items the header shows 5, although
                    // getItemCount reports 6.
                    int size = list.size();
                    ((MuseumHeaderHolder) baseViewHolder).headerText.setText("共 " + size + " 本書");
                    return;
                } else if (this.layoutMode == 0) {
                    MuseumBookHolder museumBookHolder = (MuseumBookHolder) baseViewHolder;
                    MooBizMuseumItem museumItem = (MooBizMuseumItem) list.get(i - 1);
                    TextView textView = museumBookHolder.firstTagView;
                    TextView textView2 = museumBookHolder.extraTagCountView;
                    View linearLayout = museumBookHolder.tagContainer;
                    ImageView imageView = museumBookHolder.favoriteIcon;
                    TextView textView3 = museumBookHolder.borrowButton;
                    TextView textView4 = museumBookHolder.readButton;
                    TextView textView5 = museumBookHolder.reserveButton;
                    TextView textView6 = museumBookHolder.labelView;
                    // The cover URL loads asynchronously into the holder's cover view with default
                    // request options. Glide is tied to the adapter's context, so that context
                    // must still be valid at bind time.
                    Glide.with(museumBookHolder.adapter.context).load(museumItem.cover()).apply(new RequestOptions()).into(museumBookHolder.coverImage);
                    // If detail() or layout() yields null, the exception is caught here. The label
                    // is then hidden.
                    try {
                        String layout = museumItem.detail().layout();
                        // Maps the layout string to a label kind: pre-paginated gives 1,
                        // reflowable gives 0, audiobook gives 2. The hash code only narrows the
                        // choice and equals confirms it, so an unknown string or a hash collision
                        // falls through to -1.
                        switch (layout.hashCode()) {
                            case -1310779357:
                                if (!layout.equals("pre-paginated")) {
                                    layoutType = -1;
                                    break;
                                } else {
                                    layoutType = 1;
                                    break;
                                }
                            case -1062110533:
                                if (!layout.equals("reflowable")) {
                                    layoutType = -1;
                                    break;
                                } else {
                                    layoutType = 0;
                                    break;
                                }
                            case 188611519:
                                if (!layout.equals("audiobook")) {
                                    layoutType = -1;
                                    break;
                                } else {
                                    layoutType = 2;
                                    break;
                                }
                            default:
                                layoutType = -1;
                                break;
                        }
                        // Each known kind sets its own label text and shows the label. -1 hides
                        // it, so a recycled row never keeps the previous item's label.
                        switch (layoutType) {
                            case 0:
                                textView6.setText("流式");
                                textView6.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                textView6.setText("版式");
                                textView6.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                textView6.setText("有聲書");
                                textView6.setVisibility(View.VISIBLE);
                                break;
                            default:
                                textView6.setVisibility(View.GONE);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        textView6.setVisibility(View.GONE);
                    }
                    museumBookHolder.titleView.setText(museumItem.bookTitle());
                    museumBookHolder.authorView.setText(museumItem.author());
                    // Each clickable view gets its own listener carrying the holder, this item and
                    // a distinct action code from 0 to 4. The item is captured per bind, so a
                    // recycled holder always acts on its current item.
                    museumBookHolder.itemContainer.setOnClickListener(new MuseumItemClickListener2(museumBookHolder, museumItem, 0));
                    museumBookHolder.borrowButton.setOnClickListener(new MuseumItemClickListener2(museumBookHolder, museumItem, 1));
                    museumBookHolder.reserveButton.setOnClickListener(new MuseumItemClickListener2(museumBookHolder, museumItem, 2));
                    museumBookHolder.favoriteIcon.setOnClickListener(new MuseumItemClickListener2(museumBookHolder, museumItem, 3));
                    museumBookHolder.readButton.setOnClickListener(new MuseumItemClickListener2(museumBookHolder, museumItem, 4));
                    // All three buttons are hidden first because holders are reused. The chain
                    // below then shows at most one, in priority order: borrowing shows the read
                    // button, reserving shows cancel-reservation, borrowable shows borrow, and
                    // anything else shows reserve. An item that is both borrowing and reserving
                    // shows only the read button.
                    textView3.setVisibility(View.GONE);
                    textView4.setVisibility(View.GONE);
                    textView5.setVisibility(View.GONE);
                    if (museumItem.isUserBorrowing()) {
                        // Uses item.layout(), not detail().layout() as the label does. If that
                        // call throws, only the text update is skipped: the button keeps whatever
                        // text it had and is still made visible.
                        try {
                            if ("audiobook".equals(museumItem.layout())) {
                                textView4.setText("聆聽");
                            } else {
                                textView4.setText("閱讀");
                            }
                        } catch (Exception e2) {
                            e2.toString();
                            Logger2.log();
                        }
                        textView4.setVisibility(View.VISIBLE);
                    } else if (museumItem.isUserReserving()) {
                        textView5.setText("取消預約");
                        textView5.setVisibility(View.VISIBLE);
                    } else if (museumItem.canBorrow()) {
                        textView3.setVisibility(View.VISIBLE);
                    } else {
                        textView5.setText("預約");
                        textView5.setVisibility(View.VISIBLE);
                    }
                    // The drawable is set on every bind, so a recycled favourite icon always
                    // reflects the current item's collected state.
                    if (museumItem.isUserCollected()) {
                        imageView.setImageResource(R.drawable.ico_favorited);
                    } else {
                        imageView.setImageResource(R.drawable.ico_favorite);
                    }
                    // Tag summary. With no tags the whole tag row is hidden and the bind ends
                    // here.
                    if (museumItem.tags().size() == 0) {
                        linearLayout.setVisibility(View.GONE);
                        return;
                    } else if (museumItem.tags().size() == 1) {
                        linearLayout.setVisibility(View.VISIBLE);
                        textView.setText(museumItem.tags().get(0).name());
                        textView2.setVisibility(View.GONE);
                        return;
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        textView.setText(museumItem.tags().get(0).name());
                        textView2.setText("+" + (museumItem.tags().size() - 1));
                        textView2.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    // Detailed row (layoutMode not 0). Cover, label, buttons and favourite icon
                    // follow the same rules as the compact row. Its clicks go to
                    // MuseumDetailClickListener, whose action codes 0 to 4 call the MuseumFragment
                    // presenter.
                    MuseumDetailHolder museumDetailHolder = (MuseumDetailHolder) baseViewHolder;
                    MooBizMuseumItem museumItem2 = (MooBizMuseumItem) list.get(i - 1);
                    View linearLayout2 = museumDetailHolder.ratingContainer;
                    ViewGroup linearLayout3 = museumDetailHolder.tagContainer;
                    ImageView imageView2 = museumDetailHolder.favoriteIcon;
                    TextView textView7 = museumDetailHolder.borrowButton;
                    TextView textView8 = museumDetailHolder.readButton;
                    TextView textView9 = museumDetailHolder.reserveButton;
                    TextView textView10 = museumDetailHolder.labelView;
                    MuseumAdapter adapter = museumDetailHolder.adapter;
                    Glide.with(adapter.context).load(museumItem2.cover()).apply(new RequestOptions()).into(museumDetailHolder.coverImage);
                    // Same layout-to-label mapping as the compact row: unknown values, or a
                    // missing detail, hide the label.
                    try {
                        String layout2 = museumItem2.detail().layout();
                        switch (layout2.hashCode()) {
                            case -1310779357:
                                if (!layout2.equals("pre-paginated")) {
                                    layoutType = -1;
                                    break;
                                } else {
                                    layoutType = 1;
                                    break;
                                }
                            case -1062110533:
                                if (!layout2.equals("reflowable")) {
                                    layoutType = -1;
                                    break;
                                } else {
                                    layoutType = 0;
                                    break;
                                }
                            case 188611519:
                                if (!layout2.equals("audiobook")) {
                                    layoutType = -1;
                                    break;
                                } else {
                                    layoutType = 2;
                                    break;
                                }
                            default:
                                layoutType = -1;
                                break;
                        }
                        switch (layoutType) {
                            case 0:
                                textView10.setText("流式");
                                textView10.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                textView10.setText("版式");
                                textView10.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                textView10.setText("有聲書");
                                textView10.setVisibility(View.VISIBLE);
                                break;
                            default:
                                textView10.setVisibility(View.GONE);
                                break;
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        textView10.setVisibility(View.GONE);
                    }
                    museumDetailHolder.titleView.setText(museumItem2.bookTitle());
                    museumDetailHolder.authorView.setText(museumItem2.author());
                    museumDetailHolder.itemContainer.setOnClickListener(new MuseumDetailClickListener(museumDetailHolder, museumItem2, 0));
                    museumDetailHolder.borrowButton.setOnClickListener(new MuseumDetailClickListener(museumDetailHolder, museumItem2, 1));
                    museumDetailHolder.reserveButton.setOnClickListener(new MuseumDetailClickListener(museumDetailHolder, museumItem2, 2));
                    museumDetailHolder.favoriteIcon.setOnClickListener(new MuseumDetailClickListener(museumDetailHolder, museumItem2, 3));
                    museumDetailHolder.readButton.setOnClickListener(new MuseumDetailClickListener(museumDetailHolder, museumItem2, 4));
                    textView7.setVisibility(View.GONE);
                    textView8.setVisibility(View.GONE);
                    textView9.setVisibility(View.GONE);
                    if (museumItem2.isUserBorrowing()) {
                        try {
                            if ("audiobook".equals(museumItem2.layout())) {
                                textView8.setText("聆聽");
                            } else {
                                textView8.setText("閱讀");
                            }
                        } catch (Exception e4) {
                            e4.toString();
                            Logger2.log();
                        }
                        textView8.setVisibility(View.VISIBLE);
                    } else if (museumItem2.isUserReserving()) {
                        textView9.setText("取消預約");
                        textView9.setVisibility(View.VISIBLE);
                    } else if (museumItem2.canBorrow()) {
                        textView7.setVisibility(View.VISIBLE);
                    } else {
                        textView9.setText("預約");
                        textView9.setVisibility(View.VISIBLE);
                    }
                    if (museumItem2.isUserCollected()) {
                        imageView2.setImageResource(R.drawable.ico_favorited);
                    } else {
                        imageView2.setImageResource(R.drawable.ico_favorite);
                    }
                    // The detailed row lists every tag instead of the first tag plus a count, so
                    // the two summary views are hidden.
                    museumDetailHolder.firstTagView.setVisibility(View.GONE);
                    museumDetailHolder.extraTagCountView.setVisibility(View.GONE);
                    // Clearing first is required because the holder is recycled. Without it, each
                    // bind would append this item's tags after the previous item's tags.
                    linearLayout3.removeAllViews();
                    for (MooBizMuseumTag mooBizMuseumTag : museumItem2.tags()) {
                        // The tag view is inflated without a parent, so its layout params are set
                        // by hand below before it is added to the container.
                        View findViewById = LayoutInflater.from(adapter.context).inflate(R.layout.museum_tag_item, null);
                        TextView textView11 = (TextView) findViewById.findViewById(R.id.tag_text_view);
                        textView11.setText(mooBizMuseumTag.name());
                        textView11.setSingleLine(true);
                        textView11.setEllipsize(TextUtils.TruncateAt.END);
                        // Each tag wraps its content with an 8-pixel left margin. Long names stay
                        // on one line and end in an ellipsis.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(8, 0, 0, 0);
                        textView11.setLayoutParams(layoutParams);
                        linearLayout3.addView(findViewById);
                    }
                    try {
                        // The rating shows only at 4.0 or above: 4.0 shows the container, 3.9
                        // hides it. A missing detail is caught and hides the container.
                        if (museumItem2.detail().rating() >= 4.0d) {
                            museumDetailHolder.ratingView.setText(String.valueOf(museumItem2.detail().rating()));
                            linearLayout2.setVisibility(View.VISIBLE);
                            return;
                        }
                        linearLayout2.setVisibility(View.GONE);
                        return;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        linearLayout2.setVisibility(View.GONE);
                        return;
                    }
                }
            // Search-result scheme. It uses HeaderViewHolder and BookViewHolder, and its clicks go
            // to SearchResultClickListener.
            default:
                ArrayList list2 = this.items;
                if (i == 0) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) baseViewHolder;
                    int size2 = list2.size();
                    TextView textView12 = headerViewHolder.headerText;
                    textView12.setText("共有" + size2 + "本書");
                    // The count text is written, but the header view is set to GONE. Position 0
                    // still takes a row while showing nothing.
                    textView12.setVisibility(View.GONE);
                    return;
                }
                BookViewHolder bookViewHolder = (BookViewHolder) baseViewHolder;
                MooBizMuseumItem museumItem3 = (MooBizMuseumItem) list2.get(i - 1);
                // context must be a MooBizSearchMuseumActivity here, or the cast throws before the
                // cover loads.
                Glide.with((MooBizSearchMuseumActivity) bookViewHolder.adapter.context).load(museumItem3.cover()).apply(new RequestOptions()).into(bookViewHolder.cover);
                bookViewHolder.title.setText(museumItem3.bookTitle());
                bookViewHolder.author.setText(museumItem3.author());
                // The description is parsed as HTML, so markup in it is rendered as styled text
                // rather than shown literally.
                bookViewHolder.stateText.setText(Html.fromHtml(museumItem3.description()));
                // The action codes match SearchResultClickListener: statusLayout 0 opens details,
                // dateText 1 borrows, countText 2 reserves or cancels, icon 3 toggles the
                // collection, and priceText 4 opens or downloads.
                bookViewHolder.statusLayout.setOnClickListener(new SearchResultClickListener(bookViewHolder, museumItem3, 0));
                View view = bookViewHolder.dateText;
                view.setOnClickListener(new SearchResultClickListener(bookViewHolder, museumItem3, 1));
                TextView textView13 = bookViewHolder.countText;
                textView13.setOnClickListener(new SearchResultClickListener(bookViewHolder, museumItem3, 2));
                ImageView imageView3 = bookViewHolder.icon;
                imageView3.setOnClickListener(new SearchResultClickListener(bookViewHolder, museumItem3, 3));
                View view2 = bookViewHolder.priceText;
                view2.setOnClickListener(new SearchResultClickListener(bookViewHolder, museumItem3, 4));
                // Same reset-then-choose rule as the other rows. Here priceText stands for read,
                // dateText for borrow, and countText for reserve or cancel.
                view.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                textView13.setVisibility(View.GONE);
                if (museumItem3.isUserBorrowing()) {
                    view2.setVisibility(View.VISIBLE);
                } else if (museumItem3.isUserReserving()) {
                    textView13.setText("取消預約");
                    textView13.setVisibility(View.VISIBLE);
                } else if (museumItem3.canBorrow()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    textView13.setText("預約");
                    textView13.setVisibility(View.VISIBLE);
                }
                if (museumItem3.isUserCollected()) {
                    imageView3.setImageResource(R.drawable.ico_favorited);
                } else {
                    imageView3.setImageResource(R.drawable.ico_favorite);
                }
                // These two areas are hidden on every bind, so search rows never show them.
                bookViewHolder.actionLayout.setVisibility(View.GONE);
                bookViewHolder.extraLayout.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder museumHeaderHolder;
        switch (this.viewType) {
            case 0:
                Logger2.log();
                LayoutInflater layoutInflaterFrom = LayoutInflater.from(viewGroup.getContext());
                if (viewType == 0) {
                    View viewInflate = layoutInflaterFrom.inflate(R.layout.museum_header_row, null);
                    MuseumHeaderHolder headerHolder = new MuseumHeaderHolder(viewInflate);
                    museumHeaderHolder = headerHolder;
                    headerHolder.headerText = (TextView) viewInflate.findViewById(R.id.books_count_text_view);
                } else if (viewType != 1) {
                    museumHeaderHolder = null;
                    if (viewType == 2) {
                        museumHeaderHolder = new MuseumDetailHolder(this, layoutInflaterFrom.inflate(R.layout.museum_item_layout, null));
                    }
                } else {
                    // Type 1 is created only through this branch, after the header and non-1 cases
                    // are handled above.
                    museumHeaderHolder = new MuseumBookHolder(this, layoutInflaterFrom.inflate(R.layout.museum_item_row, null));
                }
                return museumHeaderHolder;

            default:
                Logger2.log();
                LayoutInflater layoutInflaterFrom2 = LayoutInflater.from(viewGroup.getContext());
                if (viewType == 0) {
                    View viewInflate2 = layoutInflaterFrom2.inflate(R.layout.museum_header_row, null);
                    HeaderViewHolder searchHeaderHolder = new HeaderViewHolder(viewInflate2);
                    museumHeaderHolder = searchHeaderHolder;
                    searchHeaderHolder.headerText = (TextView) viewInflate2.findViewById(R.id.books_count_text_view);
                } else if (viewType != 1) {
                    museumHeaderHolder = null;
                    if (viewType == 2) {
                        museumHeaderHolder = new BookViewHolder(this, layoutInflaterFrom2.inflate(R.layout.museum_item_layout, null));
                    }
                } else {
                    museumHeaderHolder = new BookViewHolder(this, layoutInflaterFrom2.inflate(R.layout.museum_item_row, null));
                }
                return museumHeaderHolder;
        }
    }
}
