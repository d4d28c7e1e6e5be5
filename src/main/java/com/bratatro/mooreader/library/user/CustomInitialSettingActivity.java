package com.bratatro.mooreader.library.user;

import app.account.SessionManager;


import app.bookshelf.db.BookshelfDao;

import app.di.AppComponent;

import app.library2.ServiceRegistry;

import app.profile.CustomInitialSettingClickListener;

import app.support.ReaderUtils;

import app.sync.DownloadManager;

import app.settings.ReaderSettings;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryBaseActivity;

/**
 * Screen showing the reader's initial settings. Each row shows the resource-array entry that
 * matches the value stored in ReaderSettings.
 */
public class CustomInitialSettingActivity extends LibraryBaseActivity {
    // Read by the dialog listeners, which only load them.
    public static final int defaultValue = 0;
    public static final int requestCode = 0;
    public CustomInitialSettingBinding views;
    /**
     * These arrays work in pairs by index: keys with titles, values with summaries, codes with
     * labels. Each shown array must be at least as long as the one it is matched through.
     */
    public String[] keys;
    public String[] labels;
    public String[] titles;
    public String[] summaries;
    public String[] values;
    public int[] ids;
    public String[] names;
    public String[] descriptions;
    public int[] codes;
    public ReaderSettings userSettings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = getLayoutInflater()
                .inflate(2131492900, null, false);
        // id tracks the view being looked up, so the final exception names the first missing one.
        int id = 2131297307;
        BasicIconImage btnReerderPrefsOpen = (BasicIconImage) ReaderUtils
                .findViewByIdRecursive(content, 2131297307);
        if (btnReerderPrefsOpen != null) {
            id = 2131297571;
            LinearLayout rowCustomRedirect = (LinearLayout) ReaderUtils
                    .findViewByIdRecursive(content, 2131297571);
            if (rowCustomRedirect != null) {
                id = 2131297572;
                LinearLayout rowCustomLanguage = (LinearLayout) ReaderUtils
                        .findViewByIdRecursive(content, 2131297572);
                if (rowCustomLanguage != null) {
                    id = 2131297573;
                    LinearLayout rowCustomOrientation = (LinearLayout) ReaderUtils
                            .findViewByIdRecursive(content, 2131297573);
                    if (rowCustomOrientation != null) {
                        id = 2131297680;
                        // Like 2131298365 and 2131298902 below, this view is only checked for
                        // presence and is not passed to the binding.
                        if ((LinearLayout) ReaderUtils
                                .findViewByIdRecursive(content, 2131297680) != null) {
                            id = 2131298095;
                            LinearLayout rowCustomView = (LinearLayout) ReaderUtils
                                    .findViewByIdRecursive(content, 2131298095);
                            if (rowCustomView != null) {
                                id = 2131298097;
                                LinearLayout rowCustomWake = (LinearLayout) ReaderUtils
                                        .findViewByIdRecursive(content, 2131298097);
                                if (rowCustomWake != null) {
                                    id = 2131298484;
                                    TextView textCustomLanguage = (TextView) ReaderUtils
                                            .findViewByIdRecursive(content, 2131298484);
                                    if (textCustomLanguage != null) {
                                        id = 2131298486;
                                        TextView textCustomLanguageDescription = (TextView) ReaderUtils
                                                .findViewByIdRecursive(content, 2131298486);
                                        if (textCustomLanguageDescription != null) {
                                            id = 2131298488;
                                            TextView textCustomOrientation = (TextView) ReaderUtils
                                                    .findViewByIdRecursive(content, 2131298488);
                                            if (textCustomOrientation != null) {
                                                id = 2131298489;
                                                TextView textCustomOrientationDescription = (TextView) ReaderUtils
                                                        .findViewByIdRecursive(content, 2131298489);
                                                if (textCustomOrientationDescription != null) {
                                                    id = 2131298490;
                                                    TextView textCustomRedirect = (TextView) ReaderUtils
                                                            .findViewByIdRecursive(content, 2131298490);
                                                    if (textCustomRedirect != null) {
                                                        id = 2131298365;
                                                        if ((TextView) ReaderUtils
                                                                .findViewByIdRecursive(content, 2131298365) != null) {
                                                            id = 2131298902;
                                                            if ((TextView) ReaderUtils
                                                                    .findViewByIdRecursive(content, 2131298902) != null) {
                                                                // Five arguments are LinearLayouts and five are
                                                                // TextViews, so swapping two of the same type still
                                                                // compiles but wires the wrong row. The order must
                                                                // follow the constructor's parameters.
                                                                this.views = new CustomInitialSettingBinding(
                                                                        (RelativeLayout) content,
                                                                        btnReerderPrefsOpen,
                                                                        rowCustomRedirect,
                                                                        rowCustomLanguage,
                                                                        rowCustomOrientation,
                                                                        rowCustomView,
                                                                        rowCustomWake,
                                                                        textCustomLanguage,
                                                                        textCustomLanguageDescription,
                                                                        textCustomOrientation,
                                                                        textCustomOrientationDescription,
                                                                        textCustomRedirect);
                                                                // Services are fetched only after the layout is set.
                                                                // Unlike the account screen, nothing in the view
                                                                // lookup depends on them.
                                                                setContentView((RelativeLayout) content);
                                                                AppComponent components = getAppComponent();
                                                                this.loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
                                                                this.bookStore = (DownloadManager) components.downloadManagerProvider.get();

                                                                ServiceRegistry accountManager = (ServiceRegistry) components.serviceRegistryProvider.get();
                                                                SessionManager configStore = (SessionManager) components.sessionManagerProvider.get();
                                                                ((BasicIconImage) this.views.headerIcon).setOnClickListener(new CustomInitialSettingClickListener(this, 0));
                                                                // userSettings must exist before the three lookups
                                                                // and refreshStatusTexts read from it.
                                                                this.userSettings = new ReaderSettings(this);
                                                                this.titles = getResources().getStringArray(2130903068);
                                                                this.keys = getResources().getStringArray(2130903069);
                                                                this.summaries = getResources().getStringArray(2130903055);
                                                                this.values = getResources().getStringArray(2130903056);
                                                                this.labels = getResources().getStringArray(2130903057);
                                                                this.codes = getResources().getIntArray(2130903059);
                                                                this.names = getResources().getStringArray(2130903058);
                                                                getResources().getIntArray(2130903060);
                                                                this.descriptions = getResources().getStringArray(2130903049);
                                                                this.ids = getResources().getIntArray(2130903050);
                                                                getResources().getStringArray(2130903053);
                                                                getResources().getStringArray(2130903054);
                                                                getResources().getStringArray(2130903061);
                                                                getResources().getIntArray(2130903062);
                                                                PowerManager powerManager = (PowerManager) getSystemService("power");
                                                                String selectedKey = this.userSettings.customFont;
                                                                // The first match wins. If no key matches, or
                                                                // selectedKey is null (equals returns false), the
                                                                // text keeps its layout value.
                                                                for (int i = 0; i < this.keys.length; ++i) {
                                                                    if (this.keys[i].equals(selectedKey)) {
                                                                        this.views.keyText.setText(this.titles[i]);
                                                                        break;
                                                                    }
                                                                }

                                                                String selectedValue = this.userSettings.layout;
                                                                for (int i = 0; i < this.values.length; ++i) {
                                                                    // The same lookup on values. With no match, both the
                                                                    // text and the detail row's visibility stay as the
                                                                    // layout set them.
                                                                    if (this.values[i].equals(selectedValue)) {
                                                                        this.views.valueText.setText(this.summaries[i]);
                                                                        // Only the entry at index 1 shows the detail row.
                                                                        // Reordering the values array changes which choice
                                                                        // reveals it.
                                                                        if (i == 1) {
                                                                            this.views.valueDetailRow.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            this.views.valueDetailRow.setVisibility(View.GONE);
                                                                        }
                                                                        break;
                                                                    }
                                                                }

                                                                int selectedCode = this.userSettings.pagination;

                                                                // Codes are ints and are compared with ==. A code
                                                                // missing from the array leaves the text unchanged.
                                                                for (int i = 0; i < this.codes.length; ++i) {
                                                                    if (this.codes[i] == selectedCode) {
                                                                        this.views.codeText.setText(this.labels[i]);
                                                                        break;
                                                                    }
                                                                }

                                                                // Called after both the binding and userSettings are
                                                                // set, since it reads both.
                                                                this.refreshStatusTexts();
                                                                this.views.keyRow.setOnClickListener(new CustomInitialSettingClickListener(this, 1));
                                                                this.views.codeRow.setOnClickListener(new CustomInitialSettingClickListener(this, 2));
                                                                this.views.valueDetailRow.setOnClickListener(new CustomInitialSettingClickListener(this, 3));
                                                                this.views.modeRow.setOnClickListener(new CustomInitialSettingClickListener(this, 4));
                                                                this.views.modeDetailRow.setOnClickListener(new CustomInitialSettingClickListener(this, 5));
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
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(content.getResources().getResourceName(id)));
    }

    /**
     * Maps mode to a name and a description. Modes -1, 0 and 1 share names[0] with
     * descriptions[0], [1] and [2]. Mode 2 uses names[1] with descriptions[1]. So names needs at
     * least 2 entries and descriptions at least 3. Any other mode leaves both texts unchanged.
     */
    public final void refreshStatusTexts() {
        int mode = this.userSettings.fixedPagination;
        switch (mode) {
            case -1:
                this.views.modeNameText.setText(this.names[0]);
                this.views.modeDescriptionText.setText(this.descriptions[0]);
                break;
            case 0:
                this.views.modeNameText.setText(this.names[0]);
                this.views.modeDescriptionText.setText(this.descriptions[1]);
                break;
            case 1:
                this.views.modeNameText.setText(this.names[0]);
                this.views.modeDescriptionText.setText(this.descriptions[2]);
                break;
            // Only mode 2 touches the detail row's visibility. It is the last case, so no break is
            // needed.
            case 2:
                this.views.modeNameText.setText(this.names[1]);
                this.views.modeDescriptionText.setText(this.descriptions[1]);
                this.views.modeDetailRow.setVisibility(View.GONE);
        }

    }

    /**
     * Releases the binding. views is null from here on.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.views = null;
    }
}
