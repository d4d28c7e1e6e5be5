/*
 * Hosts UnlimitedBookDetailsFragment for one unlimited book. On creation it takes the download
 * manager and bookshelf DAO from the application's AppComponent and stores them in fields
 * inherited from LibraryBaseActivity. On a fresh start it copies the launching intent's extras
 * into an UnlimitedPassingObj and passes that, together with the serialized book, to a new
 * fragment as arguments.
 */
package com.bratatro.mooreader.library.unlimiteds.bookdetails;

import app.sync.DownloadManager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bookshelf.db.BookshelfDao;
import app.di.AppComponent;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

public class UnlimitedBookDetailsActivity extends LibraryBaseActivity {

    @Override
    public final void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        setContentView(R.layout.activity_unlimited_book_details);

        // The providers are read on every creation, including recreation, so the inherited fields
        // are filled again after the activity is rebuilt.
        AppComponent components = ((MooApplication) getApplication()).components;
        bookStore = (DownloadManager) components.downloadManagerProvider.get();
        loanManager = (BookshelfDao) components.bookshelfDaoProvider.get();

        // The fragment is added only on a first start; after recreation the FragmentManager
        // restores the existing fragment, and adding it here as well would stack a second copy.
        if (savedStateInstance == null && getIntent().getExtras() != null) {
            Bundle extras = this.getIntent().getExtras();
            MooBookItem bookItem = (MooBookItem) extras.getSerializable("book-tag");
            UnlimitedPassingObj obj = new UnlimitedPassingObj();
            // Absent string extras come back as null, and absent boolean extras as false. The
            // title is read under the key "setUnlimitedTitle", so a caller must use that exact
            // key.
            obj.unlimitedItemId = extras.getString("unlimitedItemId");
            obj.unlimitedTypeId = extras.getString("unlimitedTypeId");
            obj.unlimitedTitle = extras.getString("setUnlimitedTitle");
            obj.isFavor = extras.getBoolean("isFavor");
            obj.favorId = extras.getString("favorId");
            obj.category = extras.getString("category");
            obj.categoryLabel = extras.getString("category_label");
            obj.allowFavor = extras.getBoolean("allow_favor");
            obj.isActive = extras.getBoolean("is_active");
            obj.fromLibrary = extras.getBoolean("from_library");
            obj.productType = extras.getString("productType");
            obj.experienceType = extras.getString("experienceType");

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new UnlimitedBookDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("book", bookItem);
            // The fragment reads these two arguments back under the keys "book" and "obj".
            bundle.putParcelable("obj", obj);

            fragment.setArguments(bundle);
            // The tag lets later code find this fragment in the FragmentManager by name.
            fragmentTransaction.add(R.id.details_body, fragment, "UnlimitedBookDetailsFragment");

            fragmentTransaction.commit();

        }

    }

}
