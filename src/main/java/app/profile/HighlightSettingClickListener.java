/*
 * Maps each highlight setting control to an action chosen by option. 0 closes the screen, 1 to 4
 * and any unlisted value pick an opacity level, 5 opens a style picker, and 6 to 10 pick a colour.
 * An opacity choice deactivates all opacity icons, activates the chosen one, stores the level on
 * the activity and saves. A colour choice deactivates the swatches, activates one and passes a
 * colour name to applyColor.
 */
package app.profile;

import android.view.View;
import android.widget.ImageView;

import com.bratatro.mooreader.library.user.HighlightSettingActivity;

import app.reader.ui.ItemPickerSheet;
import app.bookshelf3.MultiDispatch;

public final class HighlightSettingClickListener implements View.OnClickListener {
    public final int option;
    public final HighlightSettingActivity activity;

    public HighlightSettingClickListener(HighlightSettingActivity highlightSettingActivity, int option) {
        this.option = option;
        this.activity = highlightSettingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.option) {
            case 0: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.finish();
                return;
            }
            case 1: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                // Deactivating first leaves only the chosen check activated. Option n gives
                // opacity 5 - n, so option 1 gives 4 and option 4 gives 1. Level 5 comes from the
                // default branch.
                this.activity.deactivateIconButtons();
                this.activity.binding.opacityCheck4.setActivated(true);
                this.activity.opacity = 4;
                this.activity.saveSettings();
                return;
            }
            case 2: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateIconButtons();
                this.activity.binding.opacityCheck3.setActivated(true);
                this.activity.opacity = 3;
                this.activity.saveSettings();
                return;
            }
            case 3: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateIconButtons();
                this.activity.binding.opacityCheck2.setActivated(true);
                this.activity.opacity = 2;
                this.activity.saveSettings();
                return;
            }
            case 4: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateIconButtons();
                this.activity.binding.opacityCheck1.setActivated(true);
                this.activity.opacity = 1;
                this.activity.saveSettings();
                return;
            }
            case 5: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                HighlightSettingActivity highlightSettingActivity = this.activity;
                // A two-item sheet whose choice is sent to the activity through MultiDispatch code
                // 23. The two flags are always opposite: the first is true exactly when style
                // equals "block". A null style makes equals return false, so the second flag is
                // set.
                new ItemPickerSheet("\u9078\u64c7\u504f\u597d\u7684\u5283\u7dda\u6a23\u5f0f", new String[]{"\u87a2\u5149\u7b46", "\u5e95\u7dda"}, new MultiDispatch(highlightSettingActivity, 23), "block".equals(highlightSettingActivity.style), !"block".equals(highlightSettingActivity.style)).show(highlightSettingActivity.getSupportFragmentManager(), "");
                return;
            }
            case 6: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                // Options 6 to 10 activate swatches 1 to 5 in order. These branches call
                // applyColor but not saveSettings.
                this.activity.deactivateColorButtons();
                this.activity.binding.colorSwatch1.setActivated(true);
                this.activity.applyColor("blue");
                return;
            }
            case 7: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateColorButtons();
                this.activity.binding.colorSwatch2.setActivated(true);
                this.activity.applyColor("red");
                return;
            }
            case 8: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateColorButtons();
                this.activity.binding.colorSwatch3.setActivated(true);
                this.activity.applyColor("yellow");
                return;
            }
            case 9: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateColorButtons();
                this.activity.binding.colorSwatch4.setActivated(true);
                this.activity.applyColor("green");
                return;
            }
            case 10: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateColorButtons();
                this.activity.binding.colorSwatch5.setActivated(true);
                this.activity.applyColor("purple");
                return;
            }
            // Any option not listed above, including negative values and values over 10, selects
            // opacity 5.
            default: {
                int defaultValue = HighlightSettingActivity.DEFAULT_VALUE;
                this.activity.deactivateIconButtons();
                this.activity.binding.opacityCheck5.setActivated(true);
                this.activity.opacity = 5;
                this.activity.saveSettings();
                return;
            }
        }
    }
}
