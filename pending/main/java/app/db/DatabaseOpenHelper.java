package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one of the app's database files (mooReaderDBv1.db, dictionary.db). Their tables ship in
 * the data/ assets, which LibraryActivity copies into databases/ before use, so creating and
 * upgrading add nothing here. initialized starts false when the store is built.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    public boolean initialized;

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
