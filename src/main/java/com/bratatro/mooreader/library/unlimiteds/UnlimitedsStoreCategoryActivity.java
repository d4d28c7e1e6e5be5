/*
 * Shows the items of one list inside an unlimited type and lets the user switch auto-favoriting
 * for that list on or off. onCreate gets its services from the app component, binds the layout and
 * reads the type and list from the launching intent. It then starts two item loads that run one
 * after the other, plus a request for the list's auto-favor relationship, and each result goes to
 * a ClickDismissListener told apart by a code. The switch handler posts or deletes the auto-favor
 * category only when the type is not expired and the requested state differs from isFavor. Results
 * from screens opened here update favor flags on items and may be passed back to the caller.
 */
package com.bratatro.mooreader.library.unlimiteds;

import app.background.DismissClickListener;
import androidx.viewbinding.ViewBindings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library2.ServiceRegistry;

import app.binding.CardViewsBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;

import app.bookshelf.db.BookshelfDao;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.bratatro.mooservice.model.v3.BratatroUnlimitedItem;

import app.di.AppComponent;


import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import popup.BookshelfFragment;

import app.db.BookDataStore;

import app.observer.ShelfAdapter;

import app.sync.DownloadManager;

import app.unlimited.CategoryItemsSource;
import app.unlimited.ConfirmDialogFragment;
import app.unlimited.ClickDismissListener;

public class UnlimitedsStoreCategoryActivity extends LibraryBaseActivity implements View.OnClickListener, BookshelfFragment, CompoundButton.OnCheckedChangeListener {
        public static final int DEFAULT_VALUE = 0;
        /**
         * Source of the service API for every request here. It is set in onCreate, so onLoadagain
         * and the switch handler must not run before that.
         */
        public ServiceRegistry apiManager;
        public ShelfAdapter shelfAdapter;
        /**
         * Items that onActivityResult searches when a child screen reports a favor change.
         */
        public final ArrayList<BratatroUnlimitedItem> items = new ArrayList<>();
        public BookDataStore dataStore;
        public String unlimitedTypeId;
        public String listId;
        public String listLabel;
        public String unlimitedTitle;
        public boolean allowFavor;
        public boolean isActive;
        public String experienceType;
        public List<BratatroUnlimitedItem> itemList = new ArrayList<>();
        public final ArrayList selectedItems = new ArrayList();
        /**
         * Auto-favor state of the list as last known here. The switch handler sends a request only
         * when the new checked state differs from it.
         */
        public boolean isFavor = false;
        public int pageIndex = 0;
        public String sortOrder = "";
        public int maxIndex = Integer.MAX_VALUE;
        /**
         * Holds the views found in onCreate. It is null before the layout is bound and again after
         * onDestroy, so setViewState may only run between those two points.
         */
        public CardViewsBinding binding;


