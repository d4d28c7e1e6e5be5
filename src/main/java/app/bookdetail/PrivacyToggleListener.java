/*
 * Sends a switch change on the book detail screen to the server. Type 0 sets privacy: Privacy.Self
 * when checked and Privacy.Everyone when unchecked, patched as a playback for audiobooks or a
 * reading otherwise, with the book's illustrator value as the id. Any other type sets the archive
 * flag on a media item or a library item, using the book's license value as the id. Each request
 * runs on the io scheduler, and its result reaches a CaseObserver on the main thread together with
 * the object that was sent. When the network check fails, nothing is sent.
 */
package app.bookdetail;

import app.oblanex.TrailRecordBinding;

import app.observer.CaseObserver;

import app.sync.ImageStore;

import app.library2.ServiceRegistry;

import android.widget.CompoundButton;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroMediaItem;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class PrivacyToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final BookManagementFragment fragment;

    public PrivacyToggleListener(BookManagementFragment bookManagementFragment, int type) {
        this.type = type;
        this.fragment = bookManagementFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            case 0:
                BookManagementFragment bookManagementFragment = this.fragment;
                // With no network the request is skipped, an error is shown, and the switch goes
                // back to its previous position so it does not show a value that was never sent.
                if (!ImageStore.isNetworkAvailable(bookManagementFragment.getContext())) {
                    ((LibraryBaseActivity) bookManagementFragment.getActivity()).showErrorMessage();
                    bookManagementFragment.binding.downloadSwitch.setChecked(!isChecked);
                    return;
                } else if ("audiobook".equals(bookManagementFragment.book.productType)) {
                    TrailRecordBinding trailRecordBinding = bookManagementFragment.actionHelper;
                    BratatroPlayback bratatroPlayback = new BratatroPlayback();
                    bratatroPlayback.setId(((MooBookItem) trailRecordBinding.footerBinding).illustrator);
                    // e.g. isChecked true sends Privacy.Self and false sends Privacy.Everyone; the
                    // CaseObserver gets the same playback object.
                    bratatroPlayback.privacy(isChecked ? Privacy.Self : Privacy.Everyone);
                    ((ServiceRegistry) trailRecordBinding.contentBinding).getMooService().getApi().patchPlayback(bratatroPlayback.id(), bratatroPlayback).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(24, trailRecordBinding, bratatroPlayback));
                    return;
                } else {
                    TrailRecordBinding trailRecordBinding2 = bookManagementFragment.actionHelper;
                    BratatroReading bratatroReading = new BratatroReading();
                    bratatroReading.setId(((MooBookItem) trailRecordBinding2.footerBinding).illustrator);
                    // Same mapping as the audiobook branch, sent through patchReading with a
                    // BratatroReading.
                    bratatroReading.setPrivacy(isChecked ? Privacy.Self : Privacy.Everyone);
                    ((ServiceRegistry) trailRecordBinding2.contentBinding).getMooService().getApi().patchReading(bratatroReading.id(), bratatroReading).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(22, trailRecordBinding2, bratatroReading));
                    return;
                }
            default:
                BookManagementFragment bookManagementFragment2 = this.fragment;
                // Same offline handling as type 0, but it reverts favoriteSwitch.
                if (!ImageStore.isNetworkAvailable(bookManagementFragment2.getContext())) {
                    ((LibraryBaseActivity) bookManagementFragment2.getActivity()).showErrorMessage();
                    bookManagementFragment2.binding.favoriteSwitch.setChecked(!isChecked);
                    return;
                } else if ("audiobook".equals(bookManagementFragment2.book.productType)) {
                    TrailRecordBinding trailRecordBinding3 = bookManagementFragment2.actionHelper;
                    BratatroMediaItem bratatroMediaItem = new BratatroMediaItem();
                    bratatroMediaItem.setId(((MooBookItem) trailRecordBinding3.footerBinding).license);
                    // The archive flag copies the switch value directly: checked archives,
                    // unchecked clears it.
                    bratatroMediaItem.setArchive(isChecked);
                    ArrayList<BratatroMediaItem> arrayList = new ArrayList<>();
                    // The bulk endpoint takes a list, so the single item is wrapped; the
                    // CaseObserver receives the item, not the list.
                    arrayList.add(bratatroMediaItem);
                    ((ServiceRegistry) trailRecordBinding3.contentBinding).getMooService().getApi().patchMediaItemsBulk(arrayList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(25, trailRecordBinding3, bratatroMediaItem));
                    return;
                } else {
                    TrailRecordBinding trailRecordBinding4 = bookManagementFragment2.actionHelper;
                    BratatroLibraryItem bratatroLibraryItem = new BratatroLibraryItem();
                    bratatroLibraryItem.setId(((MooBookItem) trailRecordBinding4.footerBinding).license);
                    // Ebooks patch one library item by id instead of using the bulk call.
                    bratatroLibraryItem.setArchive(isChecked);
                    ((ServiceRegistry) trailRecordBinding4.contentBinding).getMooService().getApi().patchLibraryItem(bratatroLibraryItem.id(), bratatroLibraryItem).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CaseObserver(23, trailRecordBinding4, bratatroLibraryItem));
                    return;
                }
        }
    }
}
