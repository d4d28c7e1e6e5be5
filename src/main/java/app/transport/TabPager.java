package app.transport;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Swaps the fragments of one container by tag; each swap goes on the back stack, which the
 * owning activity pops on back.
 */
public final class TabPager {
    public final Context context;
    public final int containerId;
    public final Object fragmentManager;

    public TabPager(Context context, int containerId, FragmentManager fragmentManager) {
        this.context = context;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    public final void replace(int containerId, Fragment fragment, String tag) {
        ((FragmentManager) this.fragmentManager).beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
