package ui.pager;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import popup.ListPopup;
import popup.ListPopupAdapter;

/**
 * Forwards data set changes to the host chosen by kind: 0 ViewPager, 1 ListPopupAdapter, 2
 * ListPopup, any other TabLayout.
 */
final public class PagerDataSetObserver extends DataSetObserver {
    public final int kind;
    public final Object host;

    public PagerDataSetObserver(Object host, final int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0 ->  {
                ((ViewPager) this.host).f();
            }
            case 1 -> {
                ListPopupAdapter adapter = (ListPopupAdapter) this.host;
                // dataValid is updated before notifying, so listeners reacting to the notification
                // see the new state.
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
            }
            case 2 -> {
                ListPopup listPopup = (ListPopup) host;
                // The popup is shown again only when it is already showing, so a change never
                // opens a hidden popup.
                if (listPopup.popupWindow.isShowing()) {
                    listPopup.show();
                }
            }
            default -> {
                ((TabLayout) this.host).e();
            }
        }
    }

    @Override
    public final void onInvalidated() {
        switch (this.kind) {
            case 0 -> {
                ((ViewPager) this.host).f();
            }
            case 1 -> {
                ListPopupAdapter adapter = (ListPopupAdapter)host;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
            }
            case 2 -> {
                ((ListPopup)host).dismiss();
            }
            default -> {
                TabLayout tabLayout = (TabLayout) host;
                tabLayout.e();
            }
        }
    }

}
