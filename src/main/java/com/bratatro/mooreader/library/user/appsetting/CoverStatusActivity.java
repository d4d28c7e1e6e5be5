/*
 * Runs the cover status settings screen, where two switches hold the finished and book-type cover
 * status flags and each one has a sample icon that mirrors it. onCreate reads both flags from
 * bookshelfSettingStore, sets the switches, derives icon visibility through
 * updateCoverStatusVisibility, and only then attaches CoverStatusCheckListener. Every pause sends
 * a bookshelf update broadcast, and onDestroy drops the binding.
 */
package com.bratatro.mooreader.library.user.appsetting;

import app.oblanex.ViewTransformer;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.bookshelf.prefs.UserPreferenceStore;
import app.di.AppComponent;
import app.galvilix.BadgeClickListener;
import app.settings.ui.CoverStatusCheckListener;
import app.support.ReaderUtils;
import app.sync.DownloadManager;
import app.views.ViewFinder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

public class CoverStatusActivity extends LibraryBaseActivity {

    public ViewTransformer binding;
    public BookshelfSettingStore bookshelfSettingStore;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dependencies from the application component
        AppComponent component = ((MooApplication) getApplication()).components;
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        UserPreferenceStore userPreferenceStore = (UserPreferenceStore) component.userPreferenceStoreProvider.get();
        // The store must be set before the switch and icon setup below reads it; the user
        // preference store beside it is only held in a local.
        bookshelfSettingStore = (BookshelfSettingStore) component.bookshelfSettingStoreProvider.get();

        LayoutInflater layoutInflater = getLayoutInflater();
        View settingView = layoutInflater.inflate(R.layout.activity_cover_status, null, false);
        MooToolbar toolbar = requireView(settingView, R.id.toolbar_3, MooToolbar.class);
        // The lookups whose results are discarded only confirm that the layout contains these
        // views, throwing at startup if one is missing.
        requireView(settingView, R.id.activity_cover_status_image_view, ImageView.class);
        requireView(settingView, R.id.activity_cover_status_image_view_2, ImageView.class);
        requireView(settingView, R.id.activity_cover_status_image_view_3, ImageView.class);
        requireView(settingView, R.id.activity_cover_status_image_view_4, ImageView.class);
        ImageView statusIcon = requireView(settingView, R.id.status_icon_2, ImageView.class);
        ImageView typeIcon = requireView(settingView, R.id.type_icon, ImageView.class);
        requireView(settingView, R.id.ll_private_lock_b, LinearLayout.class);
        requireView(settingView, R.id.ll_private_content, LinearLayout.class);
        Switch statusSwitch = requireView(settingView, R.id.status_switch, Switch.class);
        Switch typeSwitch = requireView(settingView, R.id.type_switch, Switch.class);
        RelativeLayout rootLayout = (RelativeLayout) settingView;
        // In the code below, origin is used as the toolbar, scratchBuffer as the finished-status
        // switch and forwardMatrix as the book-type switch.
        binding = new ViewTransformer(rootLayout, toolbar, statusIcon, typeIcon, statusSwitch, typeSwitch, 5);
        setContentView(rootLayout);

        ((MooToolbar) binding.origin).setTitle(this.getResources().getString(R.string.cover_status_title));
        ((MooToolbar) binding.origin).setNavigationOnClickListener(new BadgeClickListener(this, 3));
        ((Switch) binding.scratchBuffer).setChecked(bookshelfSettingStore.isShowCoverStatusFinished());
        // An unset key counts as true, the same default that updateCoverStatusVisibility uses, so
        // on a fresh install the switch and its icon agree.
        boolean showCoverStatusByBookType = ((SharedPreferences) bookshelfSettingStore.value).getBoolean("show_cover_status_book_type", true);
        ((Switch) binding.forwardMatrix).setChecked(showCoverStatusByBookType);
        // Icons are synced and switch states set before the listeners are attached, so these
        // initial setChecked calls do not fire CoverStatusCheckListener.
        updateCoverStatusVisibility();
        ((Switch) binding.scratchBuffer).setOnCheckedChangeListener(new CoverStatusCheckListener(this, 0));
        ((Switch) binding.forwardMatrix).setOnCheckedChangeListener(new CoverStatusCheckListener(this, 1));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Runs on every pause, not just on exit, so any switch changes are broadcast as soon as
        // the screen leaves the foreground.
        app.remote.ReaderUtils.sendBookshelfUpdateBroadcast(this);
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After this the binding is null, so updateCoverStatusVisibility must not be called once
        // the activity is destroyed.
        binding = null;
    }

    public final void updateCoverStatusVisibility() {
        // Visibility follows the stored flags rather than the switch states, so it only changes
        // once the new value has been saved to the store.
        if (bookshelfSettingStore.isShowCoverStatusFinished()) {
            ((ImageView) binding.screenMatrixHolder).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) binding.screenMatrixHolder).setVisibility(View.GONE);
        }
        if (((SharedPreferences) bookshelfSettingStore.value).getBoolean("show_cover_status_book_type", true)) {
            ((ImageView) binding.inverseMatrix).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) binding.inverseMatrix).setVisibility(View.GONE);
        }


    }

    // Looks up a child view and fails with its resource name when the layout lacks it.
    private static <T extends View> T requireView(View root, int id, Class<T> type) {
        // Class.cast passes null through, so a missing view reaches the null check, while a view
        // of the wrong type throws ClassCastException here.
        T child = type.cast(ViewFinder.findChildViewById(root, id));
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }
}
