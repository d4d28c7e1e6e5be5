package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one of the app's database files (mooReaderDBv1.db, dictionary.db). Their tables ship in
 * the data/ assets, which LibraryActivity copies into databases/ before use. A database created
 * here from nothing has no synced rows, so skipModifiedSince is set and the next library sync
 * lists everything instead of only what changed since the last sync (PagedSyncSource clears it).
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    public boolean skipModifiedSince;

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.skipModifiedSince = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
