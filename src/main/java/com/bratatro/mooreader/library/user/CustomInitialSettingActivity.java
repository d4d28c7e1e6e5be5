/*
 * Shows a settings screen for the font, layout, pagination and fixed-pagination values held in
 * ReaderSettings. onCreate checks that every required view exists, wraps them in a
 * CustomInitialSettingBinding and shows them, then loads ReaderSettings and several resource
 * arrays. Names and values come in parallel arrays: the stored setting is matched against a values
 * array, and the entry at the same index of a names array is shown. refreshStatusTexts fills the
 * fixed-pagination texts from fixed indexes. Each row and the header icon get a
 * CustomInitialSettingClickListener with its own integer, and onDestroy drops the binding.
 */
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
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public class CustomInitialSettingActivity extends LibraryBaseActivity {
    // Read by the dialog listeners, which only load them.
    public static final int defaultValue = 0;
    public static final int requestCode = 0;
    /**
     * Non-null only between a successful onCreate and onDestroy; refreshStatusTexts reads it
     * without a null check.
     */
    public CustomInitialSettingBinding views;
    /**
     * Stored font values; titles[i] is the name shown when customFont equals keys[i], so titles
     * must be at least as long as keys.
     */
    public String[] keys;
    /**
     * labels[i] is shown when the stored pagination equals codes[i]; the two arrays are paired by
     * index.
     */
    public String[] labels;
    public String[] titles;
    /**
     * summaries[i] is shown when the stored layout equals values[i], so summaries must be at least
     * as long as values.
     */
    public String[] summaries;
    public String[] values;
    public int[] ids;
    /**
     * refreshStatusTexts reads names[0] and names[1], so this array needs at least two entries.
     */
    public String[] names;
    /**
     * refreshStatusTexts reads indexes 0 to 2, so at least three entries are needed.
     */
    public String[] descriptions;
    public int[] codes;
    /**
     * Built in onCreate after the views are bound; its customFont, layout, pagination and
     * fixedPagination fields decide which names are shown.
     */
    public ReaderSettings userSettings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = getLayoutInflater()
                .inflate(R.layout.activity_custom_initial_setting, null, false);
        // Each lookup first records its view's ID here, so the exception at the end of onCreate
        // names the first view that was not found.
        int id = R.id.readerui_text_input_dialog_190_icon_image;
        BasicIconImage btnReerderPrefsOpen = (BasicIconImage) ReaderUtils
                .findViewByIdRecursive(content, R.id.readerui_text_input_dialog_190_icon_image);
        if (btnReerderPrefsOpen != null) {
            id = R.id.ll_initial_font;
            LinearLayout rowCustomRedirect = (LinearLayout) ReaderUtils
                    .findViewByIdRecursive(content, R.id.ll_initial_font);
            if (rowCustomRedirect != null) {
                id = R.id.ll_initial_layout;
                LinearLayout rowCustomLanguage = (LinearLayout) ReaderUtils
                        .findViewByIdRecursive(content, R.id.ll_initial_layout);
                if (rowCustomLanguage != null) {
                    id = R.id.ll_initial_pagination;
                    LinearLayout rowCustomOrientation = (LinearLayout) ReaderUtils
                            .findViewByIdRecursive(content, R.id.ll_initial_pagination);
                    if (rowCustomOrientation != null) {
                        id = R.id.ll_private_lock_b;
                        // Like R.id.tv_initial_a and R.id.review_header below, this view is only checked for
                        // presence and is not passed to the binding.
                        if ((LinearLayout) ReaderUtils
                                .findViewByIdRecursive(content, R.id.ll_private_lock_b) != null) {
                            id = R.id.ll_initial_mode;
                            LinearLayout rowCustomView = (LinearLayout) ReaderUtils
                                    .findViewByIdRecursive(content, R.id.ll_initial_mode);
                            if (rowCustomView != null) {
                                id = R.id.ll_reader_defaults;
                                LinearLayout rowCustomWake = (LinearLayout) ReaderUtils
                                        .findViewByIdRecursive(content, R.id.ll_reader_defaults);
                                if (rowCustomWake != null) {
                                    id = R.id.tv_initial_font;
                                    TextView textCustomLanguage = (TextView) ReaderUtils
                                            .findViewByIdRecursive(content, R.id.tv_initial_font);
                                    if (textCustomLanguage != null) {
                                        id = R.id.tv_initial_layout;
                                        TextView textCustomLanguageDescription = (TextView) ReaderUtils
                                                .findViewByIdRecursive(content, R.id.tv_initial_layout);
                                        if (textCustomLanguageDescription != null) {
                                            id = R.id.tv_initial_pagination;
                                            TextView textCustomOrientation = (TextView) ReaderUtils
                                                    .findViewByIdRecursive(content, R.id.tv_initial_pagination);
                                            if (textCustomOrientation != null) {
                                                id = R.id.tv_initial_mode;
                                                TextView textCustomOrientationDescription = (TextView) ReaderUtils
                                                        .findViewByIdRecursive(content, R.id.tv_initial_mode);
                                                if (textCustomOrientationDescription != null) {
                                                    id = R.id.tv_initial_column;
                                                    TextView textCustomRedirect = (TextView) ReaderUtils
                                                            .findViewByIdRecursive(content, R.id.tv_initial_column);
                                                    if (textCustomRedirect != null) {
                                                        id = R.id.tv_initial_a;
                                                        if ((TextView) ReaderUtils
                                                                .findViewByIdRecursive(content, R.id.tv_initial_a) != null) {
                                                            id = R.id.review_header;
                                                            if ((TextView) ReaderUtils
                                                                    .findViewByIdRecursive(content, R.id.review_header) != null) {
                                                                // Arguments are matched by position. Most are
                                                                // LinearLayout or TextView, so swapping two of them
                                                                // would still compile but would wire the wrong
                                                                // views; the order must follow the constructor's
                                                                // parameters.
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
                                                                setContentView((RelativeLayout) content);
                                                                // loanManager and bookStore are inherited fields,
                                                                // filled here from the app component after the
                                                                // content is already shown.
                                                                AppComponent components = getAppComponent();
                                                                this.loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
                                                                this.bookStore = (DownloadManager) components.downloadManagerProvider.get();

                                                                ServiceRegistry accountManager = (ServiceRegistry) components.serviceRegistryProvider.get();
                                                                SessionManager configStore = (SessionManager) components.sessionManagerProvider.get();
                                                                ((BasicIconImage) this.views.headerIcon).setOnClickListener(new CustomInitialSettingClickListener(this, 0));
                                                                // The three searches below and refreshStatusTexts
                                                                // read this object's fields, so it must be created
                                                                // first.
                                                                this.userSettings = new ReaderSettings(this);
                                                                // Names and values are loaded as index-paired
                                                                // arrays: titles with keys, summaries with values,
                                                                // labels with codes, and names with descriptions,
                                                                // the last pair being read by refreshStatusTexts.
                                                                this.titles = getResources().getStringArray(R.array.reader_font_type_names);
                                                                this.keys = getResources().getStringArray(R.array.reader_font_type_values);
                                                                this.summaries = getResources().getStringArray(R.array.reader_writing_mode_names);
                                                                this.values = getResources().getStringArray(R.array.new_book_layout_values);
                                                                this.labels = getResources().getStringArray(R.array.new_book_pagination_names);
                                                                this.codes = getResources().getIntArray(R.array.new_book_pagination_values);
                                                                this.names = getResources().getStringArray(R.array.new_book_fixed_pagination_names);
                                                                getResources().getIntArray(R.array.new_book_page_turn_codes);
                                                                this.descriptions = getResources().getStringArray(R.array.new_book_fixed_pagination_descriptions);
                                                                this.ids = getResources().getIntArray(R.array.new_book_fixed_pagination_values);
                                                                getResources().getStringArray(R.array.highlight_style_names);
                                                                getResources().getStringArray(R.array.highlight_style_values);
                                                                getResources().getStringArray(R.array.refresh_interval_names);
                                                                getResources().getIntArray(R.array.refresh_interval_values);
                                                                PowerManager powerManager = (PowerManager) getSystemService("power");
                                                                String selectedKey = this.userSettings.customFont;
                                                                // Linear search for the stored font value. On a
                                                                // match, the name at the same index is shown. With
                                                                // no match, or a null customFont (equals with null
                                                                // returns false), the text keeps what the layout
                                                                // set. Example: customFont equal to keys[2] shows
                                                                // titles[2].
                                                                for (int i = 0; i < this.keys.length; ++i) {
                                                                    if (this.keys[i].equals(selectedKey)) {
                                                                        this.views.keyText.setText(this.titles[i]);
                                                                        break;
                                                                    }
                                                                }

                                                                String selectedValue = this.userSettings.layout;
                                                                // Same search for the layout value. A match at index
                                                                // 1 shows valueDetailRow and a match at any other
                                                                // index hides it, while no match leaves the row as
                                                                // inflated. Example: a layout equal to values[0]
                                                                // shows summaries[0] and hides the row.
                                                                for (int i = 0; i < this.values.length; ++i) {
                                                                    if (this.values[i].equals(selectedValue)) {
                                                                        this.views.valueText.setText(this.summaries[i]);
                                                                        if (i == 1) {
                                                                            this.views.valueDetailRow.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            this.views.valueDetailRow.setVisibility(View.GONE);
                                                                        }
                                                                        break;
                                                                    }
                                                                }

                                                                // Pagination is an int, so it is compared with ==
                                                                // against the integer array codes rather than with
                                                                // equals.
                                                                int selectedCode = this.userSettings.pagination;

                                                                for (int i = 0; i < this.codes.length; ++i) {
                                                                    if (this.codes[i] == selectedCode) {
                                                                        this.views.codeText.setText(this.labels[i]);
                                                                        break;
                                                                    }
                                                                }

                                                                // Fills the fixed-pagination name and description;
                                                                // it needs userSettings and the names and
                                                                // descriptions arrays, which are all set above.
                                                                this.refreshStatusTexts();
                                                                // The header icon got 0 above, so the rows use 1 to
                                                                // 5, and each listener can tell its row apart by
                                                                // that integer.
                                                                this.views.keyRow.setOnClickListener(new CustomInitialSettingClickListener(this, 1));
                                                                this.views.codeRow.setOnClickListener(new CustomInitialSettingClickListener(this, 2));
                                                                this.views.valueDetailRow.setOnClickListener(new CustomInitialSettingClickListener(this, 3));
                                                                this.views.modeRow.setOnClickListener(new CustomInitialSettingClickListener(this, 4));
                                                                this.views.modeDetailRow.setOnClickListener(new CustomInitialSettingClickListener(this, 5));
                                                                // Returning here skips the exception, which is
                                                                // reached only when a lookup returned null.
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
        // id holds the ID of the first view that was not found, and the message gives its resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(content.getResources().getResourceName(id)));
    }

    /**
     * Maps fixedPagination to a name and description: -1 gives names[0] with descriptions[0], 0
     * gives names[0] with descriptions[1], 1 gives names[0] with descriptions[2], and 2 gives
     * names[1] with descriptions[1] and hides modeDetailRow. Any other value changes nothing. Only
     * case 2 touches modeDetailRow, so a row it hid stays hidden if the method runs again with
     * another value.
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
            case 2:
                this.views.modeNameText.setText(this.names[1]);
                this.views.modeDescriptionText.setText(this.descriptions[1]);
                this.views.modeDetailRow.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After this, refreshStatusTexts would throw NullPointerException, since it reads views
        // without a check.
        this.views = null;
    }
}
