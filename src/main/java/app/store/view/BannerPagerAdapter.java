/*
 * Supplies one ImageView per banner to a ViewPager, and the view it creates is also the key
 * object, which destroyItem removes and isViewFromObject compares by identity. Each view either
 * loads its StoreActionMapper's imageUrl through Glide or shows a placeholder resource, depending
 * on startIndex, loadImages and the device type.
 */
package app.store.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;

import compat.ContextDrawableCompat;
import app.glide.GlideOptions;
import ui.pager.ViewPagerAdapter;
import app.notification.StoreActionMapper;
import app.remote.ReaderUtils;
import widget.ItemClickListener;

import java.util.ArrayList;

public final class BannerPagerAdapter extends ViewPagerAdapter {

    public final BannerViewHolderV3 holder;
    public final Context context;
    public final ArrayList items;

    /**
     * The start page index is 1 by default and 0 when there is only one banner, because index 1
     * would not exist then.
     */
    public int startIndex;
    public Boolean placeholderShown;
    public Boolean loadImages;

    public BannerPagerAdapter(BannerViewHolderV3 bannerHolderV3, Context context, ArrayList items) {
        super();
        holder = bannerHolderV3;
        startIndex = 1;
        loadImages = true;
        placeholderShown = false;
        this.context = context;
        this.items = items;
        if (items.size() == 1) {
            startIndex = 0;
        }
    }

    @Override
    public final void destroyItem(ViewPager view, Object object) {
        view.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object instantiateItem(ViewPager view, int position) {
        // Items must be StoreActionMapper instances; any other type fails on this cast.
        StoreActionMapper banner = (StoreActionMapper) items.get(position);

        ImageView imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Each page gets its own listener, which carries that page's position and this adapter.
        imageView.setOnClickListener(new ItemClickListener(position, this, 4));

        // On phones only the start page loads right away; the others show a placeholder until reloaded
        if (position == startIndex || !loadImages || ReaderUtils.isTablet(context)) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(banner.imageUrl).centerCrop()).apply(GlideOptions.defaults())
                    .placeholder(ContextDrawableCompat.getDrawable(imageView.getContext(), 2131231209))).into(imageView);
        } else {
            // Records that at least one page is showing only the placeholder.
            placeholderShown = true;
            imageView.setImageResource(2131231209);
        }
        view.addView(imageView);
        return imageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
