package app.context;

import app.oblanex.BookshelfNavigator;
import app.oblanex.AssetPackLoader;

import dao.BaseDao;

import viewinsets.ResultWrapper;
import R.InsetsCompat;
import R.InsetsListener;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.record.MyRecordsActivity;
import com.bratatro.mooreader.library.achievement.review.MyReviewDetailActivity;
import com.bratatro.mooreader.library.audiobookplayer.AudiobookPlayerActivity;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.ui.popup.BookSettingPopupWindow;
import com.bratatro.mooreader.ui.views.BookSettingItemView;
import com.bratatro.mooreader.ui.views.SorterOptionView;
import com.bratatro.mooservice.exception.OutOfStorageException;
import com.bratatro.mooservice.model.MooDocument;
import com.bratatro.mooservice.model.v3.BratatroAudiobookComment;
import com.bratatro.mooservice.model.v3.BratatroComment;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import metadata.AnnotationVisitor;
import metadata.ArrayVisitor;

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader.Kind;

import app.menu.SubMenuBuilder;
import app.menu.MenuBuilder;
import app.menu.MenuCallback;

import menuview.GenericCallback;
import menuview.MenuHolder;
import menuview.ActionListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.internal.dbsupport.FlywaySqlException;

import command.BaselineAction;
import command.BaselineCommand;
import command.CreateCommand;
import command.MigrateCommand;
import command.MigrationAction;
import command.ValidateCommand;

import app.bookshelf6.SelectionFilter;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;

import dbschema.MigrationSettings;
import dbschema.SchemaDescriptor;

import config.MigrationConfigContext;
import datasource.DriverDataSource;
import dbmigration.MigrationInfo;
import jdbc.ConnectionUtils;
import jdbc.TransactionTemplate;
import logging.LogWriter;
import migrate.CommandStep;
import migrate.MigrationContext;
import migration.resolver.MigrationCollector;
import app.support.ReaderUtils;
import timeutil.TimeFormat;
import util.Pair;

import app.book.model.BookItemViewModel;
import app.sync.DownloadManager;
import reviewbinding.ContentBinding;
import kotlinheader.HeaderReader;
import kotlinheader.MetadataArrayVisitor;
import names.ClassId;
import names.KotlinName;
import constants.FieldInfo;
import http.ResponseHandler;
import fetch.AssetContentLoader;
import fetch.ContentLoader;
import fetch.UriContentLoader;
import imageengine.EngineState;
import executor.TaskExecutor;
import logging.Logger2;
import chart.ChartValueInfo;

import loader.AssetFetcher;
import loader.ImageCallback;
import loader.ResourceHandler;
import loader.UriFetcher;
import loader.Loader;
import loader.ImageSource;
import loader.LoaderParams;

/**
 * Serves many unrelated callback interfaces from one class. kind picks the behaviour where a
 * method has several, and target holds the object that behaviour works on. Each method casts
 * target to the type it expects, so a mismatched pairing fails with ClassCastException when the
 * callback fires.
 */
