/*
 * Shows the account settings screen. onCreate gets its services from the app component, inflates
 * the layout and checks that every required view exists. It keeps the views it uses in a
 * TrailRecordBinding, sets the adult-content switch from the stored preference, and attaches
 * listeners to the switch, the rows and the icon. If any required view is missing, onCreate throws
 * before the screen is shown. onDestroy drops the binding, so the views must not be used after it.
 */
package com.bratatro.mooreader.library.user;

import app.account.SessionManager;

import app.oblanex.TrailRecordBinding;

import app.bookshelf.db.BookshelfDao;

import app.bookshelf.prefs.UserPreferenceStore;

import app.di.AppComponent;

import app.profile.AccountSettingClickListener;

import app.reader.ui.SettingSwitchListener;

import app.library2.ServiceRegistry;

import app.support.ReaderUtils;

import app.sync.DownloadManager;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import java.util.Calendar;

public class AccountSettingActivity extends LibraryBaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Set only once every required view has been found in onCreate, and cleared in onDestroy, so
     * it is null outside that window.
     */
    public TrailRecordBinding views;
    public UserPreferenceStore loginState;
    public SessionManager configStore;
    public ServiceRegistry accountManager;
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent components = getAppComponent();
        // loanManager and bookStore are not declared in this class; they are inherited, and here
        // they are filled from the same component as the fields above.
        this.loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
        this.bookStore = (DownloadManager) components.downloadManagerProvider.get();
        this.loginState = (UserPreferenceStore) components.userPreferenceStoreProvider.get();
        this.configStore = (SessionManager) components.sessionManagerProvider.get();
        this.accountManager = (ServiceRegistry) components.serviceRegistryProvider.get();

        View content = getLayoutInflater().inflate(R.layout.activity_account_setting, null, false);
        // Each lookup first stores its view's ID in id. When a lookup returns null, the exception
        // at the end names the first missing view; for example, if R.id.ll_account_c is absent,
        // the lookups stop there and that resource name is reported.
        int id = R.id.activity_my_badges_close_button;
        BasicIconImage avatar = (BasicIconImage) ReaderUtils
                .findViewByIdRecursive(content, R.id.activity_my_badges_close_button);
        if (avatar != null) {
            id = R.id.ll_account_a;
            LinearLayout footerBinding = (LinearLayout) ReaderUtils
                    .findViewByIdRecursive(content, R.id.ll_account_a);
            if (footerBinding != null) {
                id = R.id.ll_account_b;
                // ll_account_b, tv_account_b and tv_password_title are only checked for presence;
                // none of them is stored in the binding.
                if ((LinearLayout) ReaderUtils
                        .findViewByIdRecursive(content, R.id.ll_account_b) != null) {
                    id = R.id.ll_account_c;
                    LinearLayout pressedStates = (LinearLayout) ReaderUtils
                            .findViewByIdRecursive(content, R.id.ll_account_c);
                    if (pressedStates != null) {
                        // The root of the inflated layout must be a RelativeLayout, or this cast
                        // throws ClassCastException.
                        RelativeLayout rootView = (RelativeLayout) content;
                        id = R.id.user_row_for_action3;
                        LinearLayout recordsBinding = (LinearLayout) ReaderUtils
                                .findViewByIdRecursive(content, R.id.user_row_for_action3);
                        if (recordsBinding != null) {
                            id = R.id.sw_account_hide_adult;
                            Switch disabledStates = (Switch) ReaderUtils
                                    .findViewByIdRecursive(content, R.id.sw_account_hide_adult);
                            if (disabledStates != null) {
                                id = R.id.tv_setting_a;
                                TextView selectedStates = (TextView) ReaderUtils
                                        .findViewByIdRecursive(content, R.id.tv_setting_a);
                                if (selectedStates != null) {
                                    id = R.id.tv_account_b;
                                    if ((TextView) ReaderUtils
                                            .findViewByIdRecursive(content, R.id.tv_account_b) != null) {
                                        id = R.id.tv_password_title;
                                        if ((TextView) ReaderUtils
                                                .findViewByIdRecursive(content, R.id.tv_password_title) != null) {
                                            TrailRecordBinding binding = new TrailRecordBinding();
                                            binding.accentStates = avatar;
                                            binding.footerBinding = footerBinding;
                                            binding.pressedStates = pressedStates;
                                            binding.recordsBinding = recordsBinding;
                                            binding.disabledStates = disabledStates;
                                            binding.contentBinding = selectedStates;
                                            this.views = binding;
                                            setContentView(rootView);
                                            // The checked state is set from the stored preference
                                            // before the listener is attached, so this first sync
                                            // does not reach SettingSwitchListener; only later
                                            // user toggles do.
                                            if (this.loginState.isStoreHide18x()) {
                                                ((Switch) this.views.disabledStates).setChecked(true);
                                            } else {
                                                ((Switch) this.views.disabledStates).setChecked(false);
                                            }
                                            ((Switch) this.views.disabledStates).setOnCheckedChangeListener(new SettingSwitchListener(this, 1));

                                            // field 1 of Calendar is the current year
                                            ((TextView) this.views.contentBinding).setText(String.format(getResources().getString(R.string.account_copyright), String.valueOf(Calendar.getInstance().get(1))));
                                            ((LinearLayout) this.views.recordsBinding).setOnClickListener(new AccountSettingClickListener(this, 0));
                                            ((LinearLayout) this.views.pressedStates).setOnClickListener(new AccountSettingClickListener(this, 1));
                                            ((LinearLayout) this.views.footerBinding).setOnClickListener(new AccountSettingClickListener(this, 2));
                                            ((BasicIconImage) this.views.accentStates).setOnClickListener(new AccountSettingClickListener(this, 3));
                                            // Returning here skips the exception below, which is
                                            // reached only when a lookup failed.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID of the view that was not found, and getResourceName turns it into
        // a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(content.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This releases the view references; any later access through views throws
        // NullPointerException.
        this.views = null;
    }

    /** Read by the click listeners that act on this screen before they cast their target. */
    public static final int defaultValue = 0;
}
