/*
 * Routes ViewPager2 page events to one of several unrelated screens. Every callback picks its
 * branch from the type fixed at construction and casts owner to the class that type expects, so a
 * mismatched owner fails with ClassCastException on the first event it handles. Intro types react
 * only to scrolling, the list type relays all three events, and type 4 and the default react only
 * to selection.
 */
package app.reader.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.viewpager2.widget.ViewPager2;

import app.galvilix.BadgeDetailPresenter;
import com.bratatro.mooreader.library.achievement.badge.EventBadgeDetailsActivity;
import com.bratatro.mooreader.widget.intro.IntroActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;
import app.reader4.ReaderHelper;
import shelf.ShelfAdapter;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * One callback whose behavior is chosen by type. Types 0 and 1 drive an intro progress bar, 2
 * forwards to a list of callbacks, and 4 selects a badge. Any other type refreshes event badge
 * labels on selection. Type 3, viewpager2's own fragment lifecycle step folded in here, is
 * constructed nowhere in the app and stays out (pending/left-out/app/reader/ui).
 */
public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {
    /**
     * Fixed per instance and switched on in all three callbacks. Any type without its own case, 3
     * included, is ignored on scroll and scroll-state events but casts owner to
     * EventBadgeDetailsActivity on selection.
     */
    public final int type;
    /**
     * Its class depends on type: the intro dialog or activity, a BadgeDetailPresenter, an
     * EventBadgeDetailsActivity, or, for type 2, an ArrayList whose elements must all be
     * OnPageChangeCallback instances.
     */
    public final Object owner;

    public PageChangeDispatcher(Object owner, int type) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame, so for the intro types the progress and button visibility
        // are recomputed continuously while the user drags, not only when a page settles.
        switch (this.type) {
            case 0:
                // Progress is one-based and read from getCurrentItem(), not from the scroll
                // position argument: item 0 shows 1. The button is GONE (8) only when current item + 1
                // equals the icon count, and VISIBLE (0) otherwise.
                IntroDialog introDialog = (IntroDialog) this.owner;
                ((ProgressBar) ((ReaderHelper) introDialog.binding).quaternary).setProgress(((ViewPager2) ((ReaderHelper) introDialog.binding).tertiary).getCurrentItem() + 1);
                if (((ViewPager2) ((ReaderHelper) introDialog.binding).tertiary).getCurrentItem() + 1 == ((IntroPagerAdapter) introDialog.host).iconIds.length()) {
                    ((Button) ((ReaderHelper) introDialog.binding).secondary).setVisibility(View.GONE);
                    return;
                } else {
                    ((Button) ((ReaderHelper) introDialog.binding).secondary).setVisibility(View.VISIBLE);
                    return;
                }
            case 1:
                // Same rule as type 0, counted against pagerAdapter.fragments.
                IntroActivity introActivity = (IntroActivity) this.owner;
                ((ProgressBar) introActivity.binding.quaternary).setProgress(((ViewPager2) introActivity.binding.tertiary).getCurrentItem() + 1);
                if (((ViewPager2) introActivity.binding.tertiary).getCurrentItem() + 1 == ((ArrayList) introActivity.pagerAdapter.fragments).size()) {
                    ((Button) introActivity.binding.secondary).setVisibility(View.GONE);
                    return;
                } else {
                    ((Button) introActivity.binding.secondary).setVisibility(View.VISIBLE);
                    return;
                }
            case 2:
                try {
                    // The ArrayList iterator is fail-fast: if a relayed callback adds to or
                    // removes from this same list, the next call to next() throws
                    // ConcurrentModificationException, which is rewrapped below with the original
                    // as its cause. The same rule holds in the two methods that follow.
                    Iterator it = ((ArrayList) this.owner).iterator();
                    while (it.hasNext()) {
                        ((ViewPager2.OnPageChangeCallback) it.next()).onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                return;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        switch (this.type) {
            case 0:
            case 1:
                return;
            case 2:
                try {
                    Iterator it = ((ArrayList) this.owner).iterator();
                    while (it.hasNext()) {
                        ((ViewPager2.OnPageChangeCallback) it.next()).onPageScrollStateChanged(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            default:
                return;
        }
    }

    @Override
    public final void onPageSelected(int i) {
        switch (this.type) {
            case 0:
            case 1:
                return;
            case 2:
                try {
                    Iterator it = ((ArrayList) this.owner).iterator();
                    while (it.hasNext()) {
                        ((ViewPager2.OnPageChangeCallback) it.next()).onPageSelected(i);
                    }
                    return;
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
            case 4:
                BadgeDetailPresenter badgeDetailPresenter = (BadgeDetailPresenter) this.owner;
                // The page position indexes badgeGroup() directly, and the adapter's
                // selectedPosition is set to the same position.
                badgeDetailPresenter.selectBadge(badgeDetailPresenter.model.badgeGroup().get(i));
                ShelfAdapter shelfAdapter = badgeDetailPresenter.adapter;
                shelfAdapter.selectedPosition = i;
                // Redraws every row, so the previous selection loses its highlight as well as the
                // new one gaining it. An index past the end of badgeGroup() throws before this
                // point and leaves selectedPosition unchanged.
                shelfAdapter.notifyDataSetChanged();
                return;
            default:
                ((EventBadgeDetailsActivity) this.owner).updatePageLabels();
                return;
        }
    }

    /**
     * Builds the type 2 relay with an empty list; callbacks are added by appending to owner. The
     * initial capacity of 3 only sizes the backing array, and the list grows past it.
     */
    public PageChangeDispatcher() {
        super();
        this.type = 2;
        this.owner = new ArrayList(3);
    }

    private final void ignoreScrollStateChanged(int i) {}

    private final void ignorePageSelected(int i) {}

    private final void ignoreIntroScrollStateChanged(int i) {}

    private final void ignoreIntroPageSelected(int i) {}
}
