package app.reader.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.library.achievement.badge.ShareBadgeActivity;
import com.bratatro.mooreader.library.reader.HighlightPictureShareV2Activity;

import app.library.DispatchRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * kind selects the target type. Kinds 0 to 2 unregister themselves on the first layout, while
 * kinds 3 to 5 and the default run on every layout.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final int kind;

    public LayoutListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                final PainterDialog painterDialog = (PainterDialog) obj;
                // Removed first so later layout passes do not record the size again or replay the
                // entry animation. The root is made visible only after its size is recorded and
                // its position is updated.
                painterDialog.binding.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                painterDialog.horizontalInset = painterDialog.binding.root.getWidth();
                painterDialog.verticalInset = painterDialog.binding.root.getHeight();

                painterDialog.updateLayoutPosition();
                painterDialog.binding.root.setVisibility(View.VISIBLE);
                painterDialog.binding.root.startAnimation(AnimationUtils.loadAnimation(painterDialog.getContext(), 2130772005));
                ((BasicIconImage) painterDialog.binding.dragHandle).setOnTouchListener(new ViewTouchListener(this, 2));
                return;
            case 1:
                HighlightPictureShareV2Activity highlightPictureShareV2Activity = (HighlightPictureShareV2Activity) obj;
                highlightPictureShareV2Activity.onLayoutReady();
                highlightPictureShareV2Activity.binding.contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 2:
                ShareBadgeActivity shareBadgeActivity = (ShareBadgeActivity) obj;
                ((RelativeLayout) shareBadgeActivity.binding.badgeLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Direct sharing is dispatched 50 ms after the badge layout is measured. Otherwise
                // nothing happens.
                if (true == shareBadgeActivity.extras.getBoolean("directShare")) {
                    new Handler().postDelayed(new DispatchRunnable(this, 28), 50);
                    return;
                }
                return;
            case 3:
                l.f_2 menuPopup = (l.f_2) obj;
                ArrayList menus = menuPopup.h;
                // Nothing happens when the list is empty or its first entry's a.x is set. A hidden
                // or missing anchor dismisses the popup, and otherwise every entry is refreshed.
                if (menuPopup.a()) {
                    if (menus.size() <= 0 || ((l.e_2) menus.get(0)).a.x) {
                        return;
                    }
                    View anchorView = menuPopup.o;
                    if (anchorView == null || !anchorView.isShown()) {
                        menuPopup.dismiss();
                        return;
                    }
                    Iterator it = menus.iterator();
                    while (it.hasNext()) {
                        ((l.e_2) it.next()).a.e();
                    }
                    return;
                }
                return;
            case 4:
                app.menu.D_2 popup = (app.menu.D_2) obj;
                m.C0_2 popupWindow = popup.h;
                // Only while showing and when popupWindow.x is unset. The popup is dismissed if
                // its anchor is gone or hidden, and otherwise refreshed.
                if (popup.a() && !popupWindow.x) {
                    View popupAnchor = popup.m;
                    if (popupAnchor == null || !popupAnchor.isShown()) {
                        popup.dismiss();
                        return;
                    } else {
                        popupWindow.e();
                        return;
                    }
                }
                return;
            case 5:
                AppCompatSpinner appCompatSpinner = (AppCompatSpinner) obj;
                if (!appCompatSpinner.getInternalPopup().a()) {
                    appCompatSpinner.f.m(m.G_2.b(appCompatSpinner), m.G_2.a(appCompatSpinner));
                }
                ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    m.F_2.a(viewTreeObserver, this);
                    return;
                }
                return;
            default:
                m.M dropdown = (m.M) obj;
                View spinnerView = dropdown.F;
                WeakHashMap weakHashMap = R.U_2.a;
                // Dismisses once the spinner view is detached or has no visible area. Otherwise it
                // runs r() and e() again.
                if (spinnerView.isAttachedToWindow() && spinnerView.getGlobalVisibleRect(dropdown.D)) {
                    dropdown.r();
                    dropdown.e();
                    return;
                } else {
                    dropdown.dismiss();
                    return;
                }
        }
    }
}
