/*
 * Binds store page rows to RecyclerView holders. getItemViewType maps each BratatroPageRow's
 * layout string to a StoreRecyclerViewAdapterV3$Partial ordinal, onCreateViewHolder turns that
 * ordinal into an inflated layout and holder, and onBindViewHolder fills the holder according to
 * its class. The adult-cover flags reach only collection and rank holders, and only when those
 * holders are created. Collection rows are also reported to Firebase Analytics as view_item_list,
 * at most once per row id for the adapter's lifetime.
 */
package com.bratatro.mooreader.library.store.adapter;

import recycler.BaseAdapter2;
import recycler.BaseViewHolder;

import app.notification.StoreActionMapper;
import app.notification.StoreCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;
import com.bratatro.mooreader.library.store.viewholder.v3.CollectionViewHolder;
import com.bratatro.mooreader.ui.views.Component.MooStoreFlag;
import com.bratatro.mooservice.model.v3.BratatroActionCell;
import com.bratatro.mooservice.model.v3.BratatroBookCell;
import com.bratatro.mooservice.model.v3.BratatroPageRow;
import com.bratatro.mooservice.model.v3.BratatroRankCell;

import app.store.view.ActionCellAdapter;
import app.store.view.BannerHolder;
import app.store.view.BannerPagerAdapter;
import app.store.view.GridRowHolder;
import app.store.view.HorizontalRowHolder;
import app.store.view.IconRowViewHolder;
import app.store.view.RankRowHolder;

import errors.ErrorReporter;

import logging.Logger2;

import app.glide.GlideOptions;

import compat.ContextDrawableCompat;

import store.search.results.EmptyViewHolder;

