/*
 * Shows the user's notifications in a RecyclerView and opens a notification's link when its view
 * is clicked. onCreate pulls dependencies from the application's AppComponent, inflates the layout
 * and checks that each required child view exists. It then wires the list, its scroll listener,
 * three header click listeners and a NotificationLoader that it starts at once. The notifications
 * list is shared by reference with the adapter, and refreshUnreadCount reads it to store the
 * unread count in preferences and broadcast the change. The binding is cleared in onDestroy.
 */
package com.bratatro.mooreader.library.store;

import app.oblanex.BookshelfNavigator;

import scroll.RecyclerScrollListener;

import app.background.MultiTypeAdapter;

import app.sync.DownloadManager;

import app.support.ReaderUtils;

import app.notification.NotificationLoader;

import app.library2.ServiceRegistry;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.SessionManager;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.di.AppComponent;
import app.notification.NotificationClickListener;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooservice.model.v3.BratatroNotification;

import java.util.ArrayList;

public class NotificationActivity extends LibraryBaseActivity implements View.OnClickListener {

    /**
     * Page index given to the loader on creation.
     */
    public static final int defaultPage = 0;
    /**
     * Same list object as the adapter's items, so the adapter and refreshUnreadCount see the same
     * notifications.
     */
    public ArrayList<BratatroNotification> notifications;
    public MultiTypeAdapter adapter;
    public BookshelfNavigator binding;
    public NotificationLoader loader;
    public ServiceRegistry dataSource;
    public UserPreferenceStore prefsHolder;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent appComp = ((MooApplication) this.getApplication()).components;

        // bookStore and loanManager are inherited fields, filled here from the component's
        // providers.
        this.bookStore = (DownloadManager) appComp.downloadManagerProvider.get();
        this.loanManager = (BookshelfDao) appComp.bookshelfDaoProvider.get();
        this.dataSource = (ServiceRegistry) appComp.serviceRegistryProvider.get();
        SessionManager session_mgr = (SessionManager) appComp.sessionManagerProvider.get();
        this.prefsHolder = (UserPreferenceStore) appComp.userPreferenceStoreProvider.get();

