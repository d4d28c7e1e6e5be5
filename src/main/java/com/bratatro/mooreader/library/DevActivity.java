/*
 * Developer diagnostics screen built entirely in onCreate. It takes its data stores from the
 * application's component graph and fills text views with the screen size class, density, free
 * space on primary and secondary storage, the device id and a list of offline reading pings. It
 * also wires buttons to numbered DevClickListener and DebugClickListener cases. The SD card switch
 * is matched against the stored default storage type before its listener is attached. A size class
 * outside the four checked leaves that text view as the layout set it.
 */
package com.bratatro.mooreader.library;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.user.CustomScannerActivity;

import app.sync.DownloadManager;
import annotation.DebugClickListener;
import logging.Logger;
import app.settings.ReaderSettings;
import app.support.ReaderUtils;

import java.io.File;

public class DevActivity extends LibraryBaseActivity {

    /**
     * Index of the primary entry returned by getExternalFilesDirs.
     */
    public static final int ZERO = 0;

    public UserPreferenceStore storageHelper;
    public BookDataStore   databaseHelper;
    public SessionManager  sessionManager;

    public ServiceRegistry serviceManager;

    public ReaderSettings searchSettings;

    /**
     * Registered as a field initializer so it exists before the activity starts, which
     * registerForActivityResult requires. Results go to LibraryStateHandler.
     */
    public final ActivityResultLauncher scannerLauncher = registerForActivityResult(
            new ScanContract(),
            new LibraryStateHandler(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev);

        AppComponent components = ((MooApplication) getApplication()).components;
        // bookStore and loanManager are not declared in this class, so they come from
        // LibraryBaseActivity. Each provider result is cast to its concrete type, so a different
        // binding fails here with ClassCastException.
        bookStore = (DownloadManager) components.downloadManagerProvider.get();
        loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();
        databaseHelper = (BookDataStore) components.bookDataStoreProvider.get();
        sessionManager = (SessionManager) components.sessionManagerProvider.get();
        serviceManager = (ServiceRegistry) components.serviceRegistryProvider.get();

        findViewById(R.id.cos_upload).setOnClickListener(new DebugClickListener(2));
        findViewById(R.id.download_file).setOnClickListener(new DebugClickListener(3));

        // Check android resources configuration size
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            ((TextView) findViewById(R.id.tv_configuration_size)).setText("size = small");
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            ((TextView) findViewById(R.id.tv_configuration_size)).setText("size = normal");
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            ((TextView) findViewById(R.id.tv_configuration_size)).setText("size = large");
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            ((TextView) findViewById(R.id.tv_configuration_size)).setText("size = xlarge");
        }
        // Check pixel density of the device.
        ((TextView) findViewById(R.id.tv_density)).setText("density = " + getResources().getDisplayMetrics().density);
        // Check for internal storage space
        StatFs statsInternal = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long internalBlockSize = statsInternal.getBlockSizeLong();
        long internalFreeBlock = statsInternal.getAvailableBlocksLong();
        // Free bytes are block size times available blocks, floored to whole MiB by integer
        // division. For example, 4096-byte blocks with 262144 free give 1073741824 / 1048576 =
        // 1024 MB. The figure is measured on the primary external storage directory.
        long internalSpaceInMb = (internalBlockSize * internalFreeBlock) / (1024 * 1024);
        ((TextView) findViewById(R.id.tv_interval_storage)).setText("internal free space = " + internalSpaceInMb + " MB");
        // Check if external storage (SD card) is available for read and write
        Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Environment.isExternalStorageRemovable();
        Logger.log();
        Logger.log();
        // External storage (removable) check
        File[] paths = getExternalFilesDirs(null);
        // The first entry is primary storage and later entries are secondary volumes, any of which
        // can be null when unavailable. An SD card counts as present only when a second entry
        // exists and both the first and second entries are non-null.
        if (paths.length > 1 && paths[ZERO] != null && paths[1] != null) {
            ((TextView) findViewById(R.id.tv_sd_installed)).setText("sd installed = true");
            ((TextView) findViewById(R.id.tv_sd_path)).setText("sd path = " + paths[1]);
            ((TextView) findViewById(R.id.tv_sd_path_exist)).setText("sd path exists = " + paths[1].exists());
            StatFs statsSD = new StatFs(paths[1].getPath());
            long sdBlockSize = statsSD.getBlockSizeLong();
            long sdFreeBlock = statsSD.getAvailableBlocksLong();
            // Same block arithmetic as above, applied to the second volume's app directory.
            long sdSpaceInMb = (sdBlockSize * sdFreeBlock) / (1024 * 1024);
            ((TextView) findViewById(R.id.tv_sd_storage)).setText("sd free space = " + sdSpaceInMb + " MB");
        } else {
            ((TextView) findViewById(R.id.tv_sd_installed)).setText("sd installed = false");
            ((TextView) findViewById(R.id.tv_sd_path)).setText("sd path = n/a");
            ((TextView) findViewById(R.id.tv_sd_storage)).setText("sd free space = n/a");
        }
        // Storage preference
        storageHelper = new UserPreferenceStore(this);
        Switch switchSdcard = findViewById(R.id.switch_sdcard);
        // The switch turns on only when the stored value is 2 and a card is present; every other
        // case writes 1 back. For example, a saved 2 after the card is removed leaves the switch
        // off and resets the preference to 1.
        if (((SharedPreferences) storageHelper.value).getInt("defaultStorageType", 1) == 2) {
            if (paths.length > 1 && paths[ZERO] != null && paths[1] != null) {
                switchSdcard.setChecked(true);
            } else {
                switchSdcard.setChecked(false);
                storageHelper.setDefaultStorageType(1);
            }
        } else {
            switchSdcard.setChecked(false);
            storageHelper.setDefaultStorageType(1);
        }
        switchSdcard.setOnCheckedChangeListener(new StorageSwitchListener(this, paths, switchSdcard, 0));
        findViewById(R.id.reset_bookshelf).setOnClickListener(new DevClickListener(this, 0));
        // Check offline records
        Cursor offlineBooks = null;
        try {
            // Inner join from pings to reading sessions to books, so a ping whose session or book
            // row is missing is left out; rows come in start-time order.
            offlineBooks = databaseHelper.dbHelper.getReadableDatabase().rawQuery("select C.BOOK_TITLE, A.START_UTC_TIME, A.PING_DURATION from READING_PINGS A, USER_READING B, USER_BOOKS C where A.READING_ID=B.READING_ID and B.BOOK_ID=C.BOOK_ID order by START_UTC_TIME", null);
            int totalTime = 0;
            String records = "";
            while (offlineBooks.moveToNext()) {
                String bookTitle = ReaderUtils.getStringColumn(offlineBooks, "BOOK_TITLE");
                // Titles are cut to 10 characters plus "..." only when longer. A 12-character
                // title keeps its first 10, while a 10-character one is shown whole.
                records = records + bookTitle.substring(0, Math.min(10, bookTitle.length())) + (bookTitle.length() > 10 ? "..." : "") + " \t\t ";
                records = records + ReaderUtils.formatDateWithPattern(ReaderUtils.getStringColumn(offlineBooks, "START_UTC_TIME"), "MM/dd HH:mm:ss") + " \t ";
                records = records + ReaderUtils.getStringColumn(offlineBooks, "PING_DURATION") + "秒" + "\n";
                // A non-numeric or null duration throws here, which drops the whole list and shows
                // the error text instead.
                totalTime += Integer.parseInt(ReaderUtils.getStringColumn(offlineBooks, "PING_DURATION"));
            }
            records += "\noffline record = " + totalTime + " sec";
            // Closed before the views are set; the catch block closes it instead when opening,
            // querying or reading a row fails.
            offlineBooks.close();
            ((TextView) findViewById(R.id.tv_offline_records)).setText(records);
            ((TextView) findViewById(R.id.tv_device)).setText("device = " + app.remote.ReaderUtils.getDeviceId(this));
        } catch (Exception e) {
            // Null when opening the database or running the query failed, so this check avoids a
            // second exception inside the handler.
            if (offlineBooks != null) {
                offlineBooks.close();
            }
            ((TextView) findViewById(R.id.tv_offline_records)).setText("query error");
        }
        // Each DevClickListener case number selects the action for its button; this screen uses
        // cases 0 through 5.
        findViewById(R.id.reset_recommendation).setOnClickListener(new DevClickListener(this, 1));

        // The stored limit is copied into the edit field right after the settings load.
        searchSettings = new ReaderSettings(this);
        ((EditText) findViewById(R.id.edittext_limit)).setText(String.valueOf(searchSettings.limit));

        findViewById(R.id.reset_search).setOnClickListener(new DevClickListener(this, 2));

        findViewById(R.id.scan_margin).setOnClickListener(new DevClickListener(this, 3));

        findViewById(R.id.crash).setOnClickListener(new DevClickListener(this, 4));

        findViewById(R.id.show_app_info).setOnClickListener(new DevClickListener(this, 5));
    }

    /**
     * Scanning is not locked to one orientation, and CustomScannerActivity does the capture.
     * Results return through LibraryStateHandler.
     */
    public void scanMarginScanner(View view) {
        ScanOptions options = new ScanOptions();
        options.setOrientationLocked(false);
        options.setCaptureActivity(CustomScannerActivity.class);
        scannerLauncher.launch(options);
    }

}
