/*
 * Lists the items of one unlimited type, filtered by a type tag, and lets the user add or remove
 * favorites. onCreate reads unlimitedId, typeTag and experienceType from the arguments.
 * onCreateView takes services from the component and binds the layout into a ViewTransformer.
 * onViewCreated starts loadItems and shows a one-time intro dialog. A click on a favor tag checks
 * access, then calls the add or remove endpoint, using the media endpoints when experienceType is
 * "playback". setLoadingState switches among the loading layout, failure footer and progress view,
 * and onActivityResult asks the host UnlimitedsStoreActivity to reload relationships.
 */
package com.bratatro.mooreader.library.unlimiteds;

import android.view.Gravity;
import app.oblanex.ViewTransformer;

import app.observer.TaggedObserver;

import app.sync.ImageStore;

import app.bookdetails.DismissDialogClickListener;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooservice.model.v3.BratatroFavorItem;
import com.bratatro.mooservice.model.v3.BratatroFavorMediaItem;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import app.binding.RelativeButtonBinding;
import app.binding.ProgressBarBinding;

import app.bookshelf.prefs.UserPreferenceStore;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.account.SessionManager;
import app.reader.NetworkMonitor;
import app.sync.DownloadManager;
import app.db.BookDataStore;
import app.library2.ServiceRegistry;
import app.di.AppComponent;
import app.background.MultiTypeAdapter;
import app.bookshelf.ui.DismissClickListener;
import helpers.FragmentTransactions;
import logging.Logger;
import app.views.ViewFinder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UnlimitedsStoreBookListFragment extends BaseLibraryFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. setLoadingState reads the loading layout
     * from scratchBuffer, the failure footer from inverseMatrix and the progress binding from
     * screenMatrixHolder.
     */
    public ViewTransformer binding;
    public GridLayoutManager layoutManager;
    public DownloadManager itemCache;
    public ServiceRegistry apiHolder;
    public BookDataStore bookDataStore;
    public UserPreferenceStore prefsHolder;
    public String unlimitedId;
    /**
     * The value "default" is sent as no filter in loadItems; the field must not be null when
     * loadItems runs.
     */
    public String typeTag;
    /**
     * Equal to "playback" selects the media favor endpoints in onClick.
     */
    public String experienceType;
    public MultiTypeAdapter adapter;
    public List items = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave all three fields null; the handler only prints the stack trace.
        try {
            if (this.getArguments() != null) {
                this.unlimitedId = this.getArguments().getString("unlimitedId");
                this.typeTag = this.getArguments().getString("typeTag");
                this.experienceType = this.getArguments().getString("experienceType");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppComponent component = this.getComponent();
        NetworkMonitor monitor = (NetworkMonitor) component.networkMonitorProvider.get();
        SessionManager sessionManager = (SessionManager) component.sessionManagerProvider.get();
        this.bookDataStore = (BookDataStore) component.bookDataStoreProvider.get();
        this.prefsHolder = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        this.itemCache = (DownloadManager) component.downloadManagerProvider.get();
        SessionManager sessionManager2 = (SessionManager) component.sessionManagerProvider.get();
        BookshelfSettingStore settingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();
        this.apiHolder = (ServiceRegistry) component.serviceRegistryProvider.get();
        View view = inflater.inflate(R.layout.fragment_unlimiteds_store_book_list, container, false);
        // Binds the layout by hand; the id of the first missing view ends up in the exception.
        int missingId = R.id.load_fail_layout;
        View footerView = ViewFinder.findChildById(view, R.id.load_fail_layout);
        if (footerView != null) {
            RelativeButtonBinding footerBinding = RelativeButtonBinding.bind(footerView);
            missingId = R.id.unlimited_store_menu_list;
            if ((ListView) ViewFinder.findChildById(view, R.id.unlimited_store_menu_list) != null) {
                missingId = R.id.sync_progress;
                View progressView = ViewFinder.findChildById(view, R.id.sync_progress);
                if (progressView != null) {
                    ProgressBarBinding progressBinding = ProgressBarBinding.bind(progressView);
                    missingId = R.id.unlimited_store_book_list;
                    RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildById(view, R.id.unlimited_store_book_list);
                    if (recyclerView != null) {
                        missingId = R.id.unlimited_store_loading;
                        LinearLayout loadingLayout = (LinearLayout) ViewFinder.findChildById(view, R.id.unlimited_store_loading);
                        if (loadingLayout != null) {
                            this.binding = new ViewTransformer((RelativeLayout) view, footerBinding, progressBinding, recyclerView, loadingLayout, 11);
                            // Opts the fragment into options-menu callbacks.
                            this.setHasOptionsMenu(true);
                            return (RelativeLayout) this.binding.origin;
                        }
                    }
                }
            }
        }
        // Turns the id recorded at the first failed lookup into its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A failure while starting the request, such as a null typeTag, is printed and does not
        // stop the intro check below.
        try {
            this.loadItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences preferences = (SharedPreferences) this.prefsHolder.value;
        // Defaults to true, so the intro appears on the first visit.
        boolean showIntro = preferences.getBoolean("show_unlimiteds_store_intro", true);
        if (showIntro) {
            SharedPreferences editablePreferences = (SharedPreferences) this.prefsHolder.value;
            // The flag is cleared before the dialog is built, so the intro is not offered again
            // even if building the dialog fails.
            FragmentTransactions.putBoolean(editablePreferences, "show_unlimiteds_store_intro", false);

            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                LayoutInflater layoutInflater = this.getLayoutInflater();
                View introView = layoutInflater.inflate(R.layout.dialog_unlimited_store_intro, (ViewGroup) null);
                builder.setView(introView);
                AlertDialog dialog = builder.show();
                // Outside touches do not cancel the dialog; both buttons get a
                // DismissDialogClickListener holding the dialog.
                dialog.setCanceledOnTouchOutside(false);
                View confirmButton = introView.findViewById(R.id.iv_close);
                confirmButton.setOnClickListener(new DismissDialogClickListener(dialog, 9));
                View closeButton = introView.findViewById(R.id.btn_confirm);
                closeButton.setOnClickListener(new DismissDialogClickListener(dialog, 10));
            } catch (Exception e) {
                e.toString();
                Logger.enter();
            }
        }

    }

    public final void loadItems() {
        // State 2 shows only the progress view while the request runs.
        this.setLoadingState(2);
        // The tag "default" is sent as null. The request runs on io, and a TaggedObserver with
        // index 10 receives the result on the main thread.
        Observable itemsSource = this.apiHolder.getMooService().getApi().getUnlimitedItemsWithFilter(this.unlimitedId, this.typeTag.equals("default") ? null : this.typeTag, "300", "0");
        itemsSource.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaggedObserver(this, 10));
    }

    /**
     * Shows the favor intro at most once, using its own preference flag and the same
     * clear-before-show order as the store intro.
     */
    public final void showFavorIntro() {
        if (!((SharedPreferences) this.prefsHolder.value).getBoolean("show_unlimiteds_favor_intro", true)) {
            return;
        }
        FragmentTransactions.putBoolean((SharedPreferences) this.prefsHolder.value, "show_unlimiteds_favor_intro", false);

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            View introView = this.getLayoutInflater().inflate(R.layout.dialog_unlimited_favor_intro, (ViewGroup) null);
            builder.setView(introView);
            AlertDialog dialog = builder.show();
            dialog.setCanceledOnTouchOutside(false);
            introView.findViewById(R.id.iv_close).setOnClickListener(new DismissDialogClickListener(dialog, 11));
            introView.findViewById(R.id.btn_confirm).setOnClickListener(new DismissDialogClickListener(dialog, 12));
        } catch (Exception e) {
            e.toString();
            Logger.enter();
        }
    }

    /**
     * Shows a short custom toast across the bottom edge. ADD_FAVOR (ordinal 0) inflates the added
     * layout and REMOVE_FAVOR (ordinal 1) the removed layout. Any other ordinal leaves the view
     * null, and nothing is shown.
     */
    public final void showFavorToast(ToastType type) {
        Toast toast = new Toast(this.getContext());
        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        int ordinal = type.ordinal();
        View toastView = null;
        if (ordinal != 0) {
            if (ordinal == 1) {
                toastView = layoutInflater.inflate(R.layout.toast_unlimited_favor_removed, null);
            }
        } else {
            toastView = layoutInflater.inflate(R.layout.toast_unlimited_favor_added, null);
        }
        if (toastView != null) {
            toast.setView(toastView);
            toast.show();
        }
    }

    /**
     * Only the favor tag id is handled; every other id falls through to the empty default.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.unlimited_store_box_favor_tag:
                // Without unexpired access for this unlimited id, a prompt is shown and no request
                // is sent.
                if (!this.bookDataStore.isNotExpired(this.unlimitedId)) {
                    this.showConfirm(this.getString(R.string.common_prompt_title), this.getString(R.string.batch_unlimited_no_access_message), this.getString(R.string.batch_unlimited_no_access_button), new DismissClickListener(24));
                } else {
                    // The clicked view's tag must be a BratatroUnlimitedItem.
                    BratatroUnlimitedItem tag = (BratatroUnlimitedItem) v.getTag();
                    // The item's current favor state picks removal or addition, and experienceType
                    // picks media or plain endpoints. This gives four request paths, and each one
                    // calls setLoadingState(3) first.
                    if (tag.isFavor()) {
                        if ("playback".equals(this.experienceType)) {
                            this.setLoadingState(3);
                            ArrayList removedItems = new ArrayList();
                            String itemId = tag.id();
                            // The delete request carries a one-element list holding a new item
                            // built from the id alone; the observer gets the clicked tag item.
                            BratatroUnlimitedItem removedItem = new BratatroUnlimitedItem(itemId);
                            removedItems.add(removedItem);
                            Observable request = this.apiHolder.getMooService().getApi().deleteUnlimitedMediaItemRelationships(removedItems);
                            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RemoveFavorObserver(this, tag));
                        } else {
                            this.setLoadingState(3);
                            ArrayList removedItems = new ArrayList();
                            String itemId = tag.id();
                            BratatroUnlimitedItem removedItem = new BratatroUnlimitedItem(itemId);
                            removedItems.add(removedItem);
                            Observable request = this.apiHolder.getMooService().getApi().deleteUnlimitedItemRelationships(removedItems);
                            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RemoveFavorSyncObserver(this, tag));
                        }
                    } else if ("playback".equals(this.experienceType)) {
                        this.setLoadingState(3);
                        String itemId = tag.id();
                        // An add request wraps a new item that holds only the id; the observer
                        // again gets the clicked tag item.
                        BratatroFavorMediaItem favorMediaItem = new BratatroFavorMediaItem();
                        BratatroUnlimitedItem unlimitedItem = new BratatroUnlimitedItem(itemId);
                        favorMediaItem.setUnlimitedItem(unlimitedItem);
                        Observable request = this.apiHolder.getMooService().getApi().postFavorMediaItem(favorMediaItem);
                        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AddFavorMediaObserver(this, tag));
                    } else {
                        this.setLoadingState(3);
                        String itemId = tag.id();
                        BratatroFavorItem favorItem = new BratatroFavorItem();
                        BratatroUnlimitedItem unlimitedItem = new BratatroUnlimitedItem(itemId);
                        favorItem.setUnlimitedItem(unlimitedItem);
                        Observable request = this.apiHolder.getMooService().getApi().postFavorItem(favorItem);
                        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AddFavorItemObserver(this, tag));
                    }
                }
                break;
            default:
        }

    }

    /**
     * State 0 shows the footer only, 1 the loading layout only, 2 the progress view only, and 3
     * the loading layout plus progress, as used while a favor request runs. Any other value hides
     * all three.
     */
    public final void setLoadingState(int state) {
        int visibility = state != 1 && state != 3 ? View.GONE : View.VISIBLE;
        ((LinearLayout) this.binding.scratchBuffer).setVisibility(visibility);
        visibility = state == 0 ? View.VISIBLE : View.GONE;
        ((RelativeButtonBinding) this.binding.inverseMatrix).rootLayout.setVisibility(visibility);
        visibility = state != 2 && state != 3 ? View.GONE : View.VISIBLE;
        ((ProgressBarBinding) this.binding.screenMatrixHolder).rootLayout.setVisibility(visibility);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its codes, makes the host reload the item relationships; the host
        // activity must be an UnlimitedsStoreActivity.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.enter();
        ((UnlimitedsStoreActivity) this.getActivity()).loadItemRelationships();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The span count is recomputed from the context after a configuration change;
        // layoutManager must already be set when this runs.
        int spanCount = ImageStore.getSpanCount(this.getContext());
        this.layoutManager.setSpanCount(spanCount);
    }

    @Override
    public final String getSimpleClassName() {
        // Returns a literal, so the value stays the same even if the class is renamed.
        return "UnlimitedsStoreBookListFragment";
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the view references when the view is destroyed, since the fragment itself can
        // outlive its view.
        this.binding = null;
    }

    /**
     * showFavorToast switches on ordinals, so the order of these constants decides which toast
     * appears.
     */
    public enum ToastType {
        ADD_FAVOR,
        REMOVE_FAVOR
    }
}
