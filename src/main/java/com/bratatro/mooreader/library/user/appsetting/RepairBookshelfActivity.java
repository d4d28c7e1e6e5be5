/*
 * Shows a screen with one repair-bookshelf row under a toolbar. onCreate takes services from the
 * app component, keeps the SyncController and SessionManager in public fields and inflates the
 * layout. It then checks the two required views, binds them and wires toolbar navigation and the
 * row's click to RepairBookshelfClickListener with tags 0 and 1. onDestroy clears binding.
 */
package com.bratatro.mooreader.library.user.appsetting;

import app.account.SessionManager;

import app.sync3.SyncController;

import app.di.AppComponent;

import app.settings.ui.RepairBookshelfClickListener;

import app.views.ViewFinder;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;

import app.binding.ContentBinding;

public class RepairBookshelfActivity extends LibraryBaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public static final int DEFAULT_MODE = 0;
    public ContentBinding binding;
    public SyncController repairManager;
    public AlertDialog dialog;
    public SessionManager helper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppComponent components = getAppComponent();
        bookStore = (app.sync.DownloadManager) components.downloadManagerProvider.get();
        loanManager = (app.bookshelf.db.BookshelfDao) components.bookshelfDaoProvider.get();
        // These are stored in public fields, so the click listeners, which receive this activity,
        // can reach them through it.
        repairManager = (SyncController) components.syncControllerProvider.get();
        helper = (SessionManager) components.sessionManagerProvider.get();

        View view = getLayoutInflater().inflate(R.layout.activity_repair, null, false);

        // missingId is set to each id before that id is looked up, so the exception at the end
        // names the first absent view.
        int missingId = R.id.ll_repair_bookshelf;
        LinearLayout repairRow = (LinearLayout) ViewFinder.findChildViewById(view, R.id.ll_repair_bookshelf);
        if (repairRow != null) {
            missingId = R.id.user_repair_toolbar;
            MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, R.id.user_repair_toolbar);
            if (toolbar != null) {
                // The layout root must be a RelativeLayout, or this cast throws
                // ClassCastException.
                RelativeLayout root = (RelativeLayout) view;
                binding = new ContentBinding(root, repairRow, toolbar, 3);

                setContentView(root);

                ((MooToolbar) binding.toggle).setTitle(getResources().getString(R.string.library_repair_bookshelf_text));
                ((MooToolbar) binding.toggle).setNavigationOnClickListener(new RepairBookshelfClickListener(this, 0));
                ((LinearLayout) binding.item).setOnClickListener(new RepairBookshelfClickListener(this, 1));
                return;
            }
        }
        // Example: a layout without user_repair_toolbar passes the first check and then throws
        // with that resource name in the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        binding = null;
    }
}
