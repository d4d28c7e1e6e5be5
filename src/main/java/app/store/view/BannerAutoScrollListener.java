/*
 * Handles a page change in a collection row's banner pager: it moves the page indicator and, when
 * the adapter's activeFlag is set, clears that flag and may schedule one delayed refresh of the
 * pages.
 */
package app.store.view;

import android.os.Handler;

import com.bratatro.mooreader.library.store.viewholder.v3.CollectionViewHolder;

import androidx.viewpager.widget.ViewPager;

public final class BannerAutoScrollListener implements ViewPager.OnPageChangeListener {

    public final CollectionViewHolder holder;

    public BannerAutoScrollListener(CollectionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageScrollStateChanged(int state) {}

    @Override
    public final void onPageSelected(int position) {
        holder.selectIndicator(position);
        // After the first page change, reload the pages once if placeholders were shown
        if (holder.pagerAdapter.activeFlag) {
            holder.pagerAdapter.activeFlag = false;
            Handler handler = new Handler();
            DeferredTask task = new DeferredTask(this.holder, 0);
            // The refresh is posted only if inactiveFlag is also set. It runs 600 ms later on the
            // current thread's looper and calls notifyDataSetChanged on the pager adapter.
            if (holder.pagerAdapter.inactiveFlag) {
                handler.postDelayed(task, 600);
                holder.pagerAdapter.inactiveFlag = false;
            }
        }
    }
}
