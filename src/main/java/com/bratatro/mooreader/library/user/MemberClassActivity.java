/*
 * Shows the member's class page: a level header with experience, progress and avatar, and a list
 * of five ranked attributes. All of these values are read back from preferences, not from the
 * loaded object. onCreate wires the views and dependencies, shows the loading overlay, binds
 * whatever is already cached, then asks the presenter to load. onPeerageLoaded saves a fresh
 * result and rebinds from preferences. showState switches the empty and loading overlays, while
 * showRemainingHours and showConfirmDialog drive the remaining-time panel and the activation
 * dialog. onDestroy clears the binding, which every view method here depends on.
 */
package com.bratatro.mooreader.library.user;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.binding.FilterBarBinding;
import app.binding.MemberClassBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.db.BookDataStore;
import app.dialog.DismissHandler;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.profile.MemberClassClickListener;
import app.profile.MemberDialogClickListener;
import app.reader.ui.IntroDialog;
import app.reader.ui.MultiTypeAdapter;
import app.support.ReaderUtils;
import app.sync.DownloadManager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.v3.BratatroPeerage;
import com.bratatro.mooservice.model.v3.BratatroPeerageItem;

import java.util.ArrayList;
import java.util.List;

public class MemberClassActivity extends LibraryBaseActivity {

    /**
     * Replaced by a new adapter each time bindPeerageData reaches its list step.
     */
    public MultiTypeAdapter adapter;
    public MultiTypeAdapter secondAdapter;
    /**
     * True when the cached data bound in onCreate, before any load finished; onPeerageLoaded then
     * hides both overlays even if its own rebind fails.
     */
    public boolean levelLoaded = false;

    /**
     * Set up in onCreate with this activity, the service registry and the session before load is
     * called on it.
     */
    public FilterBarBinding presenter;

    /**
     * A max level equal to this value counts as unknown, so such a level never counts as maxed.
     */
    public static final int DEFAULT_VALUE = 0;
    public MemberClassBinding binding;
    public ServiceRegistry dataManager;
    public SessionManager session;

