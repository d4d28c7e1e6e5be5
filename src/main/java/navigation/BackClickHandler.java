package navigation;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The search bar's back button: kind 1 (the store search screen) goes back as the Back key does.
 */
public final class BackClickHandler implements View.OnClickListener {
    public final Fragment fragment;
    public final int kind;

    public BackClickHandler(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            default:
                fragment.getActivity().onBackPressed();
                break;
        }
    }
}
