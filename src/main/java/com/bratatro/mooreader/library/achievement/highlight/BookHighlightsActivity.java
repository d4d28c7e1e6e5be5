/*
 * Shows the highlights of one reading, opened with bookTitle, bookId, readingId and coverUrl
 * extras, and lets the user edit, delete, open, share or export each one. onCreate builds the view
 * binding and loads the cover twice, once plain and once blurred. It attaches an adapter that
 * shares the highlights list and hands loading to a HighlightPresenter whose view, listener and
 * callback are all this activity. Row buttons pass their highlight through the view tag:
 * annotation edits go through AnnotationDialog into onResult and a patchHighlight call, while
 * opening stores the highlight in pendingHighlight, writes its location to the book table and
 * starts ReaderActivity. Export buttons ask the presenter for a csv, markdown or html export, and
 * the share and save buttons then use exportFile, the latter copying it in onActivityResult.
 */
package com.bratatro.mooreader.library.achievement.highlight;

import app.oblanex.BookshelfNavigator;

import dao.BaseDao;
import scroll.RecyclerScrollListener;

import app.bookshelf.MultiTypeAdapter;
import app.bookshelf.db.BookshelfDao;
import app.bookshelf2.BookshelfCallback;
import app.binding.ProgressBarBinding;
import app.db.BookDataStore;
import app.di.AppComponent;
import app.library.TaskResultConsumer;
import app.library2.ServiceRegistry;
import app.profile.DialogClickListener;
import app.reader.ui.AnnotationDialog;
import app.reader.ui.HighlightSheet;
import app.reader.ui.ReaderBridge;
import app.sync.Callback2;
import app.sync.DownloadManager;
import app.utils.AppHelper;
import app.bookshelf4.ActionClickListener2;
import app.views.ViewFinder;

import highlights.BookActionDialog;
import highlights.HighlightActionListener;
import highlights.HighlightClickListener;
import highlights.HighlightDialogListener;
import highlights.HighlightPresenter;
import highlights.HighlightSubscriber;

