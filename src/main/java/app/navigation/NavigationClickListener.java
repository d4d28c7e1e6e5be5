/*
 * Routes a click to the navigation bar by selecting one fixed tab whose id is chosen by the mode
 * given at construction.
 */
package app.navigation;

import android.view.View;

import com.bratatro.mooreader.library.store.customview.NavigationBarView;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Picks the tab id that onClick passes on: values 0 to 5 each map to their own id, and any
     * other value falls to the default case.
     */
    public final int mode;

    public final NavigationBarView bar;

    @Override
    public final void onClick(View view) {
        // Each case calls selectTab with a fixed id and true. For example, mode 3 selects 1, mode
        // 5 selects 12, and an out-of-range mode such as -1 or 6 selects 21.
        switch (mode) {
            case 0: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(20, true);
                break;
            }
            case 1: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(22, true);
                break;
            }
            case 2: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(11, true);
                break;
            }
            case 3: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(1, true);
                break;
            }
            case 4: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(2, true);
                break;
            }
            case 5: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(12, true);
                break;
            }
            default: {
                int defaultTab = NavigationBarView.DEFAULT_TAB;
                bar.selectTab(21, true);
                break;
            }
        }
    }

    /**
     * Every click acts on this same bar instance for the listener's whole life.
     */
    public NavigationClickListener(NavigationBarView navigationBarView, int mode) {
        this.mode = mode;
        this.bar = navigationBarView;
    }
}
