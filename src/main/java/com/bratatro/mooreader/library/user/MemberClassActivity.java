package com.bratatro.mooreader.library.user;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.account.SessionManager;
import app.bookshelf.db.BookshelfDao;
import app.binding.FilterBarBinding;
import app.binding.MemberClassBinding;
import app.binding.ProgressBarBinding;
import app.binding.RelativeButtonBinding;
import app.db.BookDataStore;
import app.dialog.DismissHandler;
import app.di.AppComponent;
import app.library2.ServiceRegistry;
import logging.Logger2;
import app.profile.MemberClassClickListener;
import app.profile.MemberDialogClickListener;
import app.reader.ui.IntroDialog;
import app.reader.ui.MultiTypeAdapter;
import app.support.ReaderUtils;
import app.sync.DownloadManager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.model.v3.BratatroPeerage;
import com.bratatro.mooservice.model.v3.BratatroPeerageItem;

import java.util.ArrayList;
import java.util.List;

public class MemberClassActivity extends LibraryBaseActivity {

    public MultiTypeAdapter adapter;
    public MultiTypeAdapter secondAdapter;
    public boolean levelLoaded = false;

    public FilterBarBinding presenter;

    public static final int DEFAULT_VALUE = 0;
    public MemberClassBinding binding;
    public ServiceRegistry dataManager;
    public SessionManager session;