    /**
     * Returns true only when every step runs without throwing. Any exception, such as a missing
     * cached item, is printed and gives false, and view updates made before it stay on screen.
     */
    public final boolean bindPeerageData() {
        try {
            BratatroPeerageItem peerage = BratatroPeerageItem.loadFromPreferences(this, "level");
            binding.piecesText.setText(peerage.piecesName());
            // Maxed means the current level has reached a nonzero max, e.g. current 10 and max 10;
            // with max 0 and current 0 it is not maxed.
            final boolean isMaxed = (peerage.levelValue().current() == peerage.levelValue().max()) && peerage.levelValue().max() != DEFAULT_VALUE;
            // With current experience 250 and next-level 400 this reads "250/400"; once maxed, the
            // target shows as "--".
            final String levelExpText = Math.round(peerage.expValue().current()) + "/" + (isMaxed ? "--" : Math.round(peerage.expValue().nextLevel()));
            binding.expText.setText(levelExpText);
            binding.levelText.setText("LV " + peerage.levelValue().current());
            ((RequestBuilder) Glide.with(this).load(peerage.imageUrl()).centerCrop()).into(binding.avatar);
            // Rounds up to a whole percent: 250 of 400 is 62.5, shown as 63; a maxed level is
            // pinned at 100.
            int progress = (isMaxed) ? 100 : (int) Math.ceil((double) peerage.expValue().current() / peerage.expValue().nextLevel() * 100.0);
            binding.levelProgress.setProgress(progress);
            binding.completeText.setVisibility(isMaxed ? View.VISIBLE : View.GONE);
            // The order of these keys is the order of the rows in the list.
            List<BratatroPeerageItem> items = new ArrayList<>();
            items.add(BratatroPeerageItem.loadFromPreferences(this, "elegant"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "knowledge"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "dexterity"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "charm"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "courage"));
            adapter = new MultiTypeAdapter(2);
            adapter.data = items;
            binding.list.setLayoutManager(new LinearLayoutManager(this));
            binding.list.setAdapter(adapter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null result skips saving, so the rebind shows whatever was cached before.
     */
    public final void onPeerageLoaded(BratatroPeerage peerage) {
        if (peerage != null) {
            // Saving must come before the rebind, because bindPeerageData reads only from
            // preferences and not from this object.
            peerage.level().saveToPreferences(this);
            for (BratatroPeerageItem item : peerage.rank()) {
                item.saveToPreferences(this);
            }
        }
        boolean bound = bindPeerageData();
        // State 1 hides both the empty and the loading overlay. The empty overlay appears only
        // when neither the onCreate bind nor this one succeeded.
        if (levelLoaded || bound) {
            showState(1);
        } else {
            showState(0);
        }
    }

    /**
     * Zero seconds shows the completed panel instead of the remaining-time panel.
     */
    public final void showRemainingHours(int remainingSecond) {
        if (remainingSecond == 0) {
            binding.remainingLayout.setVisibility(View.GONE);
            binding.completeLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Hours are rounded up to one decimal. 5400 s gives 1.5. 3601 s gives about 1.0003 hours;
        // times 10 that is 10.003, whose ceiling is 11, so 1.1.
        double remainingHour = Math.ceil(((remainingSecond / 3600.0) * 10.0)) / 10.0;
        binding.remainingText.setText(String.format(getResources().getString(R.string.remainingbook), String.valueOf(remainingHour)));
        binding.remainingLayout.setVisibility(View.VISIBLE);
        binding.completeLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates the activation dialog, checks its required views, and shows it with this activity
     * as host. A missing view throws a NullPointerException naming it.
     */
    public final void showConfirmDialog() {
        Logger2.flush();
        final IntroDialog dialog = new IntroDialog(this);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_member_activate, null, false);
        // Holds the id under check, so the exception after the block names the first missing view.
        int missingId;
        // Locate the dialog's required child views
        views:
        {
            missingId = R.id.action_button_2;
            Button actionButton = (Button) ReaderUtils.findChildViewById(view, missingId);
            if (actionButton == null) {
                break views;
            }
            missingId = R.id.close_button_2;
            Button closeButton = (Button) ReaderUtils.findChildViewById(view, missingId);
            if (closeButton == null) {
                break views;
            }
            // This view and the one checked next are only tested for presence; they are not passed
            // to the binding.
            missingId = R.id.dialog_member_activate_linear_layout;
            if ((LinearLayout) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = R.id.readerui_intro_page_fragment_11b_text_view;
            TextView messageText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (messageText == null) {
                break views;
            }
            missingId = R.id.dialog_member_activate_text_view;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            RelativeLayout root = (RelativeLayout) view;
            dialog.binding = new FilterBarBinding(root, actionButton, closeButton, messageText, 2);
            dialog.setContentView(root);
            // Back presses and taps outside the dialog do not close it.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DismissHandler(dialog, 10));
            ((Button) ((FilterBarBinding) dialog.binding).first).setOnClickListener(new MemberDialogClickListener(dialog, 0));
            ((Button) ((FilterBarBinding) dialog.binding).second).setOnClickListener(new MemberDialogClickListener(dialog, 1));
            dialog.host = this;
            dialog.show();
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * 0 shows only the empty overlay, 2 or 3 show only the loading overlay, and any other value,
     * such as 1, hides both.
     */
    public final void showState(int id) {
        binding.emptyState.rootLayout.setVisibility(id == 0 ? View.VISIBLE : View.GONE);
        binding.loadingState.rootLayout.setVisibility(id == 2 || id == 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * Pulls dependencies from the application component, then validates and binds the layout.
     * After that it shows the loading overlay, binds cached data and starts the presenter, in that
     * order. A missing view throws a NullPointerException naming it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MooApplication app = (MooApplication) getApplication();
        AppComponent component = app.appComponent;
        // bookStore and loanManager are inherited fields, filled here before any view work.
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        dataManager = (ServiceRegistry) component.serviceRegistryProvider.get();
        session = (SessionManager) component.sessionManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) component.bookDataStoreProvider.get();

        View view = getLayoutInflater().inflate(R.layout.activity_member_class, null, false);
        // Tracks the id under check, so the error after the block names the missing view.
        int missingId;
        // Locate the layout's required child views
        views:
        {
            missingId = R.id.action_button_3;
            Button actionButton = (Button) ReaderUtils.findChildViewById(view, missingId);
            if (actionButton == null) {
                break views;
            }
            missingId = R.id.load_fail_layout;
            View emptyStateView = ReaderUtils.findChildViewById(view, missingId);
            if (emptyStateView == null) {
                break views;
            }
            // The empty and loading overlays are included layouts wrapped in their own bindings,
            // so showState can reach their root layouts.
            RelativeButtonBinding emptyState = RelativeButtonBinding.bind(emptyStateView);
            missingId = R.id.iv_moobiz_borrow_action;
            ImageView editButton = (ImageView) ReaderUtils.findChildViewById(view, missingId);
            if (editButton == null) {
                break views;
            }
            missingId = R.id.avatar;
            ImageView avatar = (ImageView) ReaderUtils.findChildViewById(view, missingId);
            if (avatar == null) {
                break views;
            }
            // Like the three activity_member_class_text_view ids below, this view is checked but
            // not kept in the binding.
            missingId = R.id.activity_member_class_image_view;
            if ((ImageView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = R.id.ll_private_lock_b;
            LinearLayout completeLayout = (LinearLayout) ReaderUtils.findChildViewById(view, missingId);
            if (completeLayout == null) {
                break views;
            }
            missingId = R.id.remaining_layout;
            LinearLayout remainingLayout = (LinearLayout) ReaderUtils.findChildViewById(view, missingId);
            if (remainingLayout == null) {
                break views;
            }
            missingId = R.id.sync_progress;
            View loadingStateView = ReaderUtils.findChildViewById(view, missingId);
            if (loadingStateView == null) {
                break views;
            }
            ProgressBarBinding loadingState = ProgressBarBinding.bind(loadingStateView);
            missingId = R.id.toolbar_2;
            MooToolbar toolbar = (MooToolbar) ReaderUtils.findChildViewById(view, missingId);
            if (toolbar == null) {
                break views;
            }
            missingId = R.id.level_progress;
            ProgressBar levelProgress = (ProgressBar) ReaderUtils.findChildViewById(view, missingId);
            if (levelProgress == null) {
                break views;
            }
            missingId = R.id.secondary_list;
            RecyclerView secondaryList = (RecyclerView) ReaderUtils.findChildViewById(view, missingId);
            if (secondaryList == null) {
                break views;
            }
            missingId = R.id.activity_member_class_recycler_view;
            RecyclerView list = (RecyclerView) ReaderUtils.findChildViewById(view, missingId);
            if (list == null) {
                break views;
            }
            missingId = R.id.exp_text;
            TextView expText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (expText == null) {
                break views;
            }
            missingId = R.id.level_text;
            TextView levelText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (levelText == null) {
                break views;
            }
            missingId = R.id.complete_text;
            TextView completeText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (completeText == null) {
                break views;
            }
            missingId = R.id.pieces_text;
            TextView piecesText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (piecesText == null) {
                break views;
            }
            missingId = R.id.activity_member_class_text_view;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = R.id.activity_member_class_text_view_2;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = R.id.activity_member_class_text_view_3;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = R.id.remaining_text;
            TextView remainingText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (remainingText == null) {
                break views;
            }
            RelativeLayout root = (RelativeLayout) view;
            binding = new MemberClassBinding(root, actionButton, emptyState, editButton, avatar,
                    completeLayout, remainingLayout, loadingState, toolbar, levelProgress,
                    secondaryList, list, expText, levelText, completeText,
                    piecesText, remainingText);
            setContentView(root);

            binding.toolbar.setTitle(getString(R.string.member_class));
            binding.toolbar.setNavigationOnClickListener(new MemberClassClickListener(this, 0));

            // The loading overlay shows first and stays until showState is called again.
            showState(2);

            presenter = new FilterBarBinding(17);
            presenter.presenter = this;
            presenter.serviceRegistry = dataManager;
            presenter.sessionManager = session;

            // Cached data is bound before the load starts, so the page shows the last saved values
            // while waiting. The result is kept for onPeerageLoaded.
            levelLoaded = bindPeerageData();
            presenter.load();

            // Click listeners are attached last, after the presenter has been set up and started.
            binding.editButton.setOnClickListener(new MemberClassClickListener(this, 1));
            binding.actionButton.setOnClickListener(new MemberClassClickListener(this, 2));
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the view references; any method that touches binding must not run after this.
        binding = null;
    }

}
