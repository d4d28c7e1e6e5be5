/*
 * Shows highlights as a paged list and handles each row's actions: editing the annotation,
 * deleting, opening the book at the highlight and sharing. onCreateView binds five required child
 * views into a StoreContentBinding; onViewCreated then fetches services from the component,
 * attaches an adapter to the fragment's own highlights list and builds a HighlightPresenter that
 * loads the first page, whose HighlightRequestObserver appends results and toggles the progress
 * views. Annotation edits are written into the tapped highlight and patched to the server. Opening
 * a highlight checks ownership and download state, stores the highlight's start position as the
 * reading location, then starts the reader.
 */
package app.highlights;

import dao.BaseDao;
import base.HighlightPresenter;
import scroll.RecyclerScrollListener;

import app.library.TaskResultConsumer;
import app.library.TagListAdapter;

import app.bookshelf4.ActionClickListener2;

import app.support.ReaderUtils;

import app.reader.ui.AnnotationDialog;
import app.reader.ui.HighlightSheet;
import app.reader.ui.ReaderBridge;

import app.binding.RelativeLayoutBinding;
import app.binding.RelativeButtonBinding;
import app.binding.StoreContentBinding;
import app.binding.ProgressBarBinding;

import app.di.AppComponent;

import app.sync.Callback2;
import app.sync.DownloadManager;

import app.library2.ServiceRegistry;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf.prefs.BookshelfSettingStore;
import app.db.BookDataStore;

import app.bookshelf2.BookshelfCallback;

import app.galvilix.BadgeClickListener;

import app.utils.AppHelper;

import logging.Logger2;


