/*
 * Handles two buttons on TagManageFragment: kind 0 hides the keyboard and goes back, and any other
 * kind hides the keyboard and saves the collected tags. Saving first checks that the repository is
 * online, otherwise posting a network-error Resource to resultLiveData. The tags are then split
 * into two lists and run through TagSyncMapper, with TagManageConsumer kinds handling subscribe,
 * success and error, the latter two observed on the main thread. tagType 0 syncs against the
 * fragment's list of book ids, tagType 1 against a single book id, and other types save nothing.
 */
package app.library;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryBaseActivity;

import android.util.Pair;


import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import resource.Resource;

public final class ViewClickListener implements View.OnClickListener {

    public final int kind;
    public final TagManageFragment owner;

    public ViewClickListener(TagManageFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                TagManageFragment fragment = this.owner;
                hideKeyboard((TextView) fragment.binding.valueKey);
                ((LibraryBaseActivity) fragment.getActivity()).onBackPressed();
                return;
            default:
                TagManageFragment fragment2 = this.owner;
                hideKeyboard((TextView) fragment2.binding.sourceSettings);
                int i = fragment2.tagType;
                if (i == 0) {
                    TagViewModel vm = fragment2.viewModel;
                    ArrayList tagVOs = fragment2.collectTags();
                    ArrayList bookIds = fragment2.bookIds;
                    // Offline returns early, so no sync starts and observers of resultLiveData get
                    // the network error instead.
                    if (!vm.repository.isOnline()) {
                        vm.resultLiveData.postValue(Resource.networkError());
                        return;
                    }
                    // The Pair's first list is both the Observable's single item and a mapper
                    // argument; the second is passed to the mapper as the unsynced tags.
                    Pair splitTags = TagViewModel.splitTagItems(tagVOs);
                    List mutableList = (List) splitTags.first;
                    List unsyncedTagVOList = (List) splitTags.second;
                    // Only this path null-checks the first list; Observable.just would reject a
                    // null item anyway.
                    Objects.requireNonNull(mutableList);
                    // Consumer kinds 6, 7 and 8 cover subscribe, success and error for the
                    // multi-book save; the single-book path below uses 3, 4 and 5.
                    Observable.just(mutableList).flatMap(new TagSyncMapper(vm, unsyncedTagVOList, bookIds, mutableList)).doOnSubscribe(new TagManageConsumer(vm, 6)).observeOn(AndroidSchedulers.mainThread()).subscribe(new TagManageConsumer(vm, 7), new TagManageConsumer(vm, 8));
                    return;
                } else if (i == 1) {
                    TagViewModel vm2 = fragment2.viewModel;
                    ArrayList tagVOs2 = fragment2.collectTags();
                    String bookId = fragment2.bookId;
                    if (!vm2.repository.isOnline()) {
                        vm2.resultLiveData.postValue(Resource.networkError());
                        return;
                    }
                    Pair splitTags2 = TagViewModel.splitTagItems(tagVOs2);
                    List mutableList2 = (List) splitTags2.first;
                    List unsyncedTagVOList2 = (List) splitTags2.second;
                    Observable.just(mutableList2).flatMap(new TagSyncMapper(vm2, unsyncedTagVOList2, bookId, mutableList2)).doOnSubscribe(new TagManageConsumer(vm2, 3)).observeOn(AndroidSchedulers.mainThread()).subscribe(new TagManageConsumer(vm2, 4), new TagManageConsumer(vm2, 5));
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * Hides the soft keyboard for the window holding the given view; flags 0 requests no special
     * hide conditions.
     */
    public static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
