/*
 * Final lifecycle hooks of this DialogFragment cast getActivity() to LibraryBaseActivity when
 * paused, when resumed while visible and when shown, so any other host throws ClassCastException;
 * subclasses cannot override them.
 */
package com.bratatro.mooreader.library;

public class ActivityAwareFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public final void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!z) {
            ((LibraryBaseActivity) getActivity()).getClass();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((LibraryBaseActivity) getActivity()).getClass();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (isVisible()) {
            ((LibraryBaseActivity) getActivity()).getClass();
        }
    }
}
