/*
 * Observes LiveData values for TagManageFragment and updates its adapter, tag chips, progress
 * dialog and navigation, with kind choosing how each value is read. Kinds 0 and 1 take a Resource
 * and branch on its status ordinal, kind 2 takes a plain list, and any other kind takes a Pair of
 * footer text and list. Every kind ignores a null value.
 */
package app.library;

import androidx.lifecycle.Observer;

import com.bratatro.mooreader.library.LibraryBaseActivity;

import android.util.Pair;

import java.util.List;
import java.util.Objects;

import logging.Logger2;

import resource.Resource;

public final class LiveDataObserver implements Observer {

    /**
     * Chooses the branch in onChanged and therefore the type each observed value must have.
     */
    public final int kind;
    public final TagManageFragment owner;

    public LiveDataObserver(TagManageFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        boolean z = true;
        int i = this.kind;
        TagManageFragment fragment = this.owner;
        switch (i) {
            case 0:
                Resource resource = (Resource) value;
                if (resource != null) {
                    // The fragments are refreshed on every non-null resource before its status is
                    // examined, so even statuses this branch otherwise ignores trigger it.
                    fragment.refreshFragments();
                    int ordinal = resource.status.ordinal();
                    // Ordinal 1 dismisses the dialog and shows the resource message, 2 shows the
                    // dialog, 4 asks the activity to prompt login, and any other nonzero ordinal
                    // does nothing.
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            fragment.ensureDialog().dismiss();
                            fragment.showMessage(resource.message);
                            return;
                        } else if (ordinal == 2) {
                            fragment.ensureDialog().show();
                            return;
                        } else if (ordinal != 4) {
                            return;
                        } else {
                            ((LibraryBaseActivity) fragment.getActivity()).promptLogin(fragment.getActivity());
                            return;
                        }
                    } else {
                        // For ordinal 0 the data shape depends on tagType: type 0 expects a list
                        // for the adapter; type 1 expects a Pair whose first list becomes chips
                        // and whose second list becomes the adapter items. Null data or another
                        // type goes straight to dismissing the dialog.
                        Object t = resource.data;
                        if (t != null) {
                            int tagType = fragment.tagType;
                            if (tagType == 0) {
                                fragment.adapter.items = (List) t;
                                fragment.adapter.notifyDataSetChanged();
                            } else if (tagType == 1) {
                                Pair familyGroupInfo = (Pair) t;
                                for (TagVO tagVO : (List<TagVO>) familyGroupInfo.first) {
                                    fragment.addTagChip(tagVO);
                                }
                                fragment.adapter.items = (List) familyGroupInfo.second;
                                fragment.adapter.notifyDataSetChanged();
                                fragment.updateHint();
                            }
                        }
                        fragment.ensureDialog().dismiss();
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                Resource resource2 = (Resource) value;
                if (resource2 != null) {
                    // Same ordinal handling as kind 0, except that ordinal 0 ignores the data and,
                    // after refreshing, leaves the screen through the activity's back press.
                    int ordinal2 = resource2.status.ordinal();
                    if (ordinal2 != 0) {
                        if (ordinal2 == 1) {
                            fragment.ensureDialog().dismiss();
                            fragment.showMessage(resource2.message);
                            return;
                        } else if (ordinal2 == 2) {
                            fragment.ensureDialog().show();
                            return;
                        } else if (ordinal2 != 4) {
                            return;
                        } else {
                            ((LibraryBaseActivity) fragment.getActivity()).promptLogin(fragment.getActivity());
                            return;
                        }
                    } else {
                        fragment.ensureDialog().dismiss();
                        fragment.refreshFragments();
                        ((LibraryBaseActivity) fragment.getActivity()).onBackPressed();
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                List list = (List) value;
                if (list != null) {
                    list.toString();
                    Logger2.debug();
                    // The observed list replaces the adapter items as given and the whole list is
                    // redrawn.
                    fragment.adapter.items = list;
                    fragment.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                Pair familyGroupInfo2 = (Pair) value;
                if (familyGroupInfo2 != null) {
                    String str = (String) familyGroupInfo2.first;
                    // A null footer text throws NullPointerException here, before the adapter is
                    // touched.
                    Objects.requireNonNull(str);
                    List items = (List) familyGroupInfo2.second;
                    "updateListAndFooter: ".concat(str);
                    Logger2.debug();
                    TagListAdapter adapter = fragment.adapter;
                    // The footer shows only for non-empty text that is not yet a tag: "" or an
                    // existing tag gives false, a new tag gives true. The text is also stored in
                    // the adapter's context field.
                    if (str.isEmpty() || !fragment.isUniqueTag(str)) {
                        z = false;
                    }
                    adapter.hasFooter = z;
                    adapter.context = str;
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
