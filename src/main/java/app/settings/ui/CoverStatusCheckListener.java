/*
 * Saves the two cover status switches of CoverStatusActivity. Id 0 writes
 * show_cover_status_finished and any other id writes show_cover_status_book_type to the bookshelf
 * setting store. Both branches log an event only when a switch is turned on, apply the edit and
 * then call updateCoverStatusVisibility.
 */
package app.settings.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.bratatro.mooreader.library.user.appsetting.CoverStatusActivity;

import logging.Logger2;

public final class CoverStatusCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int $r8$classId;
    public final CoverStatusActivity f$0;

    public CoverStatusCheckListener(CoverStatusActivity coverStatusActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = coverStatusActivity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.$r8$classId) {
            case 0:
                CoverStatusActivity this$0 = this.f$0;
                if (z) {
                    int i = CoverStatusActivity.DEFAULT_VALUE;
                    Logger2.logEvent();
                }
                SharedPreferences.Editor edit = ((SharedPreferences) this$0.bookshelfSettingStore.value).edit();
                edit.putBoolean("show_cover_status_finished", z);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so any read of this store right afterwards already sees z.
                edit.apply();
                this$0.updateCoverStatusVisibility();
                return;
            default:
                CoverStatusActivity this$02 = this.f$0;
                if (z) {
                    int i2 = CoverStatusActivity.DEFAULT_VALUE;
                    Logger2.logEvent();
                }
                SharedPreferences.Editor edit2 = ((SharedPreferences) this$02.bookshelfSettingStore.value).edit();
                edit2.putBoolean("show_cover_status_book_type", z);
                edit2.apply();
                this$02.updateCoverStatusVisibility();
                return;
        }
    }
}
