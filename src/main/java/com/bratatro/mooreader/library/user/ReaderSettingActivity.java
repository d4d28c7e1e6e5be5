/*
 * Builds the reader-settings screen. onCreate inflates the layout, checks that each required view
 * exists and keeps the ones it uses in a ReaderSettingBinding. It then loads ReaderSettings and
 * the label/value resource arrays, sets each switch and summary text from the stored settings, and
 * attaches click and switch listeners. A summary text is filled by finding a stored value in a
 * value array and showing the label at the same index, so each label array must be at least as
 * long as its value array. updateHighlightText and updateRefreshText redraw summaries,
 * onActivityResult rereads the battery state and highlight summary, and onDestroy drops the
 * binding.
 */
package com.bratatro.mooreader.library.user;

import app.account.SessionManager;

import app.bookshelf.db.BookshelfDao;

import app.di.AppComponent;

import app.library2.ServiceRegistry;

import app.profile.ReaderSettingClickListener;
import app.profile.SettingSwitchListener;

import app.support.ReaderUtils;

import app.sync.DownloadManager;

import app.settings.ReaderSettings;

import app.views.ViewFinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bratatro.mooreader.Classes.BasicIconImage;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public class ReaderSettingActivity extends LibraryBaseActivity  {

    /**
     * Set in onCreate and cleared in onDestroy; updateHighlightText, updateRefreshText and
     * onActivityResult dereference it, so they may only run between those two calls.
     */
    public ReaderSettingBinding bindings;
    public final int requestCode = 1002;
    public ReaderSettings settings;
    /**
     * Label and value arrays are parallel, loaded in onCreate: the label at index i names the
     * value at index i of its partner array.
     */
    public String[] highlightStyleLabels;
    public String[] highlightStyleValues;
    public String[] sortLabels;
    /**
     * Loaded from the audiobook skip interval arrays; onCreate uses this one pair for both the
     * forward and the rewind summaries.
     */
    public int[] sortValues;
    public String[] highlightOpacityLabels;
    public int[] highlightOpacityValues;
    /**
     * Loaded from the refresh interval resource arrays.
     */
    public String[] colorLabels;
    public int[] colorValues;
    /**
     * Read by onCreate and onActivityResult to set the battery switch from
     * isIgnoringBatteryOptimizations for this package.
     */
    public PowerManager powerManager2;
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize dependencies
        AppComponent appComponent = getAppComponent();
        // bookStore and loanManager are fields inherited from LibraryBaseActivity; apiHolder and
        // userManager stay local to this method.
        bookStore = (DownloadManager) appComponent.downloadManagerProvider.get();
        loanManager = (BookshelfDao) appComponent.bookshelfDaoProvider.get();
        ServiceRegistry apiHolder = (ServiceRegistry) appComponent.serviceRegistryProvider.get();
        SessionManager userManager = (SessionManager) appComponent.sessionManagerProvider.get();

        // Inflated with no parent and later cast to RelativeLayout for setContentView, so the
        // layout's root element must be a RelativeLayout.
        View rootView = getLayoutInflater().inflate(R.layout.activity_reader_setting, null, false);
        BasicIconImage backButton = (BasicIconImage) requireView(rootView, R.id.readerui_text_input_dialog_190_icon_image);
        // Views fetched without keeping the result are only checked for presence; a missing one
        // throws before the screen is shown.
        requireView(rootView, R.id.ll_reader_a);
        requireView(rootView, R.id.ll_reader_b);
        requireView(rootView, R.id.ll_private_lock_b);
        LinearLayout layoutB = (LinearLayout) requireView(rootView, R.id.ll_reader_color);
        requireView(rootView, R.id.ll_reader_c);
        requireView(rootView, R.id.ll_reader_d);
        requireView(rootView, R.id.ll_reader_e);
        requireView(rootView, R.id.ll_reader_f);
        LinearLayout layoutC = (LinearLayout) requireView(rootView, R.id.ll_reader_ff);
        LinearLayout layoutD = (LinearLayout) requireView(rootView, R.id.ll_reader_rwd);
        LinearLayout layoutE = (LinearLayout) requireView(rootView, R.id.ll_reader_highlight);
        LinearLayout layoutF = (LinearLayout) requireView(rootView, R.id.ll_reader_defaults);
        RelativeLayout refreshLayout = (RelativeLayout) requireView(rootView, R.id.rl_reader_turn_over);
        Switch batterySwitch = (Switch) requireView(rootView, R.id.sw_reader_battery);
        Switch keepAwakeSwitch = (Switch) requireView(rootView, R.id.sw_reader_keep_awake);
        Switch showHighlightsSwitch = (Switch) requireView(rootView, R.id.sw_reader_show_highlights);
        Switch twoPageSwitch = (Switch) requireView(rootView, R.id.sw_reader_two_page);
        Switch tapToTurnSwitch = (Switch) requireView(rootView, R.id.sw_reader_tap_to_turn);
        Switch nightModeSwitch = (Switch) requireView(rootView, R.id.sw_reader_night_mode);
        TextView sortOrderText = (TextView) requireView(rootView, R.id.tv_reader_ff);
        TextView highlightText = (TextView) requireView(rootView, R.id.tv_reader_highlight);
        TextView refreshText = (TextView) requireView(rootView, R.id.tv_reader_refresh);
        TextView sortOrderAltText = (TextView) requireView(rootView, R.id.tv_reader_rwd);
        requireView(rootView, R.id.tv_reader_a);
        requireView(rootView, R.id.tv_reader_b);
        requireView(rootView, R.id.tv_private_hint_b);
        requireView(rootView, R.id.review_header);

        // bindings is assigned before any listener is attached or any summary is drawn, because
        // both read views through it.
        ReaderSettingBinding binding = new ReaderSettingBinding();
        binding.backButton = backButton;
        binding.layoutB = layoutB;
        binding.layoutC = layoutC;
        binding.layoutD = layoutD;
        binding.layoutE = layoutE;
        binding.layoutF = layoutF;
        binding.refreshLayout = refreshLayout;
        binding.batterySwitch = batterySwitch;
        binding.keepAwakeSwitch = keepAwakeSwitch;
        binding.showHighlightsSwitch = showHighlightsSwitch;
        binding.twoPageSwitch = twoPageSwitch;
        binding.tapToTurnSwitch = tapToTurnSwitch;
        binding.nightModeSwitch = nightModeSwitch;
        binding.ffIntervalView = sortOrderText;
        binding.highlightText = highlightText;
        binding.refreshText = refreshText;
        binding.rwdIntervalView = sortOrderAltText;
        bindings = binding;
        setContentView((RelativeLayout) rootView);

        ((BasicIconImage)bindings.backButton).setOnClickListener(new ReaderSettingClickListener(this, 0));

        // Every initial switch state and summary below comes from this object's int and boolean
        // fields and from its preferences.
        settings = new ReaderSettings(this);

        // The results are discarded; each call still throws Resources.NotFoundException if its
        // array is missing.
        getResources().getStringArray(R.array.reader_font_type_names);
        getResources().getStringArray(R.array.reader_font_type_values);
        getResources().getStringArray(R.array.reader_writing_mode_names);
        getResources().getStringArray(R.array.new_book_layout_values);
        highlightStyleLabels = getResources().getStringArray(R.array.highlight_style_names);
        highlightStyleValues = getResources().getStringArray(R.array.highlight_style_values);
        highlightOpacityLabels = getResources().getStringArray(R.array.highlight_opacity_labels);
        highlightOpacityValues = getResources().getIntArray(R.array.highlight_opacity_values);
        colorLabels = getResources().getStringArray(R.array.refresh_interval_names);
        colorValues = getResources().getIntArray(R.array.refresh_interval_values);
        sortLabels = getResources().getStringArray(R.array.audiobook_skip_interval_names);
        sortValues = getResources().getIntArray(R.array.audiobook_skip_interval_values);

        powerManager2 = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // For each int setting, 0 leaves the switch off and any other value turns it on. The
        // listener is attached after setChecked, so setting the initial state does not fire it.
        if (settings.disableSleep == 0) {
            ((Switch) bindings.keepAwakeSwitch).setChecked(false);
        } else {
            ((Switch) bindings.keepAwakeSwitch).setChecked(true);
        }
        ((Switch) bindings.keepAwakeSwitch).setOnCheckedChangeListener(new SettingSwitchListener(this, 3));

        // nightModeSwitch reflects settings.volumeKeyFunction.
        if (settings.volumeKeyFunction == 0) {
            ((Switch) bindings.nightModeSwitch).setChecked(false);
        } else {
            ((Switch) bindings.nightModeSwitch).setChecked(true);
        }
        ((Switch) bindings.nightModeSwitch).setOnCheckedChangeListener(new SettingSwitchListener(this, 4));

        // When isPb1041Device() returns true, ll_reader_f is hidden and ll_reader_color and
        // ll_reader_d are shown; otherwise those views keep the visibility the layout gives them.
        if(app.remote.ReaderUtils.isPb1041Device()) {
            findViewById(R.id.ll_reader_f).setVisibility(View.GONE);
            findViewById(R.id.ll_reader_color).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_reader_d).setVisibility(View.VISIBLE);
        }

        // tapToTurnSwitch reflects settings.showNotification.
        if (settings.showNotification == 0) {
            ((Switch) bindings.tapToTurnSwitch).setChecked(false);
        } else {
            ((Switch) bindings.tapToTurnSwitch).setChecked(true);
        }
        ((Switch) bindings.tapToTurnSwitch).setOnCheckedChangeListener(new SettingSwitchListener(this, 5));

        // twoPageSwitch reflects settings.showNavigation.
        if (settings.showNavigation == 0) {
            ((Switch) bindings.twoPageSwitch).setChecked(false);
        } else {
            ((Switch) bindings.twoPageSwitch).setChecked(true);
        }
        ((Switch) bindings.twoPageSwitch).setOnCheckedChangeListener(new SettingSwitchListener(this, 0));

        // showBookmarkIcon is a boolean, so it sets the switch directly instead of being compared
        // with 0.
        if (settings.showBookmarkIcon) {
            ((Switch) bindings.showHighlightsSwitch).setChecked(true);
        } else {
            ((Switch) bindings.showHighlightsSwitch).setChecked(false);
        }
        ((Switch) bindings.showHighlightsSwitch).setOnCheckedChangeListener(new SettingSwitchListener(this, 1));

        ((Switch) bindings.batterySwitch).setChecked(powerManager2.isIgnoringBatteryOptimizations(getPackageName()));
        ((Switch) bindings.batterySwitch).setOnCheckedChangeListener(new SettingSwitchListener(this, 2));

        // Both methods read settings and the label arrays, so they must run after those are
        // loaded.
        updateHighlightText();
        updateRefreshText();


        // Shows the label of the first sortValues entry equal to forwardSeconds. For example, if
        // forwardSeconds is 30 and 30 sits at index 2, sortLabels[2] is shown. With no match, the
        // text view keeps its layout text.
        int sortOrder = settings.forwardSeconds;
        for (int i = 0; i < sortValues.length; i++) {
            if (sortOrder == sortValues[i]) {
                ((TextView) bindings.ffIntervalView).setText(sortLabels[i]);
                break;
            }
        }

        // Same lookup for rewindSeconds against the same sortValues and sortLabels, written to
        // rwdIntervalView.
        int sortOrderAlt = settings.rewindSeconds;
        for (int i = 0; i < sortValues.length; i++) {
            if (sortOrderAlt == sortValues[i]) {
                ((TextView) bindings.rwdIntervalView).setText(sortLabels[i]);
                break;
            }
        }

        ((RelativeLayout)bindings.refreshLayout).setOnClickListener(new ReaderSettingClickListener(this, 6));
        ((LinearLayout)bindings.layoutF).setOnClickListener(new ReaderSettingClickListener(this, 1));
        ((LinearLayout)bindings.layoutE).setOnClickListener(new ReaderSettingClickListener(this, 2));
        ((LinearLayout)bindings.layoutB).setOnClickListener(new ReaderSettingClickListener(this, 3));
        ((LinearLayout)bindings.layoutC).setOnClickListener(new ReaderSettingClickListener(this, 4));
        ((LinearLayout)bindings.layoutD).setOnClickListener(new ReaderSettingClickListener(this, 5));
    }

    // Looks up a child view the layout must contain; fails when it is missing.
    private static View requireView(View rootView, int id) {
        View child = ViewFinder.findChildViewById(rootView, id);
        if (child == null) {
            // getResourceName turns the numeric ID into its resource name for the message.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return child;
    }

    /**
     * Sets the highlight summary to "style (opacity)" from the highlight-style and
     * highlight-opacity preferences.
     */
    public final void updateHighlightText() {

        // When the keys are absent, the style defaults to "block" and the opacity to 0.
        String style = settings.preferences.getString("highlight-style", "block");
        int opacity = settings.preferences.getInt("highlight-opacity", 0);
        String styleStr = "";
        String opacityStr = "";

        // If no style value matches, styleStr stays empty and the summary begins with " (".
        for (int i = 0; i < highlightStyleValues.length; i++) {
            if (highlightStyleValues[i].equals(style)) {
                styleStr = highlightStyleLabels[i];
                break;
            }
        }
        // A stored opacity of 0 is replaced on the first pass: 4 for block style when
        // isPb1041Device() is true, 2 for block otherwise, and 5 for any other style. For example,
        // with nothing stored on another device, opacity becomes 2 and the label at the index
        // holding 2 is shown. With an empty value array the loop never runs and opacityStr stays
        // empty.
        for (int i = 0; i < highlightOpacityValues.length; i++) {
            if (opacity == 0) {
                if ("block".equals(style)) {
                    if (app.remote.ReaderUtils.isPb1041Device()) {
                        opacity = 4;
                    } else {
                        opacity = 2;
                    }
                } else {
                    opacity = 5;
                }
            }
            if (highlightOpacityValues[i] == opacity) {
                opacityStr = highlightOpacityLabels[i];
                break;
            }
        }
        ((TextView) bindings.highlightText).setText(styleStr + " (" + opacityStr + ")");
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code and never reads data.
        super.onActivityResult(requestCode, resultCode, data);

        ((Switch)bindings.batterySwitch).setChecked(powerManager2.isIgnoringBatteryOptimizations(getPackageName()));
        updateHighlightText();
    }


    /**
     * Shows a fixed label when refreshPages is 0; any other count is followed by a page suffix,
     * e.g. 5 gives "5頁".
     */
    public final void updateRefreshText() {
        ((TextView)bindings.refreshText).setText((settings.refreshPages == 0 ? "永不刷新" :
                settings.refreshPages + "頁"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After this, a call to either update method would throw NullPointerException.
        bindings = null;
    }
}