    public final boolean bindPeerageData() {
        try {
            BratatroPeerageItem peerage = BratatroPeerageItem.loadFromPreferences(this, "level");
            binding.piecesText.setText(peerage.piecesName());
            final boolean isMaxed = (peerage.levelValue().current() == peerage.levelValue().max()) && peerage.levelValue().max() != DEFAULT_VALUE;
            final String levelExpText = Math.round(peerage.expValue().current()) + "/" + (isMaxed ? "--" : Math.round(peerage.expValue().nextLevel()));
            binding.expText.setText(levelExpText);
            binding.levelText.setText("LV " + peerage.levelValue().current());
            ((RequestBuilder) Glide.with(this).load(peerage.imageUrl()).centerCrop()).into(binding.avatar);
            int progress = (isMaxed) ? 100 : (int) Math.ceil((double) peerage.expValue().current() / peerage.expValue().nextLevel() * 100.0);
            binding.levelProgress.setProgress(progress);
            binding.completeText.setVisibility(isMaxed ? View.VISIBLE : View.GONE);
            List<BratatroPeerageItem> items = new ArrayList<>();
            items.add(BratatroPeerageItem.loadFromPreferences(this, "elegant"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "knowledge"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "dexterity"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "charm"));
            items.add(BratatroPeerageItem.loadFromPreferences(this, "courage"));
            adapter = new MultiTypeAdapter(2);
            adapter.data = items;
            binding.list.setLayoutManager(new LinearLayoutManager(this));
            binding.list.setAdapter(adapter);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void onPeerageLoaded(BratatroPeerage peerage) {
        if (peerage != null) {
            peerage.level().saveToPreferences(this);
            for (BratatroPeerageItem item : peerage.rank()) {
                item.saveToPreferences(this);
            }
        }
        boolean bound = bindPeerageData();
        if (levelLoaded || bound) {
            showState(1);
        } else {
            showState(0);
        }
    }

    public final void showRemainingHours(int remainingSecond) {
        if (remainingSecond == 0) {
            binding.remainingLayout.setVisibility(View.GONE);
            binding.completeLayout.setVisibility(View.VISIBLE);
            return;
        }

        double remainingHour = Math.ceil(((remainingSecond / 3600.0) * 10.0)) / 10.0;
        binding.remainingText.setText(String.format(getResources().getString(R.string.remainingbook), String.valueOf(remainingHour)));
        binding.remainingLayout.setVisibility(View.VISIBLE);
        binding.completeLayout.setVisibility(View.GONE);
    }

    public final void showConfirmDialog() {
        Logger2.flush();
        final IntroDialog dialog = new IntroDialog(this);
        View view = dialog.getLayoutInflater().inflate(2131493202, null, false);
        int missingId;
        // Locate the dialog's required child views
        views:
        {
            missingId = 2131296489;
            Button actionButton = (Button) ReaderUtils.findChildViewById(view, missingId);
            if (actionButton == null) {
                break views;
            }
            missingId = 2131296541;
            Button closeButton = (Button) ReaderUtils.findChildViewById(view, missingId);
            if (closeButton == null) {
                break views;
            }
            missingId = 2131297699;
            if ((LinearLayout) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = 2131298565;
            TextView messageText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (messageText == null) {
                break views;
            }
            missingId = 2131298349;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            RelativeLayout root = (RelativeLayout) view;
            dialog.binding = new FilterBarBinding(root, actionButton, closeButton, messageText, 2);
            dialog.setContentView(root);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DismissHandler(dialog, 10));
            ((Button) ((FilterBarBinding) dialog.binding).first).setOnClickListener(new MemberDialogClickListener(dialog, 0));
            ((Button) ((FilterBarBinding) dialog.binding).second).setOnClickListener(new MemberDialogClickListener(dialog, 1));
            dialog.host = this;
            dialog.show();
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void showState(int id) {
        binding.emptyState.rootLayout.setVisibility(id == 0 ? View.VISIBLE : View.GONE);
        binding.loadingState.rootLayout.setVisibility(id == 2 || id == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MooApplication app = (MooApplication) getApplication();
        AppComponent component = app.appComponent;
        bookStore = (DownloadManager) component.downloadManagerProvider.get();
        loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        dataManager = (ServiceRegistry) component.serviceRegistryProvider.get();
        session = (SessionManager) component.sessionManagerProvider.get();
        BookDataStore bookDataStore = (BookDataStore) component.bookDataStoreProvider.get();

        View view = getLayoutInflater().inflate(2131492915, null, false);
        int missingId;
        // Locate the layout's required child views
        views:
        {
            missingId = 2131296530;
            Button actionButton = (Button) ReaderUtils.findChildViewById(view, missingId);
            if (actionButton == null) {
                break views;
            }
            missingId = 2131296866;
            View emptyStateView = ReaderUtils.findChildViewById(view, missingId);
            if (emptyStateView == null) {
                break views;
            }
            RelativeButtonBinding emptyState = RelativeButtonBinding.bind(emptyStateView);
            missingId = 2131297154;
            ImageView editButton = (ImageView) ReaderUtils.findChildViewById(view, missingId);
            if (editButton == null) {
                break views;
            }
            missingId = 2131297175;
            ImageView avatar = (ImageView) ReaderUtils.findChildViewById(view, missingId);
            if (avatar == null) {
                break views;
            }
            missingId = 2131297013;
            if ((ImageView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = 2131297680;
            LinearLayout completeLayout = (LinearLayout) ReaderUtils.findChildViewById(view, missingId);
            if (completeLayout == null) {
                break views;
            }
            missingId = 2131297729;
            LinearLayout remainingLayout = (LinearLayout) ReaderUtils.findChildViewById(view, missingId);
            if (remainingLayout == null) {
                break views;
            }
            missingId = 2131297773;
            View loadingStateView = ReaderUtils.findChildViewById(view, missingId);
            if (loadingStateView == null) {
                break views;
            }
            ProgressBarBinding loadingState = ProgressBarBinding.bind(loadingStateView);
            missingId = 2131297783;
            MooToolbar toolbar = (MooToolbar) ReaderUtils.findChildViewById(view, missingId);
            if (toolbar == null) {
                break views;
            }
            missingId = 2131297929;
            ProgressBar levelProgress = (ProgressBar) ReaderUtils.findChildViewById(view, missingId);
            if (levelProgress == null) {
                break views;
            }
            missingId = 2131298042;
            RecyclerView secondaryList = (RecyclerView) ReaderUtils.findChildViewById(view, missingId);
            if (secondaryList == null) {
                break views;
            }
            missingId = 2131298055;
            RecyclerView list = (RecyclerView) ReaderUtils.findChildViewById(view, missingId);
            if (list == null) {
                break views;
            }
            missingId = 2131298517;
            TextView expText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (expText == null) {
                break views;
            }
            missingId = 2131298581;
            TextView levelText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (levelText == null) {
                break views;
            }
            missingId = 2131298582;
            TextView completeText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (completeText == null) {
                break views;
            }
            missingId = 2131298633;
            TextView piecesText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (piecesText == null) {
                break views;
            }
            missingId = 2131298346;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = 2131298347;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = 2131298350;
            if ((TextView) ReaderUtils.findChildViewById(view, missingId) == null) {
                break views;
            }
            missingId = 2131298738;
            TextView remainingText = (TextView) ReaderUtils.findChildViewById(view, missingId);
            if (remainingText == null) {
                break views;
            }
            RelativeLayout root = (RelativeLayout) view;
            binding = new MemberClassBinding(root, actionButton, emptyState, editButton, avatar,
                    completeLayout, remainingLayout, loadingState, toolbar, levelProgress,
                    secondaryList, list, expText, levelText, completeText,
                    piecesText, remainingText);
            setContentView(root);

            binding.toolbar.setTitle(getString(R.string.member_class));
            binding.toolbar.setNavigationOnClickListener(new MemberClassClickListener(this, 0));

            showState(2);

            presenter = new FilterBarBinding(17);
            presenter.presenter = this;
            presenter.serviceRegistry = dataManager;
            presenter.sessionManager = session;

            levelLoaded = bindPeerageData();
            presenter.load();

            binding.editButton.setOnClickListener(new MemberClassClickListener(this, 1));
            binding.actionButton.setOnClickListener(new MemberClassClickListener(this, 2));
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        binding = null;
    }

}
