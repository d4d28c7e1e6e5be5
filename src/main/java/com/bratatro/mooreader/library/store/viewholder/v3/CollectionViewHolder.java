/*
 * Binds one store collection row: title, a paged set of book cells, page indicator dots, tabs and
 * a more link. bind picks a column or row layout from the row's layout string. From that choice
 * and the device type it sets how many cells each page holds and the pager height. It then
 * installs a new CellPagerAdapter, which reads columns, pageRow, restrictedMode and navigator back
 * from this holder. Indicator dots are rebuilt on each bind, one per page and tagged by index, so
 * selectIndicator can find them by tag. The more link opens a store page built from the row's more
 * id.
 */
package com.bratatro.mooreader.library.store.viewholder.v3;

import recycler.BaseViewHolder;

import app.sync.ImageStore;

import app.notification.StoreCallback;

import app.remote.ReaderUtils;

import app.store.view.BannerAutoScrollListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bratatro.mooreader.Classes.Store.StorePage;
import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.v3.BratatroPageRow;

public final class CollectionViewHolder extends BaseViewHolder implements View.OnClickListener
{
    final public Context context;
    final public StoreCallback navigator;

    final public View rootView;
    final public ViewPager viewPager;
    public final TextView titleView;
    final public TextView moreView;
    final public LinearLayout indicatorContainer;
    final public boolean adultAllowed;
    final public boolean restrictedMode;
    public final TabLayout tabLayout;
    public final BannerAutoScrollListener pageChangeListener = new BannerAutoScrollListener(this);
    public BratatroPageRow pageRow;
    public CellPagerAdapter pagerAdapter;
    public int columns = 1;

    public CollectionViewHolder(StoreCallback host, View view, boolean restrictedMode, boolean adultAllowed)
    {
        super(view);

        this.context = host.getContext();
        this.rootView = view;
        this.navigator = host;

        viewPager = ((ViewPager) view.findViewById(R.id.store_collection_pager));
        titleView = ((TextView) view.findViewById(R.id.store_collection_title));
        moreView = ((TextView) view.findViewById(R.id.store_collection_more));
        tabLayout = view.findViewById(R.id.store_collection_tabs);
        indicatorContainer = (LinearLayout) view.findViewById(R.id.store_collection_indicators);

        this.restrictedMode = restrictedMode;
        this.adultAllowed = adultAllowed;
    }

    @Override
    public void onClick(final View v)
    {
        final StorePage toChange = new StorePage();
        toChange.categoryId = pageRow.title();
        // The more id must contain an underscore: the part before the first one is the page type,
        // and the next part is the title. Example: "category_123" gives type "category" and title
        // "123"; with "a_b_c" the "c" is dropped, and an id without an underscore makes index 1
        // throw.
        toChange.pageType = pageRow.more().id().split("_")[0];
        toChange.pageTitle = pageRow.more().id().split("_")[1];
        navigator.openStorePage(toChange);
    }

    /** Marks the indicator at the given index as selected and clears the others */
    public final void selectIndicator(final int index)
    {
        String tag;
        ImageView indicatorView;

        // bind must run first, since pagerAdapter is read here; an index outside the page range
        // leaves every dot unselected.
        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            tag = "d_i_" + i;

            // Searches the whole row view, so each dot tag must be unique within it.
            indicatorView = rootView.findViewWithTag(tag);
            if (indicatorView != null)
            {
                indicatorView.setSelected(i == index);
            }
        }
    }

    public final void bind(final BratatroPageRow pageRow)
    {
        final ViewPager viewPager = this.viewPager;
        viewPager.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.moreView.setVisibility(View.VISIBLE);
        this.indicatorContainer.setVisibility(View.VISIBLE);
        this.pageRow = pageRow;

        // Any layout other than "data_column" falls back to rows; a null layout string throws
        // here.
        CollectionViewHolderV3$Type layoutType = pageRow.layout().equals("data_column") ? CollectionViewHolderV3$Type.data_column : CollectionViewHolderV3$Type.data_row;
        switch (layoutType)
        {
            case data_column:
                columns = ImageStore.getColumnCount(context);
                break;
            case data_row:
            default:
                // Row layout puts two cells per page on tablets and one on phones.
                columns = ReaderUtils.isTablet(context) ? 2 : 1;
                break;
        }

        // The pager's parent must be a RelativeLayout for this cast to hold.
        final RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        switch (layoutType)
        {
            case data_column:
                // Column pages are 340 dp tall on tablets and 270 dp on phones, converted to
                // pixels.
                layout.height = ImageStore.dpToPx(context, ReaderUtils.isTablet(context) ? 340 : 270);
                break;
            case data_row:
            default:
                if (ReaderUtils.isTablet(context))
                {
                    layout.height = ImageStore.dpToPx(context, 240);
                }
                else
                {
                    layout.height = ImageStore.dpToPx(context, 220);
                }
                break;
        }

        viewPager.setLayoutParams(layout);

        this.titleView.setText(pageRow.title());
        viewPager.setOffscreenPageLimit(1);

        this.pagerAdapter = new CellPagerAdapter(this, context, pageRow.books(), layoutType, adultAllowed);
        viewPager.setAdapter(this.pagerAdapter);
        // Removing first keeps a single registration when the same holder is bound again;
        // otherwise the ViewPager would call the listener once per add.
        viewPager.removeOnPageChangeListener(this.pageChangeListener);
        viewPager.addOnPageChangeListener(this.pageChangeListener);

        // Tabs follow the pages of the adapter just set, so this must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        this.moreView.setOnClickListener(this);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout indicatorContainer = this.indicatorContainer;
        // Clears dots from a previous bind before adding one per page.
        indicatorContainer.removeAllViews();

        ImageView indicatorView;
        View indicatorLayout;

        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            // Inflated without a parent, so the container's default params apply.
            indicatorLayout = inflater.inflate(R.layout.item_store_indicator, null);
            indicatorView = (ImageView) indicatorLayout.findViewById(R.id.store_indicator_dot);
            indicatorView.setTag("d_i_" + i);
            indicatorView.setSelected(i == 0);

            indicatorContainer.addView(indicatorLayout);
        }

        selectIndicator(0);// Select first indicator
    }
}
