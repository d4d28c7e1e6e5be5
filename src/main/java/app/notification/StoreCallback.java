package app.notification;

import android.content.Context;

import com.bratatro.mooreader.Classes.Store.StorePage;

/**
 * The host of the store rows (banners, collections, rankings, icon and grid rows): gives the rows
 * their context and opens the store page a row or cell was tapped for.
 */
public interface StoreCallback {

    Context getContext();

    void openStorePage(StorePage page);
}