public final class ActionDispatcher
        implements InsetsListener, Callback,
        GenericCallback,
        AnnotationVisitor, MenuCallback,
        ActionListener,
        text.format.BarValueFormatter, text.format.FloatFormat,
        app.library.popup.ItemClickHandler, app.review.ActionCallback,
        app.media.MediaCallback,
        SelectionFilter, ImageSource, ImageCallback, ResourceHandler,
        callbacks.ViewCallback, app.sync3.SyncCallback
{
    // Selects which of the shared callback behaviours this instance serves
    public final int kind;
    public Object target;

    public ActionDispatcher(final int kind)
    {
        this.kind = kind;
    }

    public ActionDispatcher(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 14 needs a DecimalFormat target, read by format2 and formatValue. The pattern groups
     * thousands and keeps one decimal with a leading zero: in an English locale 1234.56f gives
     * "1,234.6" and 0.04f gives "0.0".
     */
    public ActionDispatcher()
    {
        this(14);
        target = new DecimalFormat("###,###,##0.0");
    }

    public ActionDispatcher(final Context context)
    {
        this(22);
        final AssetPackLoader manager = new AssetPackLoader(context, false);
        target = manager;
    }

    public ActionDispatcher(final LinearLayout parent, final Button anchor)
    {
        this(2);
        target = anchor;
    }

    public ActionDispatcher(final app.bridge.TaggedDelegate taggedDelegate,
            final media.loader.Registry registry)
    {
        this(17);
        target = taggedDelegate;
    }

    /**
     * True once onItemClick has run on the sorter popup, since that sets bound.
     */
    @Override
    public boolean isSelectMode()
    {
        return ((app.library.popup.SorterPopupWindow) target).bound;
    }

    @Override
    public void visitAnnotationValue(final KotlinName name, final ClassId enumClass, final KotlinName enumEntry)
    {
    }

    /**
     * Kind 23 reads through the AssetManager target; every other kind builds a URI fetcher and
     * does not touch target.
     */
    @Override
    public Loader createLoader(final LoaderParams params)
    {
        switch (kind) {
            case 23:
                return new AssetFetcher(0, (AssetManager) target,
                        this);
            default:
                return new UriFetcher(this);
        }
    }

    @Override
    public InsetsCompat onApplyWindowInsets(final View v,
            final InsetsCompat insets)
    {
        switch (kind) {
            case 0:
                final AppBarLayout view = (AppBarLayout) target;
                final WeakHashMap map = ResultWrapper.weakMap;
                final InsetsCompat newInsets;
                // Kind 0: the bar keeps insets only while it fits system windows and stores null
                // otherwise.
                if (view.getFitsSystemWindows()) {
                    newInsets = insets;
                } else {
                    newInsets = null;
                }
                // Draw and layout state change only when the stored insets differ, so repeated
                // identical insets cost no layout pass.
                if (!Objects.equals(view.g,
                        newInsets)) {
                    view.g = newInsets;
                    final boolean willNotDraw = !(view.o != null
                            && view.getTopInset() > 0);
                    view.setWillNotDraw(willNotDraw);
                    view.requestLayout();
                }
                // Returned as received rather than consumed.
                return insets;
            default:
                // Other kinds store the bottom system inset on the bottom-sheet behaviour reached
                // through the delegate's target, then return the insets unchanged.
                final BottomSheetBehavior behavior = (BottomSheetBehavior) ((app.bridge.TaggedDelegate) target).target;
                behavior.j_2 = insets.impl.getSystemInsets().bottom;
                behavior.K();
                return insets;
        }
    }

    /**
     * Finish, progress and error all go to the ObservableEmitter in target; once onFinished or
     * onError has run, RxJava drops later onNext calls.
     */
    @Override
    public void onFinished()
    {
        Logger2.trace();
        ((ObservableEmitter) target).onComplete();
    }

    /**
     * For a submenu the whole root menu is closed before the holder's callback, if one is set,
     * hears of the change.
     */
    @Override
    public void onMenuModeChange(final MenuBuilder menu, final boolean manual)
    {
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).parentMenu.getRootMenu().close(false);
        }
        final MenuCallback callback = ((MenuHolder) target).callback;
        if (callback != null) {
            callback.onMenuModeChange(menu, manual);
        }
    }

    @Override
    public void onProgress(final int count)
    {
        Logger2.trace();
        ((ObservableEmitter) target).onNext(count);
    }

    /**
     * Each navigator field fills a fixed EngineState slot. The four executor casts share one type,
     * so swapping two of them still compiles but hands executors to the wrong slots.
     */
    @Override
    public Object createState()
    {
        final BookshelfNavigator state = (BookshelfNavigator) target;
        return new EngineState((TaskExecutor) state.libraryHost, (TaskExecutor) state.mapStorage,
                (TaskExecutor) state.contextProvider, (TaskExecutor) state.typeSource,
                (com.bumptech.glide.load.engine.b_2) state.valueKey,
                (com.bumptech.glide.load.engine.b_2) state.settingsMap,
                (android.support.v4.media.session.q_2) state.sourceSettings);
    }

    /**
     * Any typed text, even spaces only, counts as unsaved and brings up a prompt with a leave
     * button and a stay button; listener kind 19 handles leaving. Empty input closes the dialog at
     * once.
     */
    @Override
    public void onCancel(final Object selection)
    {
        final ReviewVO vo = (ReviewVO) selection;
        final MyReviewDetailActivity activity = (MyReviewDetailActivity) target;
        final String string = ((EditText) ((ContentBinding) activity.confirmDialog.binding).contentInput).getText().toString();
        if (!string.equals("")) {
            final String string2 = activity.getString(2131820598);
            final String string3 = "取消後將離開此頁，無法保存此次編輯內容";
            final String string4 = "確認離開";
            final app.background.ActionClickListener positiveEvent = new app.background.ActionClickListener(this, 19);
            final String string5 = "停留此頁";
            activity.showDialogWithButtons(string2, string3, string4, positiveEvent, string5,
                    null, true);
        } else {
            activity.confirmDialog.dismiss();
        }
    }

    /**
     * The holder's own menu is never handled here. Any other menu must be a SubMenuBuilder, and
     * getClass() throws NullPointerException at once if its item is null. With no callback set,
     * the selection counts as unhandled.
     */
    @Override
    public boolean onMenuItemSelected(final MenuBuilder menu)
    {
        final MenuHolder holder = (MenuHolder) target;
        if (menu == holder.menu) {
            return false;
        }
        ((SubMenuBuilder) menu).item.getClass();
        final MenuCallback callback = holder.callback;
        return callback != null && callback.onMenuItemSelected(menu);
    }

    /**
     * Sends nothing when the network check warns. An empty reply shows a prompt instead of
     * posting. Otherwise progress is shown and productType, which must not be null, decides
     * between the audiobook and the book comment call.
     */
    @Override
    public void onConfirm(final Object selection)
    {
        final ReviewVO vo = (ReviewVO) selection;
        final MyReviewDetailActivity activity = (MyReviewDetailActivity) target;
        if (MyReviewDetailActivity.checkNetworkAndWarn(activity)) {
            return;
        }
        final boolean empty = activity.confirmDialog.isEmpty();
        if (empty) {
            final String title = activity.getString(2131820755);
            final String message = activity.getString(2131820758);
            activity.showConfirmDialog(title, message, null);
        } else {
            activity.confirmDialog.showProgress();
            if (activity.productType.equals("audiobook")) {
                final BratatroAudiobookComment bratatroAudiobookComment = new BratatroAudiobookComment();
                final String string = ((EditText) ((ContentBinding) activity.confirmDialog.binding).contentInput).getText().toString();
                bratatroAudiobookComment.setContent(string);
                activity.reviewDetailViewModel.replyAudiobookComment(vo.reviewId,
                        bratatroAudiobookComment);
            } else {
                final BratatroComment bratatroComment = new BratatroComment();
                final String string2 = ((EditText) ((ContentBinding) activity.confirmDialog.binding).contentInput).getText().toString();
                bratatroComment.setContent(string2);
                activity.reviewDetailViewModel.replyComment(vo.reviewId,
                        bratatroComment);
            }
        }
    }

    @Override
    public String getTitle()
    {
        return ((MyReviewDetailActivity) target).getString(2131820585);
    }

    /**
     * Order: validate if configured, create schemas, baseline when the metadata table is missing
     * but a schema holds data, then migrate. Validation and baseline run step 0 of every migration
     * before their command and step 1 after, each in its own transaction, and restore the DAO
     * state in finally.
     */
    public Integer migrate(final Connection connection,
            final MigrationCollector migrationCollector,
            final MigrationContext migrationContext, final BaseDao baseDao,
            final SchemaDescriptor[] dbInfo,
            final MigrationInfo[] allMigrations)
    {
        final MigrationSettings migrationSettings = migrationContext.settings;
        final MigrationConfigContext migrationConfigContext = (MigrationConfigContext) target;
        // Only the first schema is validated. If it does not exist yet there is nothing to check,
        // so validate stays null and migration continues.
        if (migrationConfigContext.validateOnMigrate) {
            final SchemaDescriptor schema = dbInfo[0];
            final ValidateCommand validateCommand = new ValidateCommand(connection,
                    baseDao, migrationContext, schema,
                    migrationCollector, migrationConfigContext.validationTarget,
                    migrationConfigContext.validationOption, allMigrations);
            String validate;
            if (!schema.exists()) {
                migrationCollector.resolveMigrations().isEmpty();
                validate = null;
            } else {
                try {
                    for (final MigrationInfo migration : allMigrations) {
                        new TransactionTemplate(connection, true).execute(
                                new MigrationAction(validateCommand, migration, 0));
                    }
                    final LogWriter logWriter = ValidateCommand.LOG;
                    logWriter.debug("Validating migrations ...");
                    final long start = System.nanoTime();
                    final Pair result = (Pair) new TransactionTemplate(connection, true).execute(
                            new CommandStep(validateCommand, 8));
                    final long end = System.nanoTime();
                    validate = (String) result.right;
                    // A null message means success. toMillis truncates, so 2,500,000 ns becomes 2
                    // ms before formatting, and a count of exactly 1 gets the singular wording.
                    if (validate == null) {
                        final Integer count = (Integer) result.left;
                        if (count.intValue() == 1) {
                            logWriter.info("Successfully validated 1 migration (execution time "
                                    + TimeFormat.formatMillis(TimeUnit.NANOSECONDS.toMillis(end - start)) + ")");
                        } else {
                            logWriter.info(String.format("Successfully validated %d migrations (execution time %s)",
                                    count, TimeFormat.formatMillis(TimeUnit.NANOSECONDS.toMillis(end - start))));
                        }
                    }
                    for (final MigrationInfo migration : allMigrations) {
                        new TransactionTemplate(connection, true).execute(
                                new MigrationAction(validateCommand, migration, 1));
                    }
                } finally {
                    baseDao.restoreOriginalState();
                }
            }
            // Thrown only after the DAO state has been restored above.
            if (validate != null) {
                throw new FlywayException("Validate failed: " + validate);
            }
        }
        final CreateCommand createCommand = new CreateCommand(connection,
                dbInfo, migrationContext);
        // Schema creation is retried up to ten times, one second apart
        int attempts = 0;
        while (true) {
            try {
                new TransactionTemplate(createCommand.connection, true).execute(
                        new CommandStep(createCommand, 7));
                break;
            } catch (final RuntimeException e) {
                // The tenth failure is rethrown, so there are at most nine one-second waits. An
                // interrupt only cuts the current wait short; the interrupt flag is cleared and
                // retries go on.
                if (++attempts >= 10) {
                    throw e;
                }
                try {
                    CreateCommand.LOG.debug("Schema creation failed. Retrying in 1 sec ...");
                    Thread.sleep(1000L);
                } catch (final InterruptedException ignored) {
                }
            }
        }
        // Reached only without a metadata table. A schema whose emptiness cannot be read stops the
        // run with FlywaySqlException; empty schemas need no baseline.
        if (!migrationSettings.exists()) {
            final List<SchemaDescriptor> list = new ArrayList<>();
            for (final SchemaDescriptor schemaDescriptor : dbInfo) {
                final boolean empty;
                try {
                    empty = schemaDescriptor.isEmpty();
                } catch (final SQLException e) {
                    throw new FlywaySqlException("Unable to check whether schema " + schemaDescriptor + " is empty", e);
                }
                if (!empty) {
                    list.add(schemaDescriptor);
                }
            }
            if (!list.isEmpty()) {
                // Data without a metadata table fails here unless baselineOnMigrate is set; in
                // that case the first schema is baselined with the configured version and
                // description.
                if (!migrationConfigContext.baselineOnMigrate) {
                    if (!migrationSettings.exists()) {
                        throw new FlywayException(
                                "Found non-empty schema(s) " + ReaderUtils.joinWithCommaSpace(list)
                                        + " without metadata table! Use baseline()"
                                        + " or set baselineOnMigrate to true to initialize the metadata table.");
                    }
                } else {
                    final BaselineCommand baselineCommand = new BaselineCommand(connection,
                            baseDao, migrationContext, dbInfo[0],
                            migrationConfigContext.baselineVersion, migrationConfigContext.baselineDescription,
                            allMigrations);
                    try {
                        for (final MigrationInfo migration : allMigrations) {
                            new TransactionTemplate(connection, true).execute(
                                    new BaselineAction(baselineCommand, migration, 0));
                        }
                        new TransactionTemplate(connection, true).execute(
                                new CommandStep(baselineCommand, 6));
                        BaselineCommand.LOG.info("Successfully baselined schema with version: "
                                + baselineCommand.baselineVersion);
                        for (final MigrationInfo migration : allMigrations) {
                            new TransactionTemplate(connection, true).execute(
                                    new BaselineAction(baselineCommand, migration, 1));
                        }
                    } finally {
                        baseDao.restoreOriginalState();
                    }
                }
            }
        }
        // With a single connection, the caller's connection is reused and left open. Otherwise a
        // new one comes from the data source and is closed in finally, even when migrate throws.
        Connection connection2 = null;
        try {
            if (!baseDao.useSingleConnection()) {
                final DriverDataSource dataSource = migrationConfigContext.dataSource;
                final LogWriter logWriter = ConnectionUtils.LOG;
                try {
                    connection2 = dataSource.getConnection();
                } catch (SQLException e) {
                    throw new FlywaySqlException("Unable to obtain Jdbc connection from DataSource", e);
                }
            } else {
                connection2 = connection;
            }
            return new MigrateCommand(connection2, baseDao,
                    migrationContext, dbInfo[0], migrationCollector,
                    migrationConfigContext).migrate();
        } finally {
            if (!baseDao.useSingleConnection()) {
                ConnectionUtils.closeConnection(connection2);
            }
        }
    }

    /**
     * Marks the popup as having a selection, deactivates every sorter option except the tapped
     * view and stores the index as its tag. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one; the follow-up runs 300 ms later.
     */
    @Override
    public void onItemClick(final View view, final int index)
    {
        final app.library.popup.SorterPopupWindow popup = ((app.library.popup.SorterPopupWindow) target);
        popup.bound = true;
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).contextProvider)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).contextProvider).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).contextProvider).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).valueKey)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).valueKey).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).valueKey).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).settingsMap)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).settingsMap).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).settingsMap).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).mapStorage)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).mapStorage).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).mapStorage).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).sourceSettings)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).sourceSettings).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).sourceSettings).updateViews();
        }
        if (view != ((SorterOptionView) ((BookshelfNavigator) popup.binding).typeSource)) {
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).typeSource).setActivated(false);
            ((SorterOptionView) ((BookshelfNavigator) popup.binding).typeSource).updateViews();
        }
        view.setTag(index);
        final Handler handler = new Handler();
        handler.postDelayed(new com.minevel.internal.aideal.v_2(12, this, view),
                300L);
    }

    /**
     * Opens the book settings popup centred on the root layout, makes the family favourite item
     * visible with a fixed title, and always returns false.
     */
    @Override
    public boolean isSelectable(final BookItemViewModel book)
    {
        final UnlimitedsBookshelfSearchFragment fragment = (UnlimitedsBookshelfSearchFragment) target;
        fragment.settingPopup = new BookSettingPopupWindow((LibraryBaseActivity) fragment.getActivity(),
                fragment.shelfType, book, fragment, null);
        fragment.settingPopup.showAtCenter((RelativeLayout) fragment.binding.rootLayout);
        fragment.settingPopup.updateFamilyItems(fragment.familyState.familyList, book);
        ((BookSettingItemView) fragment.settingPopup.binding.familyFavoriteItem).setVisibility(0);
        ((TextView) ((BookSettingItemView) fragment.settingPopup.binding.familyFavoriteItem).findViewById(R.id.bookSettingPopupFamilyFavoriteTitle)).setText("取消收藏");
        return false;
    }

    @Override
    public String formatValue(final float value, final BarEntry entry, final int index,
            final ChartValueInfo info)
    {
        // Zero, including -0.0f, gets no label. Any other value uses the target format, so 12.34f
        // gives "12.3 %".
        if (value == 0.0f) {
            return "";
        }
        return ((DecimalFormat) target).format(value) + " %";
    }

    @Override
    public void onDismiss()
    {
    }

    /**
     * Only d1 and d2 get an array visitor, as indices 0 and 1; any other name returns null.
     */
    @Override
    public ArrayVisitor createVisitor(final KotlinName name)
    {
        final String key = name.asString();
        if ("d1".equals(key)) {
            return new MetadataArrayVisitor(this, 0);
        }
        if ("d2".equals(key)) {
            return new MetadataArrayVisitor(this, 1);
        }
        return null;
    }

    @Override
    public AnnotationVisitor visitClass(final ClassId classId, final KotlinName classNameHint)
    {
        return null;
    }

    @Override
    public void onError(final Exception error)
    {
        ((ObservableEmitter) target).onError(error);
    }

    @Override
    public void onFailure(final Call call, final IOException e)
    {
        ((ResponseHandler) target).emit("error", e);
    }

    /**
     * Headers are emitted first for every response. A 2xx status emits data and then success, and
     * a failed body read emits error in place of success. Any other status emits an IOException
     * whose message is the code, so 404 gives "404". The response is closed in finally either way.
     */
    @Override
    public void onResponse(final Call call, final Response response)
    {
        final ResponseHandler cb = (ResponseHandler) target;
        cb.response = response;
        cb.emit("responseHeaders", response.headers().toMultimap());
        try {
            if (response.isSuccessful()) {
                final ResponseBody body = cb.response.body();
                try {
                    cb.emit("data", body.string());
                    cb.emit("success");
                } catch (IOException e) {
                    cb.emit("error", e);
                }
            } else {
                final IOException e2 = new IOException(Integer.toString(response.code()));
                cb.emit("error", e2);
            }
        } finally {
            response.close();
        }
    }

    /**
     * Values of an unexpected type are skipped for each key. A k number with no known kind becomes
     * UNKNOWN rather than null, and an empty xs leaves extraString as it was.
     */
    @Override
    public void visitMetadataValue(final KotlinName name, final Object value)
    {
        final HeaderReader reader = (HeaderReader) target;
        final String key = name.asString();
        if ("k".equals(key)) {
            if (value instanceof Integer) {
                final Kind headerKind = Kind.Companion.getById((Integer) value);
                reader.headerKind = ((headerKind == null) ? Kind.UNKNOWN : headerKind);
            }
        } else if ("mv".equals(key)) {
            if (value instanceof int[]) {
                reader.metadataVersion = (int[]) value;
            }
        } else if ("xs".equals(key)) {
            if (value instanceof String) {
                final String text = (String) value;
                if (!text.isEmpty()) {
                    reader.extraString = text;
                }
            }
        } else if ("xi".equals(key)) {
            if (value instanceof Integer) {
                reader.extraInt = (Integer) value;
            }
        } else if ("pn".equals(key) && value instanceof String) {
            ((String) value).isEmpty();
        }
    }

    /**
     * Kind 14 formats like formatValue but also labels zero, as "0.0 %". Other kinds index a label
     * array after truncating the float, so 2.9f picks element 2; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public String format2(final float value)
    {
        switch (kind) {
            case 14:
                return ((DecimalFormat) target).format(value) + " %";
            case 15:
                return ((MyRecordsActivity) target).labels[(int) value];
            default:
                return ((String[]) target)[(int) value];
        }
    }

    @Override
    public ContentLoader createUriLoader(final Uri uri)
    {
        return new UriContentLoader((ContentResolver) target, uri, 1);
    }

    @Override
    public void visitField(final KotlinName name, final FieldInfo fieldInfo)
    {
    }

    /**
     * Returns true when a reader or player is opened or an exception is caught, and false
     * otherwise. Loaned books only show a message.
     */
    @Override
    public boolean isChecked(final BookItemViewModel book)
    {
        final UnlimitedsBookshelfSearchFragment fragment = (UnlimitedsBookshelfSearchFragment) target;
        try
        {
            final String status = book.status;
            final MooBookItem bookItem = book.bookItem;
            if ("loaned".equals(status)) {
                fragment.showMessage(fragment.getResources().getString(2131820875));
                return false;
            }
            final boolean downloaded = fragment.downloadManager.isDownloaded(bookItem.bookId);
            if (downloaded || fragment.downloadManager.downloadingTasks.containsKey(bookItem.bookId)) {
                boolean opened = false;
                // A running download takes precedence and is cancelled, even if the book also
                // counts as downloaded.
                if (fragment.downloadManager.downloadingTasks.containsKey(bookItem.bookId)) {
                    final DownloadManager manager = fragment.downloadManager;
                    manager.cancelDownload(bookItem.bookId);
                    book.refresh();
                } else {
                    fragment.setProgressVisible(true);
                    Intent intent;
                    if (book.isAudiobook()) {
                        intent = new Intent(fragment.getContext(), AudiobookPlayerActivity.class);
                    } else {
                        intent = new Intent(fragment.getContext(), ReaderActivity.class);
                    }
                    intent.putExtra("BOOK_ID", bookItem.bookId);
                    intent.putExtra("READING_ID", bookItem.illustrator);
                    final boolean document = MooDocument.isDocument(bookItem.bookId);
                    intent.putExtra("IS_DOCUMENT", document);
                    // Null and empty unlimitedId are treated alike, both here and when a download
                    // is started below.
                    if (bookItem.unlimitedId != null && !bookItem.unlimitedId.equals("")) {
                        intent.putExtra("IS_UNLIMITED", true);
                        intent.putExtra("UNLIMITED_ID", bookItem.unlimitedId);
                    }
                    fragment.startActivityForResult(intent, 1);
                    opened = true;
                }
                return opened;
            }
            // When the user is not logged in, the login screen opens and nothing is downloaded.
            if (!fragment.isLoggedIn()) {
                fragment.openLogin();
                return false;
            }
            if (bookItem.unlimitedId == null || bookItem.unlimitedId.equals("")) {
                fragment.downloadManager.startDownload(bookItem, book, false, false);
            } else {
                Logger2.debug();
                fragment.downloadManager.startDownload(bookItem, book, true, false);
            }
            book.refresh();
            return false;
        }
        catch (OutOfStorageException e) {
            fragment.showAlert(fragment.getString(2131820892), fragment.getString(2131820758));
            return true;
        }
        catch (Exception ex) {
            return true;
        }
    }

    @Override
    public ContentLoader createAssetLoader(final AssetManager assets, final String path)
    {
        return new AssetContentLoader(assets, path, 0);
    }
}
