/*
 * Drives the event badge details screen: it steps that activity's ViewPager2 forward or back, or
 * closes the activity, depending on the action code fixed at construction. One instance is created
 * per button.
 */
package app.galvilix;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.bratatro.mooreader.library.achievement.badge.EventBadgeDetailsActivity;

/*Event Badge Details Activity, next, previous and done button listener*/
public final class EventBadgeNavListener
        implements View.OnClickListener {

    public final int action;
    public final EventBadgeDetailsActivity activity;

    public EventBadgeNavListener(EventBadgeDetailsActivity event, int button) {
        this.action = button;
        this.activity = event;
    }

    // action 0 - next
    // action 1 - prev
    // default - finished
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                try {
                    ViewPager2 container = this.activity.binding.pager;
                    // ViewPager2 clamps the target to the adapter's range, so pressing next on the
                    // last page stays there. The catch only logs failures, such as a null binding.
                    container.setCurrentItem(container.getCurrentItem() + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    ViewPager2 container = this.activity.binding.pager;
                    container.setCurrentItem(container.getCurrentItem() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Every action code other than 0 and 1 closes the activity.
                this.activity.finish();
                break;
        }
    }
}
