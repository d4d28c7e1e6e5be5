package app.library.popup;

import app.oblanex.TrailRecordBinding;

import app.sync.AnnotationRepository;
import app.sync.IntHolder;

import app.bookdetails.BookDetailsViewModel;
import app.bookshelf.ui.LibraryErrorParser;
import app.bookshelf3.ListenerAdapter;
import app.bookshelf3.MultiDispatch;
import app.bookshelf5.BookListConsumer;
import app.bookshelf5.BookshelfViewModel;
import app.bridge.ProgressListener;
import app.bridge.TaskResult;
import app.callback.ResultCallback;
import dao.BaseDao;
import app.events.ComponentLookup;
import app.events.InstanceFactory;
import app.events.TracedTask;
import app.eventstore.DatabaseProvider;
import app.eventstore.EventCompletion;
import app.eventstore.EventDropListener;
import app.eventstore.EventMetadata;
import app.eventstore.EventRecord;
import app.eventstore.RetryPolicy;
import app.guard.BookItemCallback;
import app.library.ApiResultMapper;
import logging.Logger2;
import app.sync2.EventTask;
import app.sync3.SyncController;
import app.transport2.BookPage;
import app.version.VersionEntry;
import store.search.results.StoreCollectionAction;
import ui.callback.EventArgs;
import ui.callback.FragmentCallback;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.util.Pair;
import android.webkit.WebView;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason;
import com.google.firebase.FirebaseCommonRegistrar;
import com.quantumgraph.sdk.CompletionHandler;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.model.sync.SynchronizingType;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.v3.BaseResource;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;
import com.bratatro.mooservice.model.v3.BratatroPlayback;
import com.bratatro.mooservice.model.v3.BratatroReading;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * One callback object serving many interfaces. Where a method has several branches, the kind
 * chosen at construction selects one, and target and payload hold the two captured values. Their
 * types depend on that branch, so a mismatched kind fails at the cast with a ClassCastException.
 */
public final class CallbackDispatcher implements ResultCallback, BiFunction, FragmentCallback, Function3, com.minevel.common.a_2, ProgressListener, ObservableOnSubscribe, InstanceFactory, CompletionHandler, BookItemCallback, EventCompletion {
    public final int kind; public final Object target; public final Object payload;

    public CallbackDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // com.minevel.common.a_2
    public final void a() {
        com.minevel.aiqua.sdk.e_2.a((com.minevel.aiqua.sdk.e_2) this.target, (Context) this.payload);
    }

    /**
     * Target must be a FilterPopup and payload a MultiDispatch; the category is applied before the
     * popup closes.
     */
    @Override // app.callback.ResultCallback
    public final void onCategorySelected(Object obj) {
        FilterPopup filterPopup = (FilterPopup) this.target;
        ((MultiDispatch) this.payload).applyCategory((CategoryFilter) obj);
        filterPopup.dismiss();
    }

    /**
     * Forwards to target first, then payload; an exception from the first means the second never
     * runs.
     */
    @Override // ui.callback.FragmentCallback
    public final void onFragmentReady(EventArgs eventArgs) {
        ((FragmentCallback) this.target).onFragmentReady(eventArgs);
        ((FragmentCallback) this.payload).onFragmentReady(eventArgs);
    }

