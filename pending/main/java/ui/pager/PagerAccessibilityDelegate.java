package ui.pager;

import R.AccessibilityDelegateBase;

import nodeinfo.AccessibilityNodeWrapper;

import androidx.appcompat.app.AppCompatDialog;

import navigation.NavigationTarget;
import navigation.Navigator;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

/**
 * Accessibility delegate whose behaviour is picked by kind; host is cast to the view or dialog
 * type that kind expects, so a mismatched host fails with ClassCastException.
 */
final public class PagerAccessibilityDelegate extends AccessibilityDelegateBase {
    public final int kind;
    public final Object host;

    public PagerAccessibilityDelegate(Object host, final int kind) {
        super();
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onPopulateAccessibilityEvent(
            View host, AccessibilityEvent event) {
        switch (this.kind) {
            case 0 -> {
                ViewPager viewpager = (ViewPager) this.host;
                super.onPopulateAccessibilityEvent(
                        host, event);
                event.setClassName(ViewPager.class.getName());
                ViewPagerAdapter adapter = viewpager.e;
                // Scrolling is reported only when an adapter is set and has more than one page;
                // with no adapter or a single page the pager is not scrollable.
                boolean result = (adapter !=
                        null) && (adapter.getCount() > 1);
                event.setScrollable(result);
                // 4096 is TYPE_VIEW_SCROLLED; for that event the item count and a single position
                // (from and to index equal) are added, but only when an adapter exists.
                if (event.getEventType() == 4096) {
                    ViewPagerAdapter adapter2 = viewpager.e;
                    if (adapter2 != null) {
                        event.setItemCount(adapter2.getCount());
                        event.setFromIndex(viewpager.f);
                        event.setToIndex(viewpager.f);
                        return;
                    }
                }
            }
            case 3 -> {
                super.onPopulateAccessibilityEvent(
                        host, event);
                event.setChecked(((CheckableImageButton) this.host).d);
            }
            default -> {
                super.onPopulateAccessibilityEvent(
                        host, event);
                return;
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(
            View view, AccessibilityNodeWrapper wrapper) {
        switch (this.kind) {
            case 0 -> {
                AccessibilityNodeInfo info = wrapper.nodeInfo;
                delegate.
                        onInitializeAccessibilityNodeInfo(
                        view, info);
                wrapper.setClassName("androidx.viewpager.widget.ViewPager");
                ViewPager viewpager = (ViewPager) this.host;
                ViewPagerAdapter adapter = viewpager.e;
                info.setScrollable(adapter != null &&
                        adapter.getCount() > 1);
                // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD; each is
                // offered only in a direction the pager can actually scroll.
                if (viewpager.canScrollHorizontally(1)) {
                    wrapper.addAction(4096);
                }
                if (viewpager.canScrollHorizontally(-1)) {
                    wrapper.addAction(8192);
                }
            }
            case 1 -> {
                AccessibilityNodeInfo info = wrapper.nodeInfo;
                delegate.onInitializeAccessibilityNodeInfo(
                        view, info);
                MaterialCalendar materialcalendar = (MaterialCalendar) this.host;
                // Visibility 0 is View.VISIBLE; the hint text resource depends on whether j_2 is
                // shown.
                String str = materialcalendar.j_2.getVisibility() ==
                        0 ? materialcalendar.getString(2131821244) :
                        materialcalendar.getString(
                                2131821242);
                info.setHintText(str);
            }
            case 2 -> {
                AccessibilityNodeInfo info = wrapper.nodeInfo;
                delegate.onInitializeAccessibilityNodeInfo(
                        view, info);
                // 1048576 is ACTION_DISMISS; it is offered only for a cancelable dialog, and the
                // dismissable flag mirrors that.
                if (((AppCompatDialog) this.host).cancelable) {
                    wrapper.addAction(1048576);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }
            case 3 -> {
                AccessibilityNodeInfo info = wrapper.nodeInfo;
                delegate.onInitializeAccessibilityNodeInfo(
                        view, info);
                CheckableImageButton checkableimagebutton = (CheckableImageButton) this.host;
                info.setCheckable(checkableimagebutton.e);
                info.setChecked(checkableimagebutton.d);
            }
            case 4 -> {
                AccessibilityNodeInfo info = wrapper.nodeInfo;
                delegate.onInitializeAccessibilityNodeInfo(
                        view, info);
                info.setCheckable(((NavigationMenuItemView) this.host).x);
            }
            // Any kind not listed here, including 5, always offers dismiss.
            default -> {
                AccessibilityNodeInfo info = wrapper.nodeInfo;
                delegate.onInitializeAccessibilityNodeInfo(
                        view, info);
                wrapper.addAction(1048576);
                info.setDismissable(true);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(
            View host, int action, Bundle args) {
        switch (this.kind
        ) {
            case 0 -> {
                ViewPager viewPager = (ViewPager) this.host;
                // The base delegate gets the action first; scrolling is tried only when it did not
                // handle it.
                boolean handled = super.performAccessibilityAction(
                        host, action, args);
                if (handled) {
                    return true;
                }
                // 4096 scrolls forward, 8192 scrolls backward.
                if (action == 4096) {
                    // Each step moves by one page and is taken only if scrolling that way is
                    // possible; otherwise false is returned.
                    if (viewPager.canScrollHorizontally(1)) {
                        viewPager.setCurrentItem(viewPager.f + 1);
                        return true;
                    }
                } else if (action == 8192 && viewPager.canScrollHorizontally(-1)) {
                    viewPager.setCurrentItem(viewPager.f - 1);
                    return true;
                }
                return false;
            }
            case 2 -> {
                // Dismiss cancels the dialog only when it is cancelable; otherwise the action goes
                // to the base delegate.
                if (action == 1048576) {
                    AppCompatDialog baseDialog = (AppCompatDialog) this.host;
                    if (baseDialog.cancelable) {
                        baseDialog.cancel();
                        return true;
                    }
                }
                return super.performAccessibilityAction(
                        host, action, args);
            }
            case 5 -> {
                boolean handled = true;
                // Dismiss is always reported as handled after navigate(3); other actions go to the
                // base delegate.
                if (action == 1048576) {
                    ((Navigator) (NavigationTarget) this.host).navigate(3);
                } else {
                    handled = super.performAccessibilityAction(
                            host, action, args);
                }
                return handled;
            }
            default ->  {
                return super.performAccessibilityAction(
                        host, action, args);
            }

        }
    }


}