import highlights.BookActionDialog;
import highlights.HighlightExtendedActionListener;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class HighlightsByTimeFragment 
        extends BaseLibraryFragment
        implements
        HighlightExtendedActionListener, Callback2, ReaderBridge, View.OnClickListener {

    /**
     * Backing list handed to the adapter and appended to by the page observer; its size decides
     * which progress, toolbar and empty views updateProgress shows.
     */
    public final ArrayList highlights;
    /**
     * Set in onCreateView and cleared in onDestroyView; setProgressVisible2, updateProgress and
     * the observer callbacks all read it.
     */
    public StoreContentBinding binding;
    public HighlightPresenter presenter;
    public TagListAdapter adapter;

    public BookshelfSettingStore dataStore;
    public ServiceRegistry apiClient;
    public BookDataStore progressRepository;

    public BookshelfDao bookPermissions;
    public DownloadManager downloadManager;

    /**
     * Set from updateProgress and cleared when a page request fails.
     */
    public boolean loading = false;
    public BookActionDialog dialog;
    /**
     * Highlight whose annotation dialog is open; onResult changes it in place so the row that
     * shows it updates.
     */
    public BratatroHighlight pendingHighlight;
    /**
     * bookId and readingId are set in onOpenButtonClicked and read by onFinished, which takes no
     * arguments.
     */
    public String bookId;
    public String readingId;

    /**
     * Highlight chosen in onOpenButtonClicked; onFinished reads its range CFI.
     */
    public BratatroHighlight openedHighlight;

    public HighlightsByTimeFragment() {
        highlights = new ArrayList();
    }

    @Override
    public final String getSimpleClassName() {
        return "MyHighlightsByTimeFragment";
    }

    @Override
    public final void onAnnotationButtonClicked(View view) {
        // Each row's view carries its highlight as the tag; it is kept so onResult can update it
        // when the dialog reports back.
        pendingHighlight = (BratatroHighlight) view.getTag();
        MooHighlight highlight = MooHighlight.convertFrom(
                pendingHighlight.getBook().id(),
                pendingHighlight.getReading().id(),
                pendingHighlight
        );
        // dismissAnnotationDialog later finds the dialog by this same tag.
        String tag = AnnotationDialog.class.getSimpleName();
        FragmentManager fm = ((LibraryBaseActivity) getContext()).getSupportFragmentManager();
        AnnotationDialog dialog = AnnotationDialog.newInstance(
                highlight.content,
                highlight.annotation,
                highlight.color
        );
        dialog.callback = this;
        dialog.show(fm, tag);
    }

    @Override
    public final void onCopyButtonClicked(View view) {
    }

    @Override
    public final void onDeleteButtonClicked(View view) {
        BratatroHighlight highlight = (BratatroHighlight) view.getTag();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle((CharSequence) getString(R.string.dialog_title));
        // A null or empty annotation gets the delete-highlight message; any other text gets the
        // delete-annotation message.
        dialog.setMessage(
                highlight.annotation() == null || highlight.annotation().equals("")
                        ? getContext().getString(R.string.delete_highlight_message)
                        : getContext().getString(R.string.delete_annotation_message)
        );
        dialog.setCancelable(true);
        // The deletion itself is left to this listener, which receives the fragment and the
        // highlight.
        dialog.setPositiveButton(
                getString(R.string.certain),
                new ActionClickListener2(21, this, highlight)
        );
        dialog.setNegativeButton((CharSequence) getString(R.string.dialog_cancel), new DismissClickListener(0));
        dialog.show();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Disposing cancels requests still running; a disposed CompositeDisposable also disposes
        // anything added later, and onViewCreated makes a new presenter with a fresh container.
        HighlightPresenter reference = this.presenter;
        ((CompositeDisposable) reference.disposables).dispose();
        this.binding = null;
    }

    @Override
    public final void onEvent(String name, String color) {
    }

    @Override
    public final void onFinished() {
        // Opens the reader on the book and reading stored by onOpenButtonClicked.
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.putExtra("BOOK_ID", this.bookId);
        intent.putExtra("READING_ID", this.readingId);
        intent.putExtra("IS_DOCUMENT", false);

        String locationCfi = this.openedHighlight.getRange().cfi();
        // Trim a range CFI to its start; a CFI without a comma is kept whole
        try {
            // Cuts at the last comma, dropping the range end; with no comma lastIndexOf returns
            // -1, substring throws, and the empty catch keeps the whole CFI.
            locationCfi = locationCfi.substring(0, locationCfi.lastIndexOf(","));
        } catch (Exception exception) {
        }

        Logger2.trace();
        // Store the highlight position as the reading location before opening the reader
        BaseDao dao = progressRepository.bookStore;
        String[] selectionArgs = {readingId};
        ContentValues values = new ContentValues();
        values.put("LOCATION_CFI", locationCfi);
        // Updates the row whose READING_ID matches; the write completes before
        // startActivityForResult, so the location is already stored when the reader starts.
        dao.getDatabase().update((String) dao.tableName, values, "READING_ID = ?", selectionArgs);

        startActivityForResult(intent, 1);

        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onLoad() {
        // onLoad and goBack both only close the annotation dialog.
        dismissAnnotationDialog();
    }

    @Override
    public final void goBack() {
        dismissAnnotationDialog();
    }

    @Override
    public final void onOpenButtonClicked(View view) {
        BratatroHighlight highlight = (BratatroHighlight) view.getTag();
        this.openedHighlight = highlight;
        // An unowned book stops here, with a dialog whose confirm listener gets this fragment.
        if (!this.bookPermissions.isBookOwned(((BaseResource) highlight.getBook()).id)) {
            ((LibraryBaseActivity) getActivity()).showDialogWithButtons(
                    getString(R.string.dialog_title),
                    getString(R.string.book_not_owned),
                    getString(R.string.enter_shop),

                    new DialogClickListener(this, 0),

                    getString(R.string.dialog_cancel),
                    new DismissClickListener(28),
                    true
            );
            return;
        }

        this.bookId = highlight.getBook().id();
        this.readingId = highlight.getReading().id();

        DownloadManager downloadsManager = downloadManager;
        MooBookItem book = new MooBookItem(highlight.getBook());
        // Only a book the download manager reports as downloading opens at once; otherwise a
        // dialog offers a download button whose listener gets this fragment.
        if (downloadsManager.isDownloading(book.bookId) ) {
            onFinished();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle((CharSequence) getString(R.string.dialog_title));
            builder.setMessage("請前往下載本書，才可直接由此前往劃線位置");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getString(R.string.button_download),
                    new DialogClickListener(this, 1)
            );
            builder.setNegativeButton(this.getString(R.string.dialog_cancel), new DismissClickListener(29));
            builder.show();
        }
    }

    @Override
    public final void onResult(String annotation, String colorName) {
        // The dialog is closed first; the new annotation and color then go into pendingHighlight
        // so the list shows them after the patch observer refreshes the adapter.
        dismissAnnotationDialog();

        pendingHighlight.setAnnotation(annotation);
        pendingHighlight.setColor(Color.fromString(colorName));

        // The request body is a new highlight with only its id, annotation and color set.
        BratatroHighlight highlight = new BratatroHighlight();
        highlight.setId(pendingHighlight.id());
        highlight.setAnnotation(pendingHighlight.annotation());
        highlight.setColor(Color.fromString(colorName));


        HighlightPresenter presenter = this.presenter;
        ((HighlightsByTimeFragment) presenter.fragment).setProgressVisible2(true);
        ((ServiceRegistry) presenter.apiClient).getMooService().getApi().patchHighlight(highlight.id(), highlight)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightRequestObserver(presenter, 1));
    }

    @Override
    public final void onShareButtonClicked(View view) {
        BratatroHighlight bratatroHighlight = (BratatroHighlight) view.getTag();
        MooHighlight highlight = MooHighlight.convertFrom(
                bratatroHighlight.getBook().id(),
                bratatroHighlight.getReading().id(),
                bratatroHighlight
        );

        // This fragment is the sheet's listener; the share and publish cases in onClick read a
        // MooHighlight, the type converted here, from the view tag.
        HighlightSheet sheet = new HighlightSheet(highlight, false, false);
        sheet.listener = this;
        sheet.show(((LibraryBaseActivity) getContext()).getSupportFragmentManager(), "Dialog");
    }

    /**
     * Touches only the second progress view; onResult shows it while the annotation patch is
     * pending.
     */
    public final void setProgressVisible2(boolean visible) {
        binding.secondProgress.rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void updateProgress(boolean progressVisible) {
        View progressView = binding.secondProgress.rootLayout;
        ArrayList highlights = this.highlights;
        boolean hasItems = highlights.size() > 0;


        // Stored first because the two later checks read loading rather than the parameter, which
        // is reused as a scratch value.
        this.loading = progressVisible;
        if (progressVisible != false && !hasItems) {
            progressVisible = true;
        } else {
            progressVisible = false;
        }

        progressView.setVisibility(progressVisible ? View.VISIBLE : View.GONE);


        if (loading != false && hasItems) {
            progressVisible = true;
        } else {
            progressVisible = false;
        }

        binding.firstProgress.rootLayout.setVisibility(progressVisible ? View.VISIBLE : View.GONE);


        if (loading == false && !hasItems) {
            progressVisible = true;
        } else {
            progressVisible = false;
        }

        View toolbarLayout = binding.toolbarBinding.rootLayout;
        int visibility = progressVisible ? View.VISIBLE : View.GONE;
        toolbarLayout.setVisibility(visibility);
        binding.emptyBinding.rootLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup is nested inside the previous one, so the method returns only when all five
        // views are found.
        View root = inflater.inflate(R.layout.layout_content_recycler_view, container, false);

        // Tracks the view being bound so a missing one can be reported
        int id = R.id.toolbar;
        View toolbarView = ReaderUtils.findChildViewById(root, R.id.toolbar);
        if (toolbarView != null) {
            RelativeLayoutBinding toolbarBinding =
                    RelativeLayoutBinding.bind(toolbarView);

            id = R.id.empty_view;
            View emptyView = ReaderUtils.findChildViewById(root, R.id.empty_view);
            if (emptyView != null) {
                RelativeButtonBinding emptyBinding =
                        RelativeButtonBinding.bind(emptyView);

                id = R.id.progress1;
                View firstProgressView = ReaderUtils.findChildViewById(root, R.id.progress1);
                if (firstProgressView != null) {
                    ProgressBarBinding firstProgressBinding =
                            ProgressBarBinding.bindLinearLayout(firstProgressView);

                    id = R.id.progress2;
                    View secondProgressView = ReaderUtils.findChildViewById(root, R.id.progress2);
                    if (secondProgressView != null) {
                        ProgressBarBinding secondProgressBinding =
                                ProgressBarBinding.bindProgressBar(secondProgressView);

                        id = R.id.recycler_view;
                        RecyclerView recyclerView = (RecyclerView) ReaderUtils.findChildViewById(root, R.id.recycler_view);
                        if (recyclerView != null) {
                            // The layout's root is cast to RelativeLayout, so it must be one.
                            RelativeLayout layout = (RelativeLayout) root;
                            binding = new StoreContentBinding(
                                    layout,
                                    toolbarBinding,
                                    emptyBinding,
                                    firstProgressBinding,
                                    secondProgressBinding,
                                    recyclerView
                            );

                            return layout;
                        }
                    }
                }
            }
        }

        // Reached when any lookup returns null; id still holds the resource id of the view that
        // was missing.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        AppComponent component = getComponent();

        // Services are fetched here, so every action handler and onFinished rely on onViewCreated
        // having run.
        apiClient = (ServiceRegistry) component.serviceRegistryProvider.get();
        bookPermissions = (BookshelfDao) component.bookshelfDaoProvider.get();
        progressRepository = (BookDataStore) component.dbProvider.get();
        downloadManager = (DownloadManager) component.downloadManagerProvider.get();
        dataStore = (BookshelfSettingStore) component.settingStoreProvider.get();

        // The adapter is given the fragment's own list, which the page observer appends to before
        // calling adapter.notifyDataSetChanged().
        adapter = new TagListAdapter(getContext(), highlights, true);
        adapter.listener = this;
        getContext();
        binding.recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        );
        binding.recyclerView.setAdapter(adapter);
        this.binding.recyclerView.addOnScrollListener(new RecyclerScrollListener(this, 8));

        ServiceRegistry apiClient = this.apiClient;
        BookshelfSettingStore dataStore = this.dataStore;
        // Each new view gets a new presenter with page index 0, an empty map and a fresh
        // disposable container.
        HighlightPresenter presenter = new HighlightPresenter();
        presenter.pageIndex = 0;
        presenter.highlightsByReadingId = new HashMap<>();
        presenter.disposables = new CompositeDisposable();
        presenter.fragment = this;
        presenter.apiClient = apiClient;
        presenter.settingStore = dataStore;
        this.presenter = presenter;
        // Loading starts only after every field is set, since the observers read the fragment,
        // disposables and map from the presenter.
        presenter.loadHighlights();

        BadgeClickListener listener = new BadgeClickListener(this, 10);
        // The empty view's button gets its own listener, built with this fragment.
        this.binding.emptyBinding.button.setOnClickListener(listener);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        MooHighlight highlight;
        Observable apiCall;
        TaskResultConsumer onNext;
        BookshelfCallback onError;

        // Only the share and publish ids are handled; clicks on other views do nothing.
        switch (id) {
            case R.id.action_share:
                highlight = (MooHighlight) view.getTag();
                AppHelper.shareHighlight((LibraryBaseActivity) getActivity(), highlight.title, highlight.content);
                break;
            case R.id.publish:
                // Publishing needs a logged-in user; otherwise a toast is shown and no request is
                // made.
                if (!isLoggedIn()) {
                    showToast();
                    return;
                }

                highlight = (MooHighlight) view.getTag();

                setProgressVisible(true);

                apiCall = apiClient.getMooService().getApi()
                        .getHighlightShareData()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

                // The share data and the highlight go to the consumer; errors go to the callback,
                // both built with this fragment.
                onNext = new TaskResultConsumer(15, this, highlight);
                onError = new BookshelfCallback(this, 17);

                apiCall.subscribe(onNext, onError);
        }
    }

    /**
     * Requires the annotation dialog to be attached under its class-name tag: otherwise the lookup
     * returns null and dismiss() throws.
     */
    public final void dismissAnnotationDialog() {
        FragmentManager fm = ((LibraryBaseActivity) getContext()).getSupportFragmentManager();
        ((AnnotationDialog) fm.findFragmentByTag(AnnotationDialog.class.getSimpleName()))
                .dismiss();
    }
}
