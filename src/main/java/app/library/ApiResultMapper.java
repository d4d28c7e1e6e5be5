/*
 * Converts the value emitted by one Rx stream step into the value the next step needs, for several
 * unrelated tag, marathon, goal, pin, store and bookshelf calls packed into one Function. The int
 * kind picks a branch in apply. Each branch casts target and extra to the objects captured when
 * the mapper was built, then casts the incoming value to what that call emits. Most branches turn
 * a Retrofit Response into a Resource success or error, and on success write the change the server
 * accepted into the local database. The pin branch throws instead, so its failures travel down the
 * stream as errors. The constructor arguments must match the kind, or apply fails with a
 * ClassCastException.
 */
package app.library;

import app.bookshelf4.BookshelfViewModel;
import app.bookshelf4.DashboardRepository;

import app.sync.AnnotationRepository;

import android.content.ContentValues;
import android.content.Context;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.CategoryFilter;
import com.bratatro.mooreader.library.bookshelf.online.readmooaudiobooks.BratatroAudiobooksPresenter;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.MooAudiobookPin;
import com.bratatro.mooservice.model.MooDailyReadingGoal;
import com.bratatro.mooservice.model.MooPlayback;
import com.bratatro.mooservice.model.MooTag;
import com.bratatro.mooservice.model.domain.LibraryItemsError;
import com.bratatro.mooservice.model.domain.StatusChangeResult;
import com.bratatro.mooservice.model.entity._StatusChangeResult;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItem;
import com.bratatro.mooservice.model.moobiz.MooBizMuseumItemBookDetail;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroGoalRecord;
import com.bratatro.mooservice.model.v3.BratatroParticipation;
import com.bratatro.mooservice.model.v3.BratatroTag;

