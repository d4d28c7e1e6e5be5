/*
 * Handles the code screen's two back controls. Both action values call onBackPressed on the host
 * activity, which must be a LibraryBaseActivity or the cast throws.
 */
package app.profile;

import android.view.View;

import com.bratatro.mooreader.library.LibraryBaseActivity;

public final class FragmentBackClickListener implements View.OnClickListener {
    public final int action;
    public final CodeInputFragment fragment;

    public FragmentBackClickListener(CodeInputFragment codeInputFragment, int action) {
        this.action = action;
        this.fragment = codeInputFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.action == 0) {
            ((LibraryBaseActivity) this.fragment.getActivity()).onBackPressed();
        } else {
            ((LibraryBaseActivity) this.fragment.getActivity()).onBackPressed();
        }
    }
}
