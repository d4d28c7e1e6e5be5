package container;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows the fragments of one container of the activity. The tab that is shown is the fragment
 * manager's primary navigation fragment; switching hides the old tab and every other one of the
 * container (the primary one may be a pushed page of another container) and shows (or first adds)
 * the new one, so each tab keeps its state. Fragments pushed with a back-stack entry sit on top.
 */
public final class FragmentSwitcher {
    public final FragmentActivity activity;
    public final int containerId;
    public final FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentActivity activity, int containerId, FragmentManager fragmentManager) {
        this.activity = activity;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Adds the fragment on top of the container as the current one (the menus act on it); with
     * addToBackStack, back removes it again and the one below is current again.
     */
    public void show(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.setPrimaryNavigationFragment(fragment);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows the first tab: adds it (or shows it, when already added) as the current one. */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideOthers(transaction, fragment);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        transaction.setPrimaryNavigationFragment(fragment);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Hides the current tab and shows the next one, adding it under the tag the first time. */
    public void switchFragment(Fragment current, Fragment next, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(current);
        hideOthers(transaction, next);
        if (next.isAdded()) {
            transaction.show(next);
        } else {
            transaction.add(containerId, next, tag);
        }
        transaction.setPrimaryNavigationFragment(next);
        transaction.commitAllowingStateLoss();
    }

    /** Hides every fragment of this container but the one to show. */
    private void hideOthers(FragmentTransaction transaction, Fragment shown) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId && fragment != shown) {
                transaction.hide(fragment);
            }
        }
    }

    /** Removes every fragment of this container, e.g. after logging out. */
    public void clear() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Drops the pushed fragments, so the container starts again from its first tab. */
    public void reset() {
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
