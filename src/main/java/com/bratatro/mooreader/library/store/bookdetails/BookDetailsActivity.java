/*
 * Activity that hosts the book details screen. It takes the download manager and bookshelf DAO
 * from the application's component into fields inherited from LibraryBaseActivity. It then reads
 * the book and start options from the intent extras and puts a BookDetailsFragment into
 * R.id.container. Back-stack changes are passed to a BackStackListener bound to this activity.
 */
package com.bratatro.mooreader.library.store.bookdetails;

import app.bookshelf.db.BookshelfDao;
import app.sync.DownloadManager;
import app.bookdetails.BookDetailsFragment;
import app.bookdetails.BackStackListener;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;

import java.util.ArrayList;

import app.di.AppComponent;

public class BookDetailsActivity extends LibraryBaseActivity {				// 圖書詳渻頁面
	public static final int DEFAULT_MODE = 0;

	public int backStackCount = 0;
	public boolean returnHome = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_details);

		AppComponent mooApkComponent = ((MooApplication) getApplication()).appComponent;
		bookStore = (DownloadManager) mooApkComponent.downloadManagerProvider.get();
		loanManager = (BookshelfDao) mooApkComponent.bookshelfDaoProvider.get();
		mooApkComponent.createViewModelFactory();

		//Get bundle data from intent
		if (null != getIntent().getExtras()) {
			Bundle bundle = getIntent().getExtras();
			MooBookItem book = (MooBookItem) bundle.getSerializable("book-tag");
			int startTabIx = bundle.getInt("mooBizId");
			returnHome = bundle.getBoolean("back_home");
			// On recreation the FragmentManager restores the earlier fragment itself, so the
			// fragment is added only on first creation; replacing again would drop the restored
			// instance.
			if (savedInstanceState == null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(R.id.container, BookDetailsFragment.newInstance(book, bundle.getBoolean("auto_start_trail"), startTabIx), "BookDetailsActivity");
				transaction.commit();
			}
		}

		// This is a snapshot taken in onCreate; it holds the entry count at that moment.
		backStackCount = getSupportFragmentManager().getBackStackEntryCount();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Registered on every onCreate.
		BackStackListener backStackListener = new BackStackListener(this);
		fragmentManager.addOnBackStackChangedListener(backStackListener);
	}
}