import logging.Logger2;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.ui.views.Component.MooToolbar;
import com.bratatro.mooservice.data.Color;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BookHighlightsActivity
        extends LibraryBaseActivity implements HighlightActionListener, ReaderBridge, View.OnClickListener, Callback2 {
    public static final int DEFAULT_VALUE;
    /**
     * Shared by reference with the adapter's items in onCreate, so its size is the list count that
     * updateEmptyState tests.
     */
    public final ArrayList highlights = new ArrayList<>();
    /**
     * Set in onCreate once every required view is found and cleared in onDestroy; each use casts
     * one of its fields to the view type it holds.
     */
    public BookshelfNavigator binding;
    /**
     * Built in onCreate with this activity as its view, listener and callback; onResult reaches
     * its registry directly.
     */
    public HighlightPresenter presenter;
    public MultiTypeAdapter adapter;
    public String bookId;
    public String readingId;
    /**
     * Dismissed by onFinished when non-null.
     */
    public BookActionDialog dialog;
    /**
     * Row highlight chosen through the open button; onFinished reads its range to pick the
     * location written before the reader starts.
     */
    public BratatroHighlight pendingHighlight;
    /**
     * Fetched from the same provider as bookStore in onCreate; onOpenButtonClicked asks it about
     * the book before opening the reader.
     */
    public DownloadManager downloadChecker;
    /**
     * Answers ownership in onOpenButtonClicked and holds the session that is checked before
     * sharing.
     */
    public BookshelfDao bookChecker;
    public ServiceRegistry apiProvider;
    /**
     * Its bookStore DAO holds the table onFinished updates with the highlight location.
     */
    public BookDataStore databaseHelper;
    /**
     * Last value passed to updateEmptyState.
     */
    public boolean visible = false;
    /**
     * Row highlight whose annotation dialog is open; onResult edits it in place.
     */
    public BratatroHighlight highlight;
    /**
     * Read by the share and save buttons and by onActivityResult; it is never assigned in this
     * class, so it must be set from outside before those run.
     */
    public File exportFile;

    @Override
    public final void onEvent(String event, String iri) {
    }

    /**
     * Takes the new annotation text and a color name: closes the dialog, updates the local
     * highlight, then sends only id, annotation and color in a separate object.
     */
    @Override
    public final void onResult(String stringExtra, String color) {
        // The dialog is closed first; dismissShareDialog expects it under its class-name tag.
        this.dismissShareDialog();
        this.highlight.setAnnotation(stringExtra);
        this.highlight.setColor(Color.fromString(color));

        // The patch body repeats the edited values in a fresh object rather than sending the full
        // highlight.
        BratatroHighlight data = new BratatroHighlight();
        data.setId(this.highlight.id());
        data.setAnnotation(this.highlight.annotation());
        data.setColor(Color.fromString(color));

        // setEmptyViewVisible(true) shows the valueKey layout while the patch runs, since
        // presenter.view is this activity; the call runs on the io scheduler and
        // HighlightSubscriber(presenter, 1) runs on the main thread.
        HighlightPresenter presenter = this.presenter;
        ((BookHighlightsActivity) presenter.view).setEmptyViewVisible(true);
        ((ServiceRegistry) presenter.registry).getMooService().getApi().patchHighlight(data.id(), data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HighlightSubscriber(presenter, 1));
    }

    @Override
    public final void goBack() {
        this.dismissShareDialog();
    }

    @Override
    public final void onLoad() {
        this.dismissShareDialog();
    }

    /**
     * Finds the AnnotationDialog by the tag onAnnotationButtonClicked used and dismisses it;
     * goBack, onLoad and onResult all call this, and it expects that dialog to be showing.
     */
    public final void dismissShareDialog() {
        AnnotationDialog dialog = (AnnotationDialog) this.getSupportFragmentManager().findFragmentByTag(AnnotationDialog.class.getSimpleName());
        dialog.dismiss();
    }

    /**
     * Toggles only the valueKey layout without looking at the list; updateEmptyState also decides
     * on list size.
     */
    public final void setEmptyViewVisible(boolean visible) {
        ((ProgressBarBinding) this.binding.valueKey).rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * With visible true exactly one of the two layouts shows, valueKey when the list is empty and
     * typeSource when it has items; with false both are gone. For example, true with 3 highlights
     * shows typeSource only.
     */
    public final void updateEmptyState(boolean visible) {
        this.visible = visible;
        ((ProgressBarBinding) this.binding.valueKey).rootLayout.setVisibility(visible && this.highlights.size() == 0 ? View.VISIBLE : View.GONE);
        ((ProgressBarBinding) this.binding.typeSource).rootLayout.setVisibility(visible && this.highlights.size() != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the reader at pendingHighlight: sets the reading's stored location to the highlight's
     * cfi, then starts ReaderActivity and closes any BookActionDialog. Callers must set
     * pendingHighlight first, as onOpenButtonClicked does.
     */
    @Override
    public final void onFinished() {
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("BOOK_ID", this.bookId);
        intent.putExtra("READING_ID", this.readingId);
        intent.putExtra("IS_DOCUMENT", false);
        String cfi = this.pendingHighlight.getRange().cfi();
        // Cut the range part after the last comma; the full cfi stays when there is none
        try {
            // For "a,b,c" lastIndexOf gives 3 and the result is "a,b"; with no comma the index is
            // -1, substring throws and the empty catch leaves cfi as it was.
            cfi = cfi.substring(0, cfi.lastIndexOf(","));
        } catch (Exception ex) {
        }
        Logger2.log();
        // Writes LOCATION_CFI for the row whose READING_ID matches, before the reader starts, so
        // the new location is already stored when ReaderActivity launches.
        BaseDao bookStore = this.databaseHelper.bookStore;
        String[] whereArgs = {this.readingId};
        ContentValues values = new ContentValues();
        values.put("LOCATION_CFI", cfi);
        bookStore.getDatabase().update((String) bookStore.tableName, values, "READING_ID = ?", whereArgs);

        // Request code 1 has no branch in onActivityResult, so the reader's result is ignored.
        this.startActivityForResult(intent, 1);
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles the save-to-device flow started by the local export button with request code 59221:
     * on RESULT_OK it copies exportFile into the chosen document, a cancel shows nothing, and any
     * other result shows the error toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        //匯出
        if (requestCode == 59221) {
            if (resultCode == Activity.RESULT_OK) {//成功
                if (data != null)
                {
                    // The document the user created through ACTION_CREATE_DOCUMENT.
                    Uri uri = data.getData();
                    try {
                        OutputStream out = this.getContentResolver().openOutputStream(uri);
                        try {
                        InputStream in = new FileInputStream(exportFile);
                        try {
                            // Copies in 1024-byte chunks until read returns -1 at end of file; a
                            // 2500-byte file takes writes of 1024, 1024 and 452.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            // The input is closed in its own finally, and the output is flushed
                            // and then closed in the outer finally, even when the copy throws.
                            in.close();
                        }
                        out.flush();
                        } finally {
                            out.close();
                        }
                        // This toast follows a full copy; any exception in opening, copying or
                        // closing lands in the catch and its toast instead.
                        Toast.makeText(BookHighlightsActivity.this,"儲存完畢",Toast.LENGTH_SHORT).show();
                    } catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(BookHighlightsActivity.this,"發生錯誤",Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                Toast.makeText(BookHighlightsActivity.this,"發生錯誤",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Gets dependencies from the application's component, checks required views in order, then
     * reads the extras, loads the cover, wires the list and starts the presenter; a missing view
     * ends in a NullPointerException naming it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppComponent component = ((MooApplication) this.getApplication()).appComponent;
        // bookStore and loanManager are fields of LibraryBaseActivity; downloadChecker and
        // bookChecker below come from the same two providers.
        this.bookStore = (DownloadManager) component.downloadManagerProvider.get();
        this.loanManager = (BookshelfDao) component.bookshelfDaoProvider.get();
        this.apiProvider = (ServiceRegistry) component.serviceRegistryProvider.get();
        this.databaseHelper = (BookDataStore) component.bookDataStoreProvider.get();
        this.downloadChecker = (DownloadManager) component.downloadManagerProvider.get();
        this.bookChecker = (BookshelfDao) component.bookshelfDaoProvider.get();
        // Inflated without a parent; the root must be a RelativeLayout, as the cast before
        // setContentView requires.
        View view = this.getLayoutInflater().inflate(R.layout.activity_book_highlights, null, false);
        // Each required child view is looked up in turn; the id of the first missing one is reported
        int missingId = R.id.activity_book_highlights_action_text;
        TextView actionText = (TextView) ViewFinder.findChildViewById(view, R.id.activity_book_highlights_action_text);
        if (actionText != null) {
            missingId = R.id.activity_book_highlights_cover_image;
            ImageView coverImage = (ImageView) ViewFinder.findChildViewById(view, R.id.activity_book_highlights_cover_image);
            if (coverImage != null) {
                missingId = R.id.activity_book_highlights_background_image;
                ImageView backgroundImage = (ImageView) ViewFinder.findChildViewById(view, R.id.activity_book_highlights_background_image);
                if (backgroundImage != null) {
                    missingId = R.id.activity_my_reviews_footer_view;
                    View contentStateView = ViewFinder.findChildViewById(view, R.id.activity_my_reviews_footer_view);
                    if (contentStateView != null) {
                        // The two progress views are bound differently, one with bind and the
                        // other with bindEmptyState.
                        ProgressBarBinding contentState = ProgressBarBinding.bind(contentStateView);
                        missingId = R.id.sync_progress;
                        View emptyStateView = ViewFinder.findChildViewById(view, R.id.sync_progress);
                        if (emptyStateView != null) {
                            ProgressBarBinding emptyState = ProgressBarBinding.bindEmptyState(emptyStateView);
                            missingId = R.id.activity_book_highlights_recycler_view;
                            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.activity_book_highlights_recycler_view);
                            if (recyclerView != null) {
                                // This title view is only checked for presence; it is not passed
                                // to the binding.
                                missingId = R.id.tv_book_menu_title;
                                if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_book_menu_title) != null) {
                                    missingId = R.id.sync_toolbar;
                                    MooToolbar toolbar = (MooToolbar) ViewFinder.findChildViewById(view, R.id.sync_toolbar);
                                    if (toolbar != null) {
                                        RelativeLayout root = (RelativeLayout) view;
                                        this.binding = new BookshelfNavigator(root, actionText, coverImage, backgroundImage, contentState, emptyState, recyclerView, toolbar);
                                        this.setContentView(root);

                                        // getExtras() must be non-null; readingId read here drives
                                        // both the highlight load and the location update in
                                        // onFinished.
                                        BaseBundle extras = this.getIntent().getExtras();
                                        String bookTitle = extras.getString("bookTitle");
                                        ((MooToolbar) this.binding.sourceSettings).setTitle(bookTitle);
                                        this.bookId = extras.getString("bookId");
                                        this.readingId = extras.getString("readingId");
                                        String coverUrl = extras.getString("coverUrl");
                                        // Both Glide requests load coverUrl with the same
                                        // cacheStrategy. The second goes through a blur into
                                        // the background image view.
                                        com.bumptech.glide.RequestBuilder coverRequest = (com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this)
                                                .load(coverUrl)
                                                .centerCrop();
                                        // DATA caches the fetched source data on disk, so the
                                        // second request for the same URL can reuse it.
                                        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.DATA;
                                        ((com.bumptech.glide.RequestBuilder) coverRequest.diskCacheStrategy(cacheStrategy))
                                                .into((ImageView) this.binding.mapStorage);
                                        com.bumptech.glide.RequestBuilder backgroundRequest = ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this)
                                                .load(coverUrl)
                                                .fitCenter()).diskCacheStrategy(cacheStrategy)).transition(DrawableTransitionOptions.withCrossFade());
                                        // Radius 100 with sampling 1, applied only to the
                                        // background request.
                                        BlurTransformation transform = new BlurTransformation(100, 1);
                                        backgroundRequest.apply(new com.bumptech.glide.request.RequestOptions().transform(transform))
                                                .into((ImageView) this.binding.contextProvider);

                                        // adapter.items is the highlights list itself, not a copy,
                                        // and adapter.listener is this activity, whose button
                                        // handlers read each row's highlight from the view tag.
                                        MultiTypeAdapter adapter = new MultiTypeAdapter(7);
                                        adapter.context = this;
                                        adapter.items = highlights;
                                        this.adapter = adapter;
                                        this.adapter.listener = this;
                                        ((RecyclerView) this.binding.settingsMap).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                                        ((RecyclerView) this.binding.settingsMap).setAdapter(this.adapter);
                                        ((RecyclerView) this.binding.settingsMap).addOnScrollListener(new RecyclerScrollListener(this, 5));
                                        ((MooToolbar) this.binding.sourceSettings).setNavigationOnClickListener(new HighlightClickListener(this, 0));

                                        ServiceRegistry registry = this.apiProvider;
                                        HighlightPresenter presenter = new HighlightPresenter();
                                        // The presenter gets no practical page limit, starting at
                                        // offset 0.
                                        presenter.limit = Integer.MAX_VALUE;
                                        presenter.offset = 0;
                                        presenter.view = this;
                                        presenter.registry = registry;
                                        presenter.listener = this;
                                        presenter.callback = this;
                                        this.presenter = presenter;
                                        // Called last, after every presenter field is assigned, so
                                        // nothing it uses is still unset.
                                        this.presenter.loadHighlights(this.readingId);
                                        ((TextView) this.binding.libraryHost).setOnClickListener(new HighlightClickListener(this, 1));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a missing recycler view leaves missingId at
        // activity_book_highlights_recycler_view, and getResourceName turns it into the full
        // package:id/name text in the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * The clicked view's tag must be a BratatroHighlight. It is kept in highlight for onResult, and
     * the dialog is shown under the tag that dismissShareDialog looks up.
     */
    @Override
    public void onAnnotationButtonClicked(View view) {
        this.highlight = (BratatroHighlight) view.getTag();
        MooHighlight mooHighlight = MooHighlight.convertFrom(this.highlight.getBook().id(), this.highlight.getReading().id(), this.highlight);
        String tag = AnnotationDialog.class.getSimpleName();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        AnnotationDialog dialog = AnnotationDialog.newInstance(mooHighlight.content, mooHighlight.annotation, mooHighlight.color);
        // onResult, goBack and onLoad in this activity each close the dialog through
        // dismissShareDialog.
        dialog.callback = this;
        dialog.show(fragmentManager, tag);
    }

    /**
     * Dispatches on the clicked view's id: three export formats, sharing or saving the export
     * file, sharing a highlight after a login check, or copying its text. Ids not listed do
     * nothing beyond the log call.
     */
    @Override
    public void onClick(View view) {
        Logger2.log();
        Intent sendIntent;
        Uri uri;
        switch (view.getId()) {
            case R.id.popup_export_csv_btn:
                // Each export button asks the presenter for this reading's highlights in the named
                // format.
                this.presenter.exportHighlights(this.readingId, "csv");
                break;
            case R.id.popup_export_markdown_btn:
                this.presenter.exportHighlights(this.readingId, "markdown");
                break;
            case R.id.popup_export_html_btn:
                this.presenter.exportHighlights(this.readingId, "html");
                break;
            case R.id.popup_export_share_btn:
                try {
                    // The provider authority is the package name plus ".provider"; any failure
                    // here, including a null exportFile, is only printed.
                    uri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", exportFile);
                    sendIntent = new Intent();
                    sendIntent.setAction("android.intent.action.SEND");
                    sendIntent.putExtra("android.intent.extra.STREAM", uri);
                    sendIntent.setType("application/octet-stream");
                    startActivity(Intent.createChooser(sendIntent, ""));
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.popup_export_local_btn:
                // Lets the user pick a save location named after exportFile, which must be
                // non-null here; onActivityResult copies the file there under request code 59221.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_TITLE, exportFile.getName());
                startActivityForResult(intent, 59221);
                break;
            case R.id.popup_share_btn: {
                // Sharing requires a login. The tag here is a MooHighlight, unlike the
                // BratatroHighlight tags in the other handlers.
                if (!this.bookChecker.session.isLoggedIn()) {
                    this.promptLogin(this);
                } else {
                    MooHighlight tag = (MooHighlight) view.getTag();
                    this.showProgress(true);
                    // The request runs on the io scheduler after showProgress(true);
                    // TaskResultConsumer gets the tag on success and BookshelfCallback handles
                    // errors, both on the main thread.
                    this.apiProvider.getMooService().getApi().getHighlightShareData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskResultConsumer(14, this, tag), new BookshelfCallback(this, 16));
                }
                break;
            }
            case R.id.popup_copy_btn: {
                // Hands the highlight's title and content to AppHelper.shareHighlight.
                MooHighlight tag = (MooHighlight) view.getTag();
                AppHelper.shareHighlight(this, tag.title, tag.content);
            }
        }

    }

    /**
     * Confirms before deleting: the note message is used only for a non-empty annotation, so null
     * or "" both get the plain message, and the positive button carries the highlight to
     * ActionClickListener2.
     */
    @Override
    public void onDeleteButtonClicked(View view) {
        final BratatroHighlight highlight = (BratatroHighlight) view.getTag();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.reader_context_highlight_delete_title));
        builder.setMessage(highlight.annotation() != null && !highlight.annotation().equals("")
                ? this.getString(R.string.readerui_delete_highlight_with_note_message) : this.getString(R.string.readerui_delete_highlight_message));
        builder.setCancelable(true);
        builder.setPositiveButton(this.getString(R.string.delete), new ActionClickListener2(20, this, highlight));
        builder.setNegativeButton(this.getString(R.string.book_drm_not_access_cancel), new DialogClickListener(24));
        builder.show();
    }

    @Override
    public void onOpenButtonClicked(View view) {
        // Kept for onFinished.
        this.pendingHighlight = (BratatroHighlight) view.getTag();
        // A book the user does not own gets a dialog whose positive button uses
        // HighlightDialogListener(this, 0) instead of opening.
        if (!this.bookChecker.isBookOwned(((BaseResource) this.pendingHighlight.getBook()).id)) {
            this.showDialogWithButtons(this.getString(R.string.reader_context_highlight_delete_title), this.getString(R.string.book_not_access_de), this.getString(R.string.back_stroe), new HighlightDialogListener(this, 0), this.getString(R.string.book_drm_not_access_cancel), new DialogClickListener(25), true);
        } else {
            DownloadManager downloadChecker = this.downloadChecker;
            MooBookItem book = new MooBookItem(this.pendingHighlight.getBook());
            // getClass() throws if downloadChecker is null, before the download check.
            downloadChecker.getClass();
            // When isDownloading is true for the book id, the reader opens at once through
            // onFinished; otherwise a dialog with a retry button is shown.
            if (downloadChecker.isDownloading(book.bookId)) {
                this.onFinished();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(this.getString(R.string.reader_context_highlight_delete_title));
                builder.setMessage("請前往下載本書，才可直接由此前往劃線位置");
                builder.setCancelable(true);
                builder.setPositiveButton(this.getString(R.string.retry), new HighlightDialogListener(this, 1));
                builder.setNegativeButton(this.getString(R.string.book_drm_not_access_cancel), new DialogClickListener(26));
                builder.show();
            }
        }
    }

    /**
     * The tag must be a BratatroHighlight; this activity receives the sheet's callbacks.
     */
    @Override
    public void onShareButtonClicked(View view) {
        BratatroHighlight tag = (BratatroHighlight) view.getTag();
        MooHighlight mooHighlight = MooHighlight.convertFrom(tag.getBook().id(), tag.getReading().id(), tag);
        // Shown under the tag "Dialog", so dismissShareDialog, which looks for the
        // AnnotationDialog tag, does not close it.
        HighlightSheet dialog = new HighlightSheet(mooHighlight, false, false);
        dialog.listener = this;
        dialog.show(this.getSupportFragmentManager(), "Dialog");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After this, binding is null, so methods that read it must not run.
        this.binding = null;
    }

    static {
        DEFAULT_VALUE = 0;
    }
}