    /**
     * The second argument is the server response. Kinds 1 and 2 clear the local action flag only
     * after a successful response, and the default clears the pin action without looking at the
     * response. Each branch returns its fixed IntHolder code whether or not the update ran.
     */
    @Override // io.reactivex.functions.BiFunction
    public final Object apply(Object obj, Object obj2) {
        switch (this.kind) {
            case 1: {
                AnnotationRepository annotationRepository = (AnnotationRepository) this.target;
                List list = (List) this.payload;
                List list2 = (List) obj;
                // On failure no rows change, so the playbacks keep their upload flag, yet code 51
                // is still returned.
                if (((Response) obj2).isSuccessful()) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        String[] ids = new String[1];
                        BaseResource bratatroPlayback = (BratatroPlayback) it.next();
                        BaseDao baseDao = annotationRepository.database.readingDao;
                        ids[0] = bratatroPlayback.id();
                        ContentValues values = new ContentValues();
                        values.put("UPLOAD_ACTION", Integer.valueOf(0));
                        // One update per playback, matching READING_ID against its id; an empty
                        // list issues no update.
                        baseDao.getDatabase().update((String) baseDao.tableName, values, "READING_ID =? ", ids);
                    }
                }
                list2.size();
                return new IntHolder(51);
            }
            case 2: {
                AnnotationRepository annotationRepository = (AnnotationRepository) this.target;
                BaseResource baseResource = (BratatroReading) this.payload;
                String str = (String) obj;
                Response response = (Response) obj2;
                // A database error is logged and swallowed, so the caller still receives code 55.
                try {
                    if (response.isSuccessful()) {
                        BaseDao baseDao = annotationRepository.database.readingDao;
                        String[] ids = {baseResource.id()};
                        ContentValues values = new ContentValues();
                        values.put("REVIEW_ACTION", Integer.valueOf(0));
                        baseDao.getDatabase().update((String) baseDao.tableName, values, "READING_ID =? ", ids);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.logError();
                }
                return new IntHolder(55);
            }
            default: {
                AnnotationRepository annotationRepository = (AnnotationRepository) this.target;
                MooAudiobookPin mooAudiobookPin = (MooAudiobookPin) this.payload;
                String str = (String) obj;
                Response response = (Response) obj2;
                try {
                    // Runs for any response; a failure is logged and code 43 is returned anyway.
                    annotationRepository.updatePinAction(0, mooAudiobookPin.id);
                } catch (Exception e) {
                    e.getMessage();
                    Logger2.logError();
                }
                return new IntHolder(43);
            }
        }
    }

    /**
     * Combines three responses. The third feeds the like status, the first the book data paired
     * with the payload string, and the second the collect status. Each LiveData is posted only for
     * a successful response with a non-empty list body; otherwise it keeps its previous value.
     */
    @Override // io.reactivex.functions.Function3
    public final Object apply(Object obj, Object obj2, Object obj3) {
        BookDetailsViewModel bookDetailsViewModel = (BookDetailsViewModel) this.target;
        String str = (String) this.payload;
        if (obj3 instanceof Response) {
            Response response3 = (Response) obj3;
            if (response3.isSuccessful() && response3.body() != null) {
                List list3 = (List) ((JSONAPIDocument) response3.body()).get();
                if (list3 != null && !list3.isEmpty()) {
                    bookDetailsViewModel.likeStatus.postValue(list3);
                }
            }
        }
        if (obj instanceof Response) {
            Response response = (Response) obj;
            if (response.isSuccessful() && response.body() != null) {
                List list = (List) ((JSONAPIDocument) response.body()).get();
                if (list != null && !list.isEmpty()) {
                    bookDetailsViewModel.bookLiveData.postValue(new Pair(str, list));
                }
            }
        }
        if (obj2 instanceof Response) {
            Response response2 = (Response) obj2;
            if (response2.isSuccessful() && response2.body() != null) {
                List list2 = (List) ((JSONAPIDocument) response2.body()).get();
                if (list2 != null && !list2.isEmpty()) {
                    bookDetailsViewModel.collectStatus.postValue(list2);
                }
            }
        }
        // The returned value carries nothing; results leave only through the posted LiveData.
        return 0;
    }

    /**
     * Runs with the database passed as the argument. Kind 15 runs the payload statement and purges
     * exhausted events; the default loads a page of events with their metadata.
     */
    @Override // app.eventstore.EventCompletion
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 15: {
                DatabaseProvider databaseProvider = (DatabaseProvider) this.target;
                String str = (String) this.payload;
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                sQLiteDatabase.compileStatement(str).execute();
                // Drops are counted per transport before the delete, because the rows are gone
                // afterwards. Both statements use the threshold of 16 attempts and must stay in
                // step.
                Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (rawQuery.moveToNext()) {
                        databaseProvider.recordDrop(rawQuery.getInt(0), Reason.MAX_RETRIES_REACHED, rawQuery.getString(1));
                    }
                } finally {
                    // The cursor is released even if recording a drop throws, in which case the
                    // delete does not run.
                    rawQuery.close();
                }
                sQLiteDatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            default: {
                DatabaseProvider databaseProvider = (DatabaseProvider) this.target;
                BookPage bookPage = (BookPage) this.payload;
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                RetryPolicy retryPolicy = databaseProvider.retryPolicy;
                // The page's own priority is queried first and may take the whole limit. For
                // example, with maxEvents 200 and 150 found, the next priority is asked for at
                // most 50.
                ArrayList queryEvents = databaseProvider.queryEvents(sQLiteDatabase, bookPage, retryPolicy.maxEvents);
                // Fill the remaining room with events of the other priorities.
                for (Priority priority : Priority.values()) {
                    if (priority != bookPage.priority) {
                        int size = retryPolicy.maxEvents - queryEvents.size();
                        if (size <= 0) {
                            break;
                        }
                        queryEvents.addAll(databaseProvider.queryEvents(sQLiteDatabase, bookPage.withPriority(priority), size));
                    }
                }
                HashMap hashMap = new HashMap();
                // Builds an IN list of event ids, e.g. ids 4, 7 and 9 give "event_id IN (4,7,9)".
                StringBuilder sb = new StringBuilder("event_id IN (");
                for (int i2 = 0; i2 < queryEvents.size(); i2++) {
                    sb.append(((EventRecord) queryEvents.get(i2)).id);
                    if (i2 < queryEvents.size() - 1) {
                        sb.append(',');
                    }
                }
                sb.append(')');
                Cursor query = sQLiteDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
                try {
                    // Groups metadata rows by event id so each event receives all its name/value
                    // pairs.
                    while (query.moveToNext()) {
                        long j = query.getLong(0);
                        Set set = (Set) hashMap.get(Long.valueOf(j));
                        if (set == null) {
                            set = new HashSet();
                            hashMap.put(Long.valueOf(j), set);
                        }
                        set.add(new EventMetadata(query.getString(1), query.getString(2)));
                    }
                } finally {
                    query.close();
                }
                // Attach the stored metadata to each event.
                ListIterator listIterator = queryEvents.listIterator();
                while (listIterator.hasNext()) {
                    EventRecord eventRecord = (EventRecord) listIterator.next();
                    long j2 = eventRecord.id;
                    // Events without metadata stay as they are; the others are replaced in place,
                    // keeping the list order.
                    if (hashMap.containsKey(Long.valueOf(j2))) {
                        TrailRecordBinding builder = eventRecord.payload.toBuilder();
                        for (EventMetadata eventMetadata : (Set<EventMetadata>) hashMap.get(Long.valueOf(j2))) {
                            builder.putMetadata(eventMetadata.name, eventMetadata.value);
                        }
                        listIterator.set(new EventRecord(j2, eventRecord.page, builder.buildEvent()));
                    }
                }
                return queryEvents;
            }
        }
    }

    /**
     * Kind 8 saves the user and then either completes or reports the error. Kind 17 synchronises
     * with the payload's type, and any other kind uploads reading data for the payload string. The
     * last two hand the emitter to the controller.
     */
    @Override // io.reactivex.ObservableOnSubscribe
    public final void subscribe(ObservableEmitter observableEmitter) {
        switch (this.kind) {
            case 8:
                LibraryActivity libraryActivity = (LibraryActivity) this.target;
                MooUser mooUser = (MooUser) this.payload;
                int i = LibraryActivity.DEFAULT_INDEX;
                try {
                    libraryActivity.database.saveUser(mooUser, libraryActivity.getResources().getInteger(2131361798), libraryActivity.getResources().getInteger(2131361799));
                } catch (Exception e) {
                    // Returning here means onComplete is never called after a failure.
                    observableEmitter.onError(e);
                    return;
                }
                observableEmitter.onComplete();
                return;
            case 17:
                ((SyncController) this.target).synchronize((SynchronizingType) this.payload, null, observableEmitter);
                return;
            default:
                ((SyncController) this.target).synchronize(SynchronizingType.UPLOAD_READING_ONLY, (String) this.payload, observableEmitter);
                return;
        }
    }

    @Override // com.quantumgraph.sdk.CompletionHandler
    public final void onComplete(JSONObject jSONObject) {
        com.minevel.aiqua.sdk.inapp.d_2.a_2.b((WebView) this.target, (String) this.payload, jSONObject);
    }

    /**
     * Kind 10 builds a version entry keyed by the target string. Any other kind creates the
     * delegate's instance inside a trace section named by target.
     */
    @Override // app.events.InstanceFactory
    public final Object create(ComponentLookup componentLookup) {
        switch (this.kind) {
            case 10: {
                String str = (String) this.target;
                ListenerAdapter listenerAdapter = (ListenerAdapter) this.payload;
                Context context = (Context) componentLookup.get(Context.class);
                String format;
                // The adapter's kind picks the value: 13 the target SDK, 14 the minimum SDK, 15
                // the form factor, anything else the installer package. Each yields an empty
                // string when its source is missing.
                switch (listenerAdapter.kind) {
                    case 13: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        format = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 14: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        format = applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
                        break;
                    }
                    case 15:
                        // Device form factor.
                        format = context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
                        break;
                    default: {
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        format = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
                        break;
                    }
                }
                return new VersionEntry(str, format);
            }
            default: {
                TracedTask tracedTask = (TracedTask) this.payload;
                try {
                    // endSection in finally keeps trace sections balanced on this thread even when
                    // create throws.
                    Trace.beginSection((String) this.target);
                    return tracedTask.delegate.create(componentLookup);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Kind 12 deletes a batch of events by id. Any other kind records invalid-payload drops per
     * transport from the payload map. Both return null.
     */
    @Override // app.guard.BookItemCallback
    public final Object execute() {
        switch (this.kind) {
            case 12: {
                EventTask eventTask = (EventTask) this.target;
                Iterable iterable = (Iterable) this.payload;
                DatabaseProvider databaseProvider = (DatabaseProvider) eventTask.eventStore;
                // An empty batch returns before any SQL is built or run.
                if (!iterable.iterator().hasNext()) {
                    return null;
                }
                databaseProvider.writableDatabase().compileStatement("DELETE FROM events WHERE _id in " + DatabaseProvider.buildIdList(iterable)).execute();
                return null;
            }
            default: {
                EventTask eventTask2 = (EventTask) this.target;
                Iterator it = ((HashMap) this.payload).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    EventDropListener eventDropListener = eventTask2.dropListener;
                    // Map values are Integer counts widened to long; keys are transport names.
                    long count = ((Integer) entry.getValue()).intValue();
                    ((DatabaseProvider) eventDropListener).recordDrop(count, Reason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
            }
        }
    }

    /**
     * Kind 7 passes the lock, condition and finished task on. Any other kind posts a free library
     * item for the payload's model.
     */
    @Override // app.bridge.ProgressListener
    public final void onTaskComplete(TaskResult task) {
        switch (this.kind) {
            case 7:
                com.minevel.internal.push.fcm.a_2.c((ReentrantLock) this.target, (Condition) this.payload, task);
                return;
            default:
                BookshelfViewModel bookshelfViewModel = (BookshelfViewModel) this.target;
                StoreCollectionAction storeCollectionAction = (StoreCollectionAction) this.payload;
                // A failed task yields a null string, and the request is still sent with it.
                String obj = task.isSuccessful() ? task.getResult().toString() : null;
                LibraryErrorParser libraryErrorParser = bookshelfViewModel.repository;
                BratatroLibraryItem bratatroLibraryItem = new BratatroLibraryItem();
                JSONAPIDocument jSONAPIDocument = new JSONAPIDocument(bratatroLibraryItem);
                jSONAPIDocument.addMeta("bratatro_id", storeCollectionAction.model.id);
                jSONAPIDocument.addMeta("payment_method", "free");
                // The request runs on the io scheduler and its results arrive on the main thread.
                // The three consumers handle subscribe, success and error.
                libraryErrorParser.client.getApiClient().getApi().postLibraryItem(jSONAPIDocument, obj).map(new ApiResultMapper(7, libraryErrorParser, storeCollectionAction)).subscribeOn(Schedulers.io()).doOnSubscribe(new BookListConsumer(bookshelfViewModel, 14)).observeOn(AndroidSchedulers.mainThread()).subscribe(new BookListConsumer(bookshelfViewModel, 15), new BookListConsumer(bookshelfViewModel, 16));
                return;
        }
    }
}