        @Override
        public final void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Each dependency comes from a provider on the app component and is cast to its
                // concrete type before any request below needs it.
                AppComponent component = getAppComponent();
                loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
                bookStore = (DownloadManager) component.downloadManagerProvider.get();
                apiManager = (ServiceRegistry) component.serviceRegistryProvider.get();
                dataStore = (BookDataStore) component.bookDataStoreProvider.get();
                // The layout is inflated without a parent and is not attached, and setContentView
                // attaches the root only once every required child has been found.
                View view = getLayoutInflater().inflate(R.layout.activity_unlimiteds_store_category, null, false);
                // each required child view is looked up in turn; the id of the first missing one is reported
                int missingId = R.id.start_row;
                BasicIconImage startRow = (BasicIconImage) ViewBindings.findChildViewById(view, R.id.start_row);
                if (startRow != null) {
                        missingId = R.id.load_fail_layout;
                        View thumbView = ViewBindings.findChildViewById(view, R.id.load_fail_layout);
                        if (thumbView != null) {
                                RelativeButtonBinding thumbImage = RelativeButtonBinding.bind(thumbView);
                                missingId = R.id.unlimited_category_icon;
                                BasicIconImage iconImage = (BasicIconImage) ViewBindings.findChildViewById(view, R.id.unlimited_category_icon);
                                if (iconImage != null) {
                                        missingId = R.id.loading_row;
                                        LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.loading_row);
                                        if (firstLayout != null) {
                                                missingId = R.id.sync_progress;
                                                View stateView = ViewBindings.findChildViewById(view, R.id.sync_progress);
                                                if (stateView != null) {
                                                        ProgressBarBinding stateA = ProgressBarBinding.bind(stateView);
                                                        missingId = R.id.unlimited_category_list;
                                                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.unlimited_category_list);
                                                        if (recyclerView != null) {
                                                                // The layout's root must be a RelativeLayout for
                                                                // this cast to succeed.
                                                                RelativeLayout root = (RelativeLayout) view;
                                                                missingId = R.id.unlimited_category_title;
                                                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.unlimited_category_title);
                                                                if (titleText != null) {
                                                                        missingId = R.id.unlimited_category_footer;
                                                                        LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.unlimited_category_footer);
                                                                        if (secondLayout != null) {
                                                                                // binding is assigned only after every lookup has
                                                                                // succeeded, so a missing view leaves it null and
                                                                                // leads to the exception at the end.
                                                                                binding = new CardViewsBinding(root, startRow, thumbImage, iconImage, firstLayout, stateA, recyclerView, titleText, secondLayout);
                                                                                setContentView(root);

                                                                                // getBoolean yields false for a missing key, so an
                                                                                // intent without allow_favor hides start_row and one
                                                                                // without is_active leaves isActive false.
                                                                                Bundle bundle = getIntent().getExtras();
                                                                                unlimitedTypeId = bundle.getString("unlimited_type_id");
                                                                                listId = bundle.getString("list_id");
                                                                                listLabel = bundle.getString("list_label");
                                                                                allowFavor = bundle.getBoolean("allow_favor");
                                                                                isActive = bundle.getBoolean("is_active");
                                                                                experienceType = bundle.getString("unlimited_experience_type");
                                                                                unlimitedTitle = bundle.getString("unlimited_title");
                                                                                Logger2.debug();
                                                                                if (allowFavor) {
                                                                                        findViewById(R.id.start_row).setVisibility(View.VISIBLE);
                                                                                } else {
                                                                                        findViewById(R.id.start_row).setVisibility(View.GONE);
                                                                                }
                                                                                binding.summaryText.setText(listLabel);

                                                                                // State 3 makes both rightRow and the progress view
                                                                                // visible and hides the load-fail layout while the
                                                                                // requests below run.
                                                                                setViewState(3);

                                                                                ArrayList apiCalls = new ArrayList<>();
                                                                                // concat subscribes to the second source only after
                                                                                // the first completes, so the source built with 1
                                                                                // always finishes before the one built with 0
                                                                                // begins. Both deliver to one ClickDismissListener
                                                                                // created with 0.
                                                                                apiCalls.add(Observable.create(new CategoryItemsSource(this, 1)));
                                                                                apiCalls.add(Observable.create(new CategoryItemsSource(this, 0)));

                                                                                // subscribeOn runs the sources on the IO scheduler
                                                                                // wherever it appears in the chain, while observeOn
                                                                                // moves every delivery to the main thread.
                                                                                Observable.concat(apiCalls)
                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                        .subscribeOn(Schedulers.io())
                                                                                        .subscribe(new ClickDismissListener(this, 0));

                                                                                // Fetches the auto-favor relationship for this
                                                                                // unlimited type, and the response reaches a
                                                                                // ClickDismissListener created with 6.
                                                                                apiManager.getMooService().getApi().getAutoFavorCategoryRelationship("unlimiteds", unlimitedTypeId)
                                                                                        .subscribeOn(Schedulers.io())
                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                        .subscribe(new ClickDismissListener(this, 6));

                                                                                // Both views get a ConfirmDialogFragment listener,
                                                                                // told apart by 0 and 1.
                                                                                binding.avatarImage.setOnClickListener(new ConfirmDialogFragment(this, 0));
                                                                                binding.actionView.setOnClickListener(new ConfirmDialogFragment(this, 1));
                                                                                return;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
                String resourceName = view.getResources().getResourceName(missingId);
                // Reports the first required view that was not found by its resource name, which
                // stops creation of the activity.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        @Override
        public final void onDestroy() {
                super.onDestroy();
                // Clearing the field after destroy stops it from holding the view tree.
                binding = null;
        }

        @Override
        public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                try {
                        // A null data intent or null extras makes this line throw. The catch below
                        // only prints the exception, which also skips the adapter refresh and the
                        // 69211 forwarding.
                        String unlimitedItemId = data.getExtras().getString("unlimitedItemId");
                        // Only the first item with the returned id is updated, because break stops
                        // the scan there.
                        for(BratatroUnlimitedItem item: items) {
                                if (item.id().equals(unlimitedItemId)) {
                                        String favorId = data.getExtras().getString("favorId");
                                        boolean isFavor = data.getExtras().getBoolean("isFavor");
                                        item.setIsFavor(isFavor);
                                        item.setFavorId(favorId);
                                        // The change is passed up only when this item id equals
                                        // the unlimited type id, as sendFavorResult checks.
                                        sendFavorResult(unlimitedItemId, isFavor);
                                        break;

                                }
                        }
                        // This runs even when no item matched, so the list is redrawn after every
                        // result that carries data.
                        shelfAdapter.notifyDataSetChanged();

                        // When a child returns 69211, this activity returns the same code with the
                        // child's five extras copied to a new intent and then finishes, so the
                        // caller receives them. A missing boolean extra defaults to false.
                        if (resultCode == 69211) {
                                Intent intent = new Intent();
                                String unlimitedTypeId = data.getStringExtra("unlimitedTypeId");
                                String unlimitedTitle = data.getStringExtra("unlimitedTitle");
                                boolean isActive = data.getBooleanExtra("isActive", false);
                                boolean fromStore = data.getBooleanExtra("fromStore", false);
                                String experienceType = data.getStringExtra("experienceType");
                                intent.putExtra("unlimitedTypeId", unlimitedTypeId);
                                intent.putExtra("unlimitedTitle", unlimitedTitle);
                                intent.putExtra("isActive", isActive);
                                intent.putExtra("fromStore", fromStore);
                                intent.putExtra("experienceType", experienceType);
                                setResult(69211, intent);
                                finish();
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

        }

        @Override
        public void onClick(View view) {
                Logger2.debug();
        }

        /**
         * Requests the item relationship for this unlimited type again, and the response goes to a
         * ClickDismissListener created with 3.
         */
        public final void onLoadagain() {
                apiManager.getMooService().getApi().getUnlimitedItemRelationship("unlimiteds", unlimitedTypeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClickDismissListener(this, 3));
        }

        /**
         * Each region is shown for a fixed set of states: rightRow for 1 and 3, the load-fail
         * layout for 0, and the progress view for 2 and 3. Any other value hides all three; for
         * example, state 2 shows only the progress view.
         */
        public final void setViewState(int state) {
                ((LinearLayout) binding.rightRow).setVisibility((state == 1 || state == 3) ? View.VISIBLE : View.GONE);
                ((RelativeButtonBinding) binding.thumbImage).rootLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
                ((ProgressBarBinding) binding.stateA).rootLayout.setVisibility((state == 2 || state == 3) ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When isNotExpired returns false for the type, an alert is shown and the switch
                // is set to the opposite of the reported state instead of sending a request.
                if (!dataStore.isNotExpired(unlimitedTypeId)) {
                        showAlert();
                        if (isChecked) {
                                buttonView.setChecked(false);
                        } else {
                                Logger2.debug();
                                buttonView.setChecked(true);
                        }
                        return;
                }
                if (isChecked) {
                        Logger2.debug();
                        // Nothing is sent when isFavor already matches. The category is built from
                        // listId alone and sent as a one-element list, and the response is handled
                        // by code 4.
                        if (!isFavor) {
                                setViewState(3);
                                ArrayList<BratatroUnlimitedCategory> categories = new ArrayList<>();
                                categories.add(new BratatroUnlimitedCategory(listId));
                                apiManager.getMooService().getApi().postAutoFavorCategory(categories).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ClickDismissListener(this, 4));
                        }
                } else {
                        Logger2.debug();
                        // Deletion follows the add path: it runs only when isFavor is true, sends
                        // the same one-element list, and has its response handled by code 5.
                        if (isFavor) {
                                Logger2.debug();
                                setViewState(3);
                                ArrayList<BratatroUnlimitedCategory> categories = new ArrayList<>();
                                categories.add(new BratatroUnlimitedCategory(listId));
                                apiManager.getMooService().getApi().deleteAutoFavorCategory(categories).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ClickDismissListener(this, 5));
                        }
                }
        }


        /**
         * Sets result code 70212 with is_favor only when the changed item's id equals
         * unlimitedTypeId; otherwise the activity's result is left as it was. A later setResult,
         * such as the 69211 path, replaces it.
         */
        public final void sendFavorResult(String unlimitedItemId, boolean isFavor) {
                if (unlimitedTypeId != null && unlimitedTypeId.equals(unlimitedItemId)) {
                        Intent intent = new Intent();
                        intent.putExtra("is_favor", isFavor);
                        setResult(70212, intent);
                }
        }

        public final void showAlert() {
                // Shows the expiry notice, using a DismissClickListener created with 25 as the
                // button handler.
                showDialog(getString(R.string.unlimited), getString(R.string.unexpired_popup_text), getString(R.string.nextTime), new DismissClickListener(25), true);
        }
}
