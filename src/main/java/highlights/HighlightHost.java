package highlights;

import androidx.fragment.app.Fragment;

/**
 * The fragment that shows a list of shared highlights. A highlight row's click (DispatchClickListener
 * kind 18) opens the share sheet in this fragment's fragment manager.
 */
public final class HighlightHost {
    public final Fragment fragment;

    public HighlightHost(Fragment fragment) {
        this.fragment = fragment;
    }
}
