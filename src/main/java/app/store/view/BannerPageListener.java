/*
 * Keeps a looping banner pager in step with its auto-scroll timer. onPageScrolled records the
 * current page, the idle state uses that record to decide whether to jump, and each page selection
 * restarts auto scroll.
 */
package app.store.view;

import com.bratatro.mooreader.library.store.viewholder.v3.BannerViewHolderV3;

import androidx.viewpager.widget.ViewPager;

public final class BannerPageListener implements ViewPager.OnPageChangeListener {

    public final BannerViewHolderV3 holder;
    public int currentPage;

    public BannerPageListener(BannerViewHolderV3 holder) {
        this.holder = holder;
        currentPage = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (state) {
            // State 1 is ViewPager.SCROLL_STATE_DRAGGING: a user drag stops the timer until the
            // next page selection restarts it.
            case 1:
                if (holder.timer != null) holder.timer.cancel();
                return;
            // State 0 is SCROLL_STATE_IDLE. With five items, coming to rest on page 0 moves to
            // page 3, and coming to rest on page 4 moves to page 1, without animation.
            case 0:
                // Jump silently from the edge copies to the real first/last banner
                if (this.currentPage == 0) {
                    holder.viewPager.setCurrentItem(holder.items.size() - 2, false);
                    return;
                } else if (this.currentPage == holder.items.size() - 1) {
                    holder.viewPager.setCurrentItem(1, false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        holder.startAutoScroll();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
    }
}