        // Inflated without a parent so the root can be checked and wrapped in the binding before
        // setContentView attaches it.
        View view = getLayoutInflater().inflate(R.layout.activity_notification, null, false);
        // id tracks the view being looked up, so the exception at the end names the first missing
        // one; each lookup is nested inside the previous success.
        int id = R.id.filter_icon_button;
        BasicIconImage image = (BasicIconImage) ReaderUtils.findChildView(view, R.id.filter_icon_button);
        if (image != null) {
            id = R.id.load_fail_layout;
            View buttonView = ReaderUtils.findChildView(view, R.id.load_fail_layout);
            if (buttonView != null) {
                RelativeButtonBinding buttonBinding = RelativeButtonBinding.bind(buttonView);
                id = R.id.loading_row;
                LinearLayout loadingLayout = (LinearLayout) ReaderUtils.findChildView(view, R.id.loading_row);
                if (loadingLayout != null) {
                    id = R.id.sync_progress;
                    View progressView = ReaderUtils.findChildView(view, R.id.sync_progress);
                    if (progressView != null) {
                        ProgressBarBinding progressBinding = ProgressBarBinding.bind(progressView);
                        id = R.id.notification_list;
                        RecyclerView recyclerView = (RecyclerView) ReaderUtils.findChildView(view, R.id.notification_list);
                        if (recyclerView != null) {
                            id = R.id.notification_text_1;
                            TextView firstText = (TextView) ReaderUtils.findChildView(view, R.id.notification_text_1);
                            if (firstText != null) {
                                id = R.id.notification_text_2;
                                TextView secondText = (TextView) ReaderUtils.findChildView(view, R.id.notification_text_2);
                                if (secondText != null) {
                                    // tv_password_title is only checked for presence; it is not
                                    // kept in the binding.
                                    if ((TextView) ReaderUtils.findChildView(view, R.id.tv_password_title) != null) {
                                        // The layout root must be a RelativeLayout, or this cast
                                        // throws ClassCastException.
                                        RelativeLayout rootLayout = (RelativeLayout) view;
                                        binding = new BookshelfNavigator(rootLayout, image, buttonBinding, loadingLayout,
                                                progressBinding, recyclerView, firstText, secondText);
                                        setContentView(rootLayout);

                                        // RecyclerView Layout
                                        ((RecyclerView) binding.valueKey).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

                                        // RecyclerView Adapter
                                        ArrayList list = notifications = new ArrayList<>();
                                        MultiTypeAdapter newAdapter = new MultiTypeAdapter(1);
                                        newAdapter.items = list;
                                        this.adapter = newAdapter;
                                        // Looked up with findViewById, which finds the view only
                                        // after setContentView above.
                                        findViewById(R.id.search_error_layout).setVisibility(View.GONE);
                                        MultiTypeAdapter currentAdapter = this.adapter;
                                        // The activity is the adapter's listener; onClick below
                                        // expects the clicked view's tag to be a
                                        // BratatroNotification.
                                        currentAdapter.listener = this;

                                        ((RecyclerView) binding.valueKey).setAdapter(currentAdapter);

                                        ((RecyclerView) binding.valueKey).addOnScrollListener(new RecyclerScrollListener(this, 2));

                                        ServiceRegistry source = this.dataSource;
                                        NotificationLoader newLoader = new NotificationLoader();
                                        // The loader starts at page 0 with the largest int as its
                                        // limit, and load() is called only after all four fields
                                        // are set.
                                        newLoader.page = defaultPage;
                                        newLoader.limit = Integer.MAX_VALUE;
                                        newLoader.host = this;
                                        newLoader.services = source;
                                        loader = newLoader;
                                        newLoader.load();

                                        ((BasicIconImage) binding.libraryHost).setOnClickListener(new NotificationClickListener(this, 0));

                                        ((TextView) binding.sourceSettings).setOnClickListener(new NotificationClickListener(this, 1));

                                        ((RelativeButtonBinding) binding.mapStorage).button.setOnClickListener(new NotificationClickListener(this, 2));
                                        return;
                                    }
                                    // Reached only when tv_password_title is missing; earlier
                                    // failures leave id at their own view.
                                    id = R.id.tv_password_title;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every missing-view path ends here with a NullPointerException naming that view's
        // resource.
        String s = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(s);
    }

    /**
     * Shows or hides the loading row; hiding uses GONE, so the row takes no layout space.
     */
    public final void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            ((LinearLayout) binding.contextProvider).setVisibility(View.VISIBLE);
            return;
        }
        ((LinearLayout) binding.contextProvider).setVisibility(View.GONE);
    }

    /**
     * Index 0 shows only the load-failure layout, 2 shows only the progress layout, and any other
     * value such as 1 hides both.
     */
    public final void updateTabVisibility(int visibleTabIndex) {
        ((RelativeButtonBinding) binding.mapStorage).rootLayout.setVisibility(visibleTabIndex == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding) binding.typeSource).rootLayout.setVisibility(visibleTabIndex == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts unread notifications, enables the header text when at least one is unread and
     * disables it at zero, then stores the count in preferences and broadcasts an update.
     */
    public final void refreshUnreadCount() {
        int unreadCount = 0;
        for (BratatroNotification notification : notifications) {
            if (!notification.isRead()) {
                ((TextView) binding.sourceSettings).setEnabled(true);
                unreadCount++;
            }
        }

        if (unreadCount == 0) {
            ((TextView) binding.sourceSettings).setEnabled(false);
        }

        ((SharedPreferences) prefsHolder.value).edit().putInt("moobiz_unreviewed_notifies_count", unreadCount).apply();

        // The count itself is not put in the intent; it exists only in the preference written
        // above.
        Intent intent = new Intent("moobiz_notification_update_broadcast");
        // Limits delivery of the broadcast to receivers in that package.
        intent.setPackage("com.bratatro.mooreader.moobiz");
        sendBroadcast(intent);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Methods that read binding, such as setLoadingVisible, would throw NullPointerException
        // if called after this.
        binding = null;
    }

    /**
     * A missing or non-notification tag, a null link, or no app able to handle the VIEW intent all
     * end in the catch, which only prints the stack trace.
     */
    @Override
    public void onClick(View view) {
        try {
            BratatroNotification notification = (BratatroNotification) view.getTag();
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(notification.link()));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
