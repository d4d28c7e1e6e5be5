/*
 * Handles a pick in the two choice dialogs that AppSettingClickListener opens, with the
 * constructor id choosing which dialog. Id 0 sets the app's night mode and status bar style and
 * saves a color mode. Any other id saves a limit on trail records, trims the stored records down
 * to that limit and updates a text view. Both branches write to the activity's preference stores.
 */
package app.settings.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.TextView;

import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.user.appsetting.AppSettingActivity;
import com.bratatro.mooservice.model.MooTrailRecord;
import com.bratatro.mooservice.model.v3.BaseResource;

import dao.BaseDao;
import files.FileUtils;
import helpers.FragmentTransactions;

public final class AppSettingDialogListener implements DialogInterface.OnClickListener {
    public final int $r8$classId;
    public final AppSettingActivity f$0;

    public AppSettingDialogListener(AppSettingActivity settingsActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = settingsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.$r8$classId) {
            case 0:
                AppSettingActivity this$0 = this.f$0;
                int i2 = AppSettingActivity.DEFAULT_VALUE;
                // For positions 0, 1 and 2 this passes 1, 2 and -1 to AppCompatDelegate.setDefaultNightMode, and sets a light
                // status bar of false, true, or whatever isDarkMode returns.
                if (which != 0) {
                    if (which == 1) {
                        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
                        this$0.setLightStatusBar(true);
                    } else if (which == 2) {
                        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        this$0.setLightStatusBar(LibraryBaseActivity.isDarkMode(this$0));
                    }
                } else {
                    androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
                    this$0.setLightStatusBar(false);
                }
                // The tapped position is also used below as an index into optionsThree, and that
                // entry is saved under color_mode, so that array's order must match these three
                // branches.
                this$0.setWindowColor(2131099736);
                ((SharedPreferences) this$0.userPreferenceStore.value).edit().putString("color_mode", this$0.optionsThree[which]).apply();
                this$0.updateColorModeText();
                return;
            default:
                AppSettingActivity this$02 = this.f$0;
                int i3 = AppSettingActivity.DEFAULT_VALUE;
                int limit = 0;
                // Positions 0 to 3 map to limits of 10, 20, 50 and 100. Any other position leaves
                // limit at 0.
                if (which == 0) {
                    limit = 10;
                } else if (which == 1) {
                    limit = 20;
                } else if (which == 2) {
                    limit = 50;
                } else if (which == 3) {
                    limit = 100;
                }
                // The limit is written first and then read straight back, with 10 as the fallback;
                // the trim below uses the value read back, not the local variable.
                FragmentTransactions.putInt((SharedPreferences) this$02.bookshelfSettingStore.value, "trail-record-limit", limit);
                int savedLimit = ((SharedPreferences) this$02.bookshelfSettingStore.value).getInt("trail-record-limit", 10);
                BaseDao trailRecordDao = this$02.bookDataStore.tableD;
                // Counts every row of the trail record table, using the DAO's database and table
                // name.
                long queryNumEntries = DatabaseUtils.queryNumEntries(trailRecordDao.getDatabase(), (String) trailRecordDao.tableName);
                long j = (long) savedLimit;
                // Drops the oldest records and their preview files beyond the new limit.
                if (queryNumEntries > j) {
                    // Example: with 35 rows and a saved limit of 20, getTrailRecords(15) is asked
                    // for 15 records. Each one has its preview/book/ file removed and then its row
                    // deleted by id.
                    for (Object item : this$02.bookDataStore.tableD.getTrailRecords(queryNumEntries - j)) {
                        BaseResource baseResource = (MooTrailRecord) item;
                        FileUtils.delete(this$02.bookFileManager.getBookFile(1, "preview/book/" + baseResource.id()));
                        this$02.bookDataStore.tableD.deleteByBookId(baseResource.id());
                    }
                }
                ((TextView) this$02.binding.emptyView).setText(this$02.optionsOne[which]);
                return;
        }
    }
}
