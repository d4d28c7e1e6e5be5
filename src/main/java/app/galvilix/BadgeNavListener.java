package app.galvilix;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.bratatro.mooreader.library.achievement.badge.BadgeDetailsActivity;

/**
 * Buttons of the badge details pager, whose swiping is off: 0 closes the screen, 1 moves to the
 * previous badge and 2 to the next, then the side labels are updated.
 */
public final class BadgeNavListener implements View.OnClickListener {
    public final BadgeDetailsActivity activity;
    public final int action;

    public BadgeNavListener(BadgeDetailsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1: {
                ViewPager2 pager = this.activity.binding.pager;
                pager.setCurrentItem(pager.getCurrentItem() - 1);
                this.activity.updateNavigationLabels();
                return;
            }
            default: {
                ViewPager2 pager = this.activity.binding.pager;
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                this.activity.updateNavigationLabels();
                return;
            }
        }
    }
}
