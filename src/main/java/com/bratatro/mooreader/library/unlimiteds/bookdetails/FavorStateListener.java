/*
 * Observes LiveData results for the unlimited book details screen and copies each result into
 * UnlimitedBookDetailsFragment and its presenter. A single class serves three streams, and
 * eventType, fixed at construction, picks the branch each onChanged call takes. The add and remove
 * branches keep the favor flag and favor id identical in the fragment and in fragment.presenter,
 * then redraw the favor button, show a toast, pick a tab and refresh the result intent. Null
 * values are ignored, and status ordinals other than the handled ones fall through with no effect.
 */
package com.bratatro.mooreader.library.unlimiteds.bookdetails;

import androidx.lifecycle.Observer;

import resource.Resource;

// eventType 0: auto-favor state, 1: add favor result, otherwise: remove favor result
public final class FavorStateListener implements Observer<Object> {
    /**
     * Chosen once per instance; a value other than 0 or 1 selects the remove-favor branch.
     */
    public final int eventType;

    /**
     * The fragment whose fields and views are updated; its presenter is reached through it, so
     * both must be set before a value arrives.
     */
    public final UnlimitedBookDetailsFragment fragment;

    public FavorStateListener(UnlimitedBookDetailsFragment fragment, int eventType) {
        this.eventType = eventType;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object resource) {
        switch (this.eventType){
            case(0):{
                Resource data = (Resource) resource;
                if (data == null) break;
                // Only status ordinal 0 is handled here; every other status leaves the switch and
                // the fragment untouched.
                switch (data.status.ordinal()) {
                    case 0: {
                        boolean result = (Boolean) data.data;
                        // The comparison runs before isEnabled is overwritten, so a toast appears
                        // only on a real change. For example, isEnabled false and result true
                        // shows ADD_AUTO_FAVOR, while a repeated true shows nothing.
                        if (result != this.fragment.isEnabled) {
                            UnlimitedBookDetailsFragment.ToastType type = result ?
                                    UnlimitedBookDetailsFragment.ToastType.ADD_AUTO_FAVOR :
                                    UnlimitedBookDetailsFragment.ToastType.REMOVE_AUTO_FAVOR;
                            this.fragment.showFavorToast(type);
                        }
                        this.fragment.isEnabled = result;
                        // The switch is set even when the value did not change, so it always
                        // matches the latest value received.
                        this.fragment.binding.autoBuySwitch.setChecked(result);
                        break;
                    }
                }
                break;
            }
            case(1):{
                Resource data = (Resource) resource;
                if (data == null) break;
                switch (data.status.ordinal()) {
                    case 0: {
                        // On ordinal 0 the payload is the new favor id, and it is stored in both
                        // the fragment and the presenter so later calls from either side see the
                        // same id.
                        String favorId = (String) data.data;
                        this.fragment.isFavor = true;
                        this.fragment.favorId = favorId;
                        this.fragment.presenter.favored = true;
                        this.fragment.presenter.favorItemId = favorId;
                        this.fragment.showFavoredState();
                        this.fragment.showFavorToast(UnlimitedBookDetailsFragment.ToastType.ADD_FAVOR);
                        this.fragment.setTabVisibility(1);
                        this.fragment.setResultIntent();
                        break;
                    }
                    case 1: {
                        // Ordinals 1 and 2 touch nothing but the tab choice: ordinal 1 selects tab
                        // 1, as success does, and ordinal 2 selects tab 3.
                        this.fragment.setTabVisibility(1);
                        break;
                    }
                    case 2: {
                        this.fragment.setTabVisibility(3);
                        break;
                    }
                }
                break;
            }
            default:{
                Resource data = (Resource) resource;
                if (data == null) break;
                switch (data.status.ordinal()) {
                    case 0: {
                        // Mirrors the add branch: both copies of the flag and id are cleared
                        // before the favor button is redrawn, and then the result intent is
                        // refreshed.
                        this.fragment.isFavor = false;
                        this.fragment.favorId = null;
                        this.fragment.presenter.favored = false;
                        this.fragment.presenter.favorItemId = null;
                        this.fragment.showFavorState();
                        this.fragment.showFavorToast(UnlimitedBookDetailsFragment.ToastType.REMOVE_FAVOR);
                        this.fragment.setTabVisibility(1);
                        this.fragment.setResultIntent();
                        break;
                    }
                    case 1: {
                        this.fragment.setTabVisibility(1);
                        break;
                    }
                    case 2: {
                        this.fragment.setTabVisibility(3);
                        break;
                    }
                }
                break;
            }
        }
    }

}
