/*
 * Popup base class that ties dismissal to an activity's lifecycle. Showing through either
 * showAsDropDown overload registers the window as an observer, ON_PAUSE dismisses it, and dismiss
 * unregisters it before closing.
 */
package com.bratatro.mooreader.ui.popup;

import android.view.View;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public class LifeCyclePopupWindow extends PopupWindow implements LifecycleObserver {
    /**
     * Must be non-null before any show or dismiss call, since each one reads its lifecycle.
     */
    public LibraryBaseActivity activity;

    public LifeCyclePopupWindow(LibraryBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showAsDropDown(View anchor) {
        activity.getLifecycle().addObserver(this);
        super.showAsDropDown(anchor);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        activity.getLifecycle().addObserver(this);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        activity.getLifecycle().removeObserver(this);
        super.dismiss();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        dismiss();
    }

}
