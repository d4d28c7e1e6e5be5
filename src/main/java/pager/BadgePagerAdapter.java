/*
 * Pages the badges of one of two owner screens, and kind decides both which owner type the list is
 * read from and which fragment each page gets. Both the page count and each page read the owner's
 * current list through badges(), so they follow whatever that list holds when the pager asks.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.galvilix.BadgeDetailFragment;
import app.galvilix.BadgeGroupFragment;

import com.bratatro.mooreader.library.achievement.badge.BadgeDetailsActivity;
import com.bratatro.mooreader.library.achievement.badge.EventBadgeDetailsActivity;
import com.bratatro.mooservice.model.v3.BratatroBadge;

import java.util.List;

/**
 * One page per badge of the owning screen's list. Kind 1 pages BadgeDetailsActivity's badges as
 * group detail pages; kind 3 pages EventBadgeDetailsActivity's badges as single badge pages.
 */
public final class BadgePagerAdapter extends FragmentStateAdapter {
    public final Object owner;
    public final Object host;
    /**
     * Only the value 1 is tested. Any other kind is treated as the event screen, so the owner must
     * then be an EventBadgeDetailsActivity or the cast fails.
     */
    public final int kind;

    public BadgePagerAdapter(FragmentActivity activity, Object owner, Object host, int kind) {
        super(activity);
        this.owner = owner;
        this.host = host;
        this.kind = kind;
    }

    public final List badges() {
        // The owner is cast on every call rather than once, so each count or page lookup goes to
        // the owner's current list.
        return this.kind == 1 ? ((BadgeDetailsActivity) this.owner).badges : ((EventBadgeDetailsActivity) this.owner).badges;
    }

    @Override
    public int getItemCount() {
        return badges().size();
    }

    @Override
    public Fragment createFragment(int position) {
        // The pager asks only for positions 0 to getItemCount() - 1, so the position indexes the
        // same list that gave the count.
        BratatroBadge badge = (BratatroBadge) badges().get(position);
        if (this.kind == 1) {
            BadgeGroupFragment page = new BadgeGroupFragment();
            // Each call builds a new page and sets the badge on its field directly.
            page.badge = badge;
            return page;
        }
        BadgeDetailFragment page = new BadgeDetailFragment();
        page.badge = badge;
        return page;
    }
}