import app.bookshelf5.BookStatusChecker;
import app.bookshelf6.BookshelfDependencies;
import app.book.model.BookItemViewModel;
import app.db.BookDataStore;
import app.reader.BookArchiver;
import dao.BaseDao;
import store.search.results.StoreCollectionAction;
import widget3.WidgetState;
import resource.Resource;
import logging.Logger2;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public final class ApiResultMapper implements Function {
    /**
     * Selects the branch. Kinds 0 to 8 have their own case, and any other value runs the audiobook
     * re-query branch.
     */
    public final int kind;
    /**
     * The object that does the work for the branch, such as a repository, view model, map or
     * presenter; each kind casts it to a different type.
     */
    public final Object target;
    /**
     * The second value captured for the branch, such as the tag, tag id, goal, action or list that
     * the response is merged into.
     */
    public final Object extra;

    public ApiResultMapper(int kind,Object target,Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object apply(Object s)throws Exception {
        // Each branch assigns this before its break, and apply returns it; case 5 leaves it null
        // when the response is unsuccessful.
        Object objectA;
        Object context = this.target;
        switch(this.kind){
            case 0: {
                LibraryTagRepository libraryTagRepository = (LibraryTagRepository)context;
                BratatroTag bratatroTag = (BratatroTag)this.extra;
                Response requestMarathon = (Response)s;
                // A failed response hands any error body to parseDetail and logs it, then returns
                // an error Resource carrying the generic string resource; the local tag is left
                // untouched.
                if(!requestMarathon.isSuccessful()){
                    if(requestMarathon.errorBody()!=null){
                        libraryTagRepository.parseDetail(requestMarathon.errorBody().string());
                        Logger2.warn();
                    }
                    objectA = Resource.error(null, libraryTagRepository.context.getString(2131821251));
                }else{
                    Logger2.debug();
                    // The server has accepted the change, so the local copy is updated from the
                    // tag in extra. Only its id and name are copied into the new MooTag.
                    BaseDao bookshelfDao = libraryTagRepository.database.tagLinks;
                    MooTag mooTag = new MooTag();
                    mooTag.setId(bratatroTag.id());
                    mooTag.setName(bratatroTag.name());
                    mooTag.toString();
                    Logger2.debug();
                    ContentValues contentValues = new ContentValues();
                    // Only non-null fields go into ContentValues, so a null name or count keeps
                    // the stored column value instead of clearing it.
                    if(mooTag.getName()!=null){
                        contentValues.put("NAME",mooTag.getName());
                    }
                    if(mooTag.getCount()!=null){
                        contentValues.put("COUNT",mooTag.getCount());
                    }
                    String[] strArr = {mooTag.id};
                    // Rows are matched by TAG_ID in the table named by tagLinks. Success is
                    // returned even when no row matches.
                    bookshelfDao.getDatabase().update((String)bookshelfDao.tableName,contentValues,"TAG_ID =? ",strArr);
                    objectA = Resource.success(Boolean.TRUE);
                }
                break;
            }
            // Removes the tag whose id is in extra, but only once the server call succeeds.
            case 1: {
                LibraryTagRepository libraryTagRepository2 = (LibraryTagRepository)context;
                String str = (String)this.extra;
                Response edition = (Response)s;
                BookDataStore bookDataStore = libraryTagRepository2.database;
                if(!edition.isSuccessful()){
                    if(edition.errorBody()!=null){
                        libraryTagRepository2.parseDetail(edition.errorBody().string());
                        Logger2.warn();
                    }
                    objectA = Resource.error(null, libraryTagRepository2.context.getString(2131821251));
                }else{
                    Logger2.debug();
                    BaseDao bookshelfDao2 = bookDataStore.tagLinks;
                    String[] strArr2 = {str};
                    // The link rows are deleted first, then the tag row in the tags table, both
                    // matched by the same TAG_ID.
                    bookshelfDao2.getDatabase().delete((String)bookshelfDao2.tableName,"TAG_ID =? ",strArr2);
                    BaseDao bookshelfDao3 = bookDataStore.tags;
                    String[] strArr3 = {str};
                    bookshelfDao3.getDatabase().delete((String)bookshelfDao3.tableName,"TAG_ID =? ",strArr3);
                    objectA = Resource.success(Boolean.TRUE);
                }
                break;
            }
            // Joining a marathon: the id in extra is marked locally only after a successful
            // response.
            case 2: {
                DashboardRepository dashboardRepository = (DashboardRepository)context;
                String marathonId = (String)this.extra;
                Response<JSONAPIDocument<BratatroParticipation>> edition1 = (Response<JSONAPIDocument<BratatroParticipation>>)s;
                if(!edition1.isSuccessful()){
                    if(edition1.errorBody()!=null){
                        dashboardRepository.parseDetail(edition1.errorBody().string());
                        Logger2.warn();
                    }
                    objectA = Resource.error(null, dashboardRepository.application.getString(2131821251));
                }else{
                    // The participation is then read from the JSON:API document body and returned
                    // inside a success Resource.
                    dashboardRepository.dataManager.marathonTable.markParticipation(marathonId);
                    objectA = Resource.success((BratatroParticipation)((JSONAPIDocument)edition1.body()).get());
                }
                break;
            }
            // Combines a Long from the stream with a daily goal; there is no response to check
            // here.
            case 3: {
                BookshelfViewModel bookshelfViewModel = (BookshelfViewModel)context;
                MooDailyReadingGoal dailyGoal = (MooDailyReadingGoal)this.extra;
                Long readingStats = (Long)s;
                // The sum is computed as a long and narrowed to int. For example, 120 from the
                // stream plus a goal duration of 30 stores 150 in pageIndex.
                bookshelfViewModel.pageIndex = (int)(readingStats+(long)dailyGoal.getDuration().intValue());
                bookshelfViewModel.pendingSort = dailyGoal.getGoal();
                objectA = Resource.success(Boolean.TRUE);
                break;
            }
            // Writes a pin the server has just created back to the matching local row.
            case 4: {
                AnnotationRepository annotationRepository = (AnnotationRepository)context;
                BratatroAudiobookPin bratatroAudiobookPin = (BratatroAudiobookPin)this.extra;
                Response<BratatroAudiobookPin> response1 = (Response<BratatroAudiobookPin>)s;
                // Only 200 and 201 count as success. Any other code throws, which ends the stream
                // with an error rather than a Resource.
                if (response1.code() != 200 && response1.code() != 201) {
                    throw new Exception("insert remote sync bookmark error, response=" + response1.code());
                }
                BratatroAudiobookPin bratatroAudiobookPin2 = response1.body();
                MooAudiobookPin mooAudiobookPin = MooAudiobookPin.convertFrom(bratatroAudiobookPin2);
                // The local row is found by the id of the pin in extra and overwritten with the
                // server's version. If no row was updated, that is also thrown as an error.
                if (annotationRepository.updatePin(bratatroAudiobookPin.id, mooAudiobookPin) <= 0) {
                    throw new Exception("insert remote sync bookmark to local error, remote bookmark id=" + bratatroAudiobookPin2.id);
                }
                // Returns the server's pin, not the one in extra.
                objectA = bratatroAudiobookPin2;
                break;
            }
            // Here target is a map from book id to museum item, and extra is the list returned
            // after the merge.
            case 5: {
                HashMap hashMap1 = (HashMap)context;
                ArrayList arrayList2 = (ArrayList)this.extra;
                Response<JSONAPIDocument<List<BratatroBook>>> response3 = (Response<JSONAPIDocument<List<BratatroBook>>>)s;
                objectA = null;
                if(response3.isSuccessful()){
                    for(BratatroBook bratatroBook : (List<BratatroBook>)((JSONAPIDocument)response3.body()).get()){
                        // Books in the response that have no entry in the map are ignored; each
                        // matched item gets a detail built from its book.
                        if(hashMap1.get(bratatroBook.id())!=null){
                            ((MooBizMuseumItem)hashMap1.get(bratatroBook.id())).setDetail(MooBizMuseumItemBookDetail.fromBratatroBook(bratatroBook));
                        }
                    }
                    // The list in extra is returned as it was handed in; the loop changes only the
                    // items reached through the map.
                    objectA = arrayList2;
                }
                break;
            }
            // Copies the completed flag from the server's goal records into the records in extra,
            // matching them by id.
            case 6: {
                WidgetState widgetState = (WidgetState)context;
                ArrayList arrayList3 = (ArrayList)this.extra;
                Response<JSONAPIDocument<List<BratatroGoalRecord>>> response4 = (Response<JSONAPIDocument<List<BratatroGoalRecord>>>)s;
                if(!response4.isSuccessful()){
                    if(response4.errorBody()!=null){
                        widgetState.parseDetail(response4.errorBody().string());
                        Logger2.warn();
                    }
                    objectA = Resource.error(null, widgetState.app.getString(2131821251));
                }else{
                    try{
                        List<BratatroGoalRecord> list = (List<BratatroGoalRecord>)((JSONAPIDocument)response4.body()).get();
                        HashMap hashMap2 = new HashMap();
                        // Indexing by id turns each match into one lookup. If the response holds
                        // duplicate ids, the last record wins.
                        for(BratatroGoalRecord bratatroGoalRecord : list){
                            hashMap2.put(bratatroGoalRecord.id(),bratatroGoalRecord);
                        }
                        // Records in extra with no match in the response keep their current
                        // completed value.
                        for(int k = 0; k<arrayList3.size();++k){
                            if(hashMap2.get(((BratatroGoalRecord)arrayList3.get(k)).id())!=null){
                                ((BratatroGoalRecord)arrayList3.get(k)).setCompleted(((BratatroGoalRecord)hashMap2.get(((BratatroGoalRecord)arrayList3.get(k)).id())).completed());
                            }
                        }
                    }catch(Exception unused){
                        // A failure while reading or merging is only logged, so success is still
                        // returned, with the list possibly partly updated.
                        Logger2.error();
                    }
                    objectA = Resource.success(arrayList3);
                }
                break;
            }
            // Reports the outcome of a store collection action on a book.
            case 7: {
                BookStatusChecker bookStatusChecker = (BookStatusChecker)context;
                StoreCollectionAction storeCollectionAction = (StoreCollectionAction)this.extra;
                Response<Void> response5 = (Response<Void>)s;
                Context context2 = bookStatusChecker.application;
                if(response5.isSuccessful()){
                    objectA = Resource.success(storeCollectionAction);
                }else{
                    // On failure, the error body is parsed as a status change result using the
                    // service's Gson. Its desc replaces the generic message whenever parsing
                    // returns a result.
                    _StatusChangeResult fromJson = StatusChangeResult.parseJson(bookStatusChecker.client.getMooService().getGson(),response5.errorBody().string());
                    String string = context2.getString(2131821251);
                    if(fromJson!=null){
                        string = fromJson.getDesc();
                    }
                    // The message is built from a format resource with two arguments: the title
                    // from the action's model and the reason chosen above.
                    objectA = Resource.error(null, context2.getString(2131821543, new Object[]{storeCollectionAction.model.title,string}));
                }
                break;
            }
            // After the server accepts the change, each book in extra gets its local playback
            // record set to Privacy.Self.
            case 8: {
                BookshelfDependencies bookshelfDependencies = (BookshelfDependencies)context;
                ArrayList arrayList4 = (ArrayList)this.extra;
                Response<Void> response6 = (Response<Void>)s;
                if(response6.isSuccessful()){
                    for(BookItemViewModel bookItemViewModel : (ArrayList<BookItemViewModel>)arrayList4){
                        BookArchiver bookArchiver = bookshelfDependencies.progressStore;
                        String coverUrl = bookItemViewModel.coverUrl;
                        BookDataStore bookDataStore2 = bookArchiver.dataSource;
                        // The playback is looked up by the item's coverUrl and written back
                        // through the same store.
                        MooPlayback mooPlayback = bookDataStore2.mediaPlaybacks.getPlayback(coverUrl);
                        mooPlayback.privacy = Privacy.Self;
                        bookDataStore2.mediaPlaybacks.updatePlayback(mooPlayback);
                    }
                    objectA = Resource.success(Boolean.TRUE);
                }else{
                    // With an error body, the detail of the first error in the parsed
                    // LibraryItemsError is shown; without one, a fixed fallback text is used.
                    objectA = Resource.error(null,response6.errorBody()!=null ? bookshelfDependencies.apiClient.getMooService().getGson().fromJson(response6.errorBody().string(), LibraryItemsError.class).getErrors().get(0).getDetail() : "請稍後再試");
                }
                break;
            }
            // The Boolean from the stream is not read. It only triggers a fresh audiobook query,
            // using the presenter's settings and the category filter in extra.
            default: {
                BaseBookshelfPresenter baseBookshelfPresenter = (BratatroAudiobooksPresenter)context;
                CategoryFilter categoryFilter = (CategoryFilter)this.extra;
                Boolean bool = (Boolean)s;
                int num = BratatroAudiobooksPresenter.defaultFlag;
                // Whatever queryAudiobooks returns becomes the next value in the stream.
                objectA = baseBookshelfPresenter.apiRepository.queryAudiobooks(baseBookshelfPresenter.bookshelfSettings, categoryFilter, false);
            }
        }
        return objectA;
    }
}