import app.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class StoreRowAdapter extends BaseAdapter2 {
    public final StoreCallback clickListener;
    /**
     * Row ids already reported to analytics; rebinding the same row on scroll does not log it
     * again.
     */
    public final HashSet loggedRowIds = new HashSet();
    public boolean hideAdultCovers;
    public boolean adultOnly;
    /**
     * Each element is cast to BratatroPageRow wherever it is read.
     */
    public List rows;

    public StoreRowAdapter(StoreCallback store_listener, List store_rows, boolean hideAdultCovers, boolean adultOnly) {
        this.clickListener = store_listener;
        // The row list is stored by reference, not copied.
        this.rows = store_rows;
        this.hideAdultCovers = hideAdultCovers;
        this.adultOnly = adultOnly;
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        String rowType = ((BratatroPageRow) this.rows.get(position)).layout();
        // Exact, case-sensitive match against the constant names, which keeps valueOf from
        // throwing: "rank" gives 7, while "Rank", an unknown name or a null layout gives 0.
        for (StoreRecyclerViewAdapterV3$Partial partial : StoreRecyclerViewAdapterV3$Partial.values()) {
            if (partial.name().equals(rowType)) {
                return StoreRecyclerViewAdapterV3$Partial.valueOf(rowType).ordinal();
            }
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        BratatroPageRow row = (BratatroPageRow) this.rows.get(position);
        int i;

        if (holder instanceof BannerViewHolderV3) {
            BannerViewHolderV3 bannerHolder = (BannerViewHolderV3) holder;
            ViewPager viewPager = bannerHolder.viewPager;
            ArrayList items = bannerHolder.items;

            // The holder's list is reused, so it is emptied first or a rebind would append to the
            // previous row's items.
            items.clear();

            // A mapping failure stops the loop; actions mapped before it are still shown.
            try {
                if (row.actions() != null) {
                    for (i = 0; i < row.actions().size(); i++) {
                        items.add(StoreActionMapper.fromActionCell(row.actions().get(i)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With no items the pager keeps whatever adapter it had.
            if (items.size() != 0) {
                if (items.size() > 1) {
                    StoreActionMapper firstItem = (StoreActionMapper) items.get(0);
                    StoreActionMapper nextItem = (StoreActionMapper) ErrorReporter.getItem(items, 1);
                    StoreActionMapper lastItem = (StoreActionMapper) items.get(items.size() - 1);

                    // Runs only when item 1 is not highlighted. The first item is marked and
                    // appended, and the last item is inserted at the front. For example, [A,B,C]
                    // becomes [C,A,B,C,A].
                    if (!nextItem.highlighted) {
                        firstItem.highlighted = true;
                        items.add(firstItem);
                        items.add(0, lastItem);
                    }
                }

                // A new pager adapter is built on every bind, over the same items list.
                bannerHolder.state = new BannerPagerAdapter(bannerHolder, bannerHolder.context, items);

                viewPager.setAdapter(bannerHolder.state);
                // Removing before adding keeps the listener registered once, however often the
                // holder is rebound.
                viewPager.removeOnPageChangeListener(bannerHolder.scrollRunnable);
                viewPager.addOnPageChangeListener(bannerHolder.scrollRunnable);
                // With the wrapped list [C,A,B,C,A], index 1 is A, the first original item.
                viewPager.setCurrentItem(1, false);
            }

        } else if (holder instanceof IconRowViewHolder) {
            IconRowViewHolder iconHolder = (IconRowViewHolder) holder;
            // Only the first iconCount slots are touched; any further actions in the row are
            // ignored.
            View itemView = iconHolder.itemView;
            iconHolder.row = row;

            // actions() must be non-null here. Slots beyond the number of actions are cleared.
            for (i = 0; i < iconHolder.iconCount; i++) {
                if (row.actions().size() > i) {
                    // Icons come from the holder's iconResIds by slot index; only the title is
                    // taken from the action.
                    ImageView iconImage = (ImageView) itemView.findViewWithTag(String.format(iconHolder.iconTagFormat, Integer.valueOf(i)));
                    iconImage.setImageResource(iconHolder.iconResIds[i]);

                    TextView textView = (TextView) itemView.findViewWithTag(String.format(iconHolder.textTagFormat, Integer.valueOf(i)));
                    textView.setText(row.actions().get(i).title());
                } else {
                    ((ImageView) itemView.findViewWithTag(String.format(iconHolder.iconTagFormat, Integer.valueOf(i)))).setImageDrawable(null);
                    ((TextView) itemView.findViewWithTag(String.format(iconHolder.textTagFormat, Integer.valueOf(i)))).setText("");
                }
            }

        } else if (holder instanceof CollectionViewHolder) {
            ((CollectionViewHolder) holder).bind(row);

            String rowUniqueId = row.id();

            // The id is recorded before logging, so a row whose logging fails is not retried.
            if (!this.loggedRowIds.contains(rowUniqueId)) {
                this.loggedRowIds.add(row.id());
                List<BratatroBookCell> books = row.books();
                // The list id sent to analytics is the row id prefixed with "home_", e.g.
                // "home_42".
                String rowId = "home_" + row.id();
                String rowTitle = row.title();
                if (books != null) {
                    books.size();
                }

                Logger2.trace();
                // Logging is skipped when no FirebaseAnalytics instance is set; failures while
                // building the bundle or logging go to Logger2.error and do not stop binding.
                if (AppHelper.firebaseAnalytics != null) {
                    try {
                        Bundle bundle = AppHelper.buildBookCellListBundle(books, rowId, rowTitle);
                        AppHelper.firebaseAnalytics.logEvent("view_item_list", bundle);
                    } catch (Exception e) {
                        Logger2.error();
                    }
                }
            }

        } else if (holder instanceof HorizontalRowHolder) {
            HorizontalRowHolder rowHolder = (HorizontalRowHolder) holder;
            rowHolder.row = row;
            // Each bind gives the nested list a new ActionCellAdapter over the row's actions, with
            // 0 as its third argument where grid rows pass 1.
            rowHolder.recyclerView.setAdapter(new ActionCellAdapter(rowHolder, row.actions(), 0));
            return;

        } else if (holder instanceof RankRowHolder) {
            RankRowHolder rowHolder = (RankRowHolder) holder;
            View itemView = rowHolder.itemView;
            rowHolder.row = row;
            // ranks() must be non-null, and the item view needs views tagged "t_" and "i_" plus
            // the index for every rank, e.g. "t_0" and "i_0" for the first.
            List rankCells = row.ranks();

            for (i = 0; i < rankCells.size(); i++) {
                if (rankCells.size() != 0) {
                    BratatroRankCell rankCell = (BratatroRankCell) rankCells.get(i);

                    TextView titleView = (TextView) itemView.findViewWithTag("t_" + i);
                    titleView.setText(((BratatroRankCell) rankCells.get(i)).title());

                    ImageView coverView = (ImageView) itemView.findViewWithTag("i_" + i);

                    // The real cover loads when the cell is neither an adult cover nor adult-only,
                    // or when showTop is false and showRanks is true; otherwise the adult
                    // placeholder is shown. E.g. an adult-only cell with showTop true gets the
                    // placeholder.
                    if (!((BratatroRankCell) rankCells.get(i)).isAdultCover() && !((BratatroRankCell) rankCells.get(i)).adultOnly()
                            || !rowHolder.showTop && rowHolder.showRanks) {
                        ((RequestBuilder) ((RequestBuilder) Glide.with(rowHolder.context).load(rankCell.image()).centerCrop())
                                .apply(GlideOptions.defaultTransition())
                                .placeholder(ContextDrawableCompat.getDrawable(coverView.getContext(), R.drawable.store_cover_placeholder))).into(coverView);
                    } else {
                        coverView.setImageResource(R.drawable.store_adult_cover);
                    }

                    // The flag is found by R.id.newFlag on the whole item view, so every rank
                    // updates the same view. It is set only for ratings of 4.0 or more and is not
                    // reset here, e.g. 4.5 sets status 1 and rating 4.5, while 3.9 leaves it
                    // unchanged.
                    MooStoreFlag flag = (MooStoreFlag) itemView.findViewById(R.id.newFlag);
                    if (rankCell.getRating() != null && (rankCell.getRating().value() >= 4.0d)) {
                        flag.setStatus(1);
                        flag.setRating(rankCell.getRating().value());
                    }
                }
            }

        } else if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.row = row;

            ImageView imgBanner = bannerHolder.imageView;
            imgBanner.setVisibility(View.VISIBLE);

            // actions() must hold at least one entry; only the first is shown.
            StoreActionMapper action = StoreActionMapper.fromActionCell(row.actions().get(0));

            bannerHolder.titleView.setText(action.title);

            ((RequestBuilder) ((RequestBuilder) Glide.with(bannerHolder.context).load(action.imageUrl).centerCrop())
                    .apply(GlideOptions.defaultTransition())
                    .placeholder(ContextDrawableCompat.getDrawable(imgBanner.getContext(), R.drawable.store_cover_placeholder))).into(imgBanner);

            // The holder itself handles banner clicks.
            imgBanner.setOnClickListener(bannerHolder);

        } else if (holder instanceof GridRowHolder) {
            GridRowHolder gridHolder = (GridRowHolder) holder;
            gridHolder.row = row;
            gridHolder.recyclerView.setAdapter(new ActionCellAdapter(gridHolder, row.actions(), 1));
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int type_id) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // values()[type_id].ordinal() equals type_id for 0 to 8, so this only checks the range; a
        // larger or negative type throws ArrayIndexOutOfBoundsException.
        int layoutType = StoreRecyclerViewAdapterV3$Partial.values()[type_id].ordinal();

        // Types by constant: 1 banner_set, 2 nav_circle, 3 nav_rectangle, 4 data_row and 5
        // data_column sharing one collection layout, 6 banner, 7 rank, 8 footer built as a grid
        // holder on the nav_rectangle layout, and 0 none or anything else an empty holder.
        switch (layoutType) {
            case 1:
                View bannerView = inflater.inflate(R.layout.item_store_row_banner_pager, parent, false);
                return new BannerViewHolderV3(clickListener, bannerView);

            case 2:
                View iconView = inflater.inflate(R.layout.item_store_row_icons, parent, false);
                return new IconRowViewHolder(clickListener, iconView);

            case 3:
                View horizontalView = inflater.inflate(R.layout.nav_rectangle, parent, false);
                return new HorizontalRowHolder(clickListener, horizontalView);

            case 4:
            case 5:
                View collectionView = inflater.inflate(R.layout.item_store_row_collection, parent, false);
                return new CollectionViewHolder(clickListener, collectionView, hideAdultCovers, adultOnly);

            case 6:
                View bannerViewSingle = inflater.inflate(R.layout.item_store_row_banner, parent, false);
                return new BannerHolder(clickListener, bannerViewSingle);

            case 7:
                View rankView = inflater.inflate(R.layout.item_store_row_rank, parent, false);
                return new RankRowHolder(clickListener, rankView, hideAdultCovers, adultOnly);

            case 8:
                View gridView = inflater.inflate(R.layout.nav_rectangle, parent, false);
                return new GridRowHolder(clickListener, gridView);

            default:
                View emptyView = inflater.inflate(R.layout.item_store_row_empty, parent, false);
                return new EmptyViewHolder(emptyView);
        }
    }
}
