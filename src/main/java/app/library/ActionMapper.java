/*
 * Maps one RxJava stream value to the next step of a library tag, family or privacy operation,
 * with the branch chosen by the integer kind fixed at construction. Kinds 0 and 1 turn a Resource
 * carrying tags into a follow-up repository call. Kinds 2 to 4 turn a Retrofit Response into a
 * Resource and, on success, change local tag links inside one database transaction. Kind 5 builds
 * FamilyMember objects, and any other kind updates the stored privacy of readings.
 */
package app.library;

import dao.BaseDao;

import android.database.SQLException;

import app.book.model.BookItemViewModel;
import app.bookshelf6.BookshelfDependencies;
import resource.Resource;
import app.db.BookDataStore;
import android.util.Pair;
import logging.Logger2;
import app.reader.BookArchiver;
import app.data.UserDataDao;

import com.bratatro.mooreader.R;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.data.FamilyMemberType;
import com.bratatro.mooservice.data.FamilyStatus;
import com.bratatro.mooservice.data.Privacy;
import com.bratatro.mooservice.model.MooReading;
import com.bratatro.mooservice.model.domain.LibraryItemsError;
import com.bratatro.mooservice.model.v3.BratatroFamily;
import com.bratatro.mooservice.model.v3.BratatroFamilyMember;
import com.bratatro.mooservice.model.v3.BratatroLibraryItem;

import family.FamilyMember;
import family.FamilyViewModel;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import retrofit2.Response;

/**
 * One class serves several mapping steps, so the same three Object fields mean different things
 * per kind, and each branch casts them back to the types it expects.
 */
public final class ActionMapper implements Function {

    /**
     * Selects the branch in apply; values 0 to 5 have their own case and any other value falls to
     * the privacy-update default.
     */
    public final int kind;

    /**
     * Receiver whose members the branch uses, such as TagViewModel, LibraryTagRepository,
     * FamilyViewModel or BookshelfDependencies.
     */
    public final Object owner;
    public final Object extra;
    public final Object payload;

    /**
     * Builds the kind 4 mapper that removes one tag from the given library items after the server
     * accepts the change.
     */
    public ActionMapper(LibraryTagRepository owner, String tagId, ArrayList itemsToDelete) {
        this.kind = 4;

        this.owner = owner;
        this.extra = tagId;
        this.payload = itemsToDelete;
    }

    /**
     * The second argument is stored in payload and the third in extra, so callers must pass them
     * in that order for the casts in apply to match.
     */
    public ActionMapper(Object owner, Object extra, Object payload, int innerKind) {
        this.kind = innerKind;

        this.owner = owner;
        this.payload = extra;
        this.extra = payload;
    }

    /**
     * Declares IOException because several branches read response.errorBody().string(), which can
     * throw it.
     */
    @Override
    public final Object apply(Object object) throws IOException {
        Object result;
        switch (this.kind) {
            case 0: {

                TagViewModel viewModel = (TagViewModel) this.owner;
                List tagsToAdd = (List) this.payload;
                String itemId = (String) this.extra;
                Resource response = (Resource) object;

                // Server tags from a successful Resource are appended to the caller's list, which
                // is changed in place. With tagsToAdd [t1] and data [t2], the patch gets [t1, t2].
                // Any non-success status becomes an error Observable with a fixed message.
                if ((response.status.equals(Status.SUCCESS))) {
                    if (response.data != null) {
                        //noinspection ConstantConditions
                        tagsToAdd.addAll((List) response.data);
                    }
                    Objects.toString(tagsToAdd);
                    Logger2.logInfo();

                    // The result is the Observable from patchItemTags, so the outer stream is
                    // expected to flatten it.
                    result = viewModel.tagRepository.patchItemTags(itemId, tagsToAdd);
                } else
                    result = Observable.error(new Exception("新增標籤失敗"));

                break;
            }
            case 1: {

                TagViewModel viewModel = (TagViewModel) this.owner;
                List tagsToAdd = (List) this.payload;
                List itemsId = (List) this.extra;
                Resource response = (Resource) object;

                if (response.status.equals(Status.SUCCESS)) {
                    if (response.data != null) {
                        //noinspection ConstantConditions
                        tagsToAdd.addAll((List) response.data);
                    }
                    Objects.toString(tagsToAdd);
                    Logger2.logInfo();

                    // Same merge as kind 0, but the combined tags are posted to every item id in
                    // extra at once.
                    result = viewModel.tagRepository.postItemsToTags(tagsToAdd, itemsId);
                } else
                    result = Observable.error(new Exception("新增標籤失敗"));
                break;
            }
            case 2: {

                LibraryTagRepository repository = (LibraryTagRepository) this.owner;
                List tagsToAdd = (List) this.payload;
                ArrayList itemsToAdd = (ArrayList) this.extra;
                Response response = (Response) object;

                // On a failed HTTP response, the error body, if present, is read and handed to
                // parseDetail before logging. The caller always gets an error Resource with the
                // library_ws_error string, and no local rows change.
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        repository.parseDetail(response.errorBody().string());
                        Logger2.logWarning();
                    }
                    result = Resource.error(null, repository.context.getString(R.string.library_ws_error));
                } else {
                    Logger2.logInfo();

                    UserDataDao tagDao = repository.database.tags;
                    // All link inserts share one transaction, so a failure partway leaves no
                    // half-written set of links.
                    tagDao.getDatabase().beginTransaction();
                    try {
                        Iterator tagIterator = tagsToAdd.iterator();
                        // Every tag is paired with every item. Two tags and three items give up to
                        // six inserts, and a pair already stored is skipped, so links are not
                        // duplicated.
                        while (tagIterator.hasNext()) {
                            String tag = (String) tagIterator.next();

                            Iterator itemIterator = itemsToAdd.iterator();
                            while (itemIterator.hasNext()) {
                                BratatroLibraryItem libraryItem = (BratatroLibraryItem) itemIterator.next();
                                // link only pairs that are not yet stored
                                if (!tagDao.hasTagLink(tag, libraryItem.id())) {
                                    tagDao.insertLibraryItemLink(tag, libraryItem.id());
                                }
                            }
                        }

                        tagDao.getDatabase().setTransactionSuccessful();
                    } catch (SQLException e) {
                        Logger2.logError();
                        // The exception is rethrown after logging. The finally block still ends
                        // the transaction without it being marked successful, so the inserts are
                        // not committed.
                        throw e;
                    } finally {
                        tagDao.getDatabase().endTransaction();
                    }

                    result = Resource.success(Boolean.TRUE);
                }
                break;
            }
            case 3: {

                LibraryTagRepository repository = (LibraryTagRepository) this.owner;
                List tagsId = (List) this.payload;
                String itemId = (String) this.extra;
                Response response = (Response) object;

                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        repository.parseDetail(response.errorBody().string());
                        Logger2.logWarning();
                    }

                    result = Resource.error(null, repository.context.getString(R.string.library_ws_error));
                } else {
                    Logger2.logInfo();

                    UserDataDao tagDao = repository.database.tags;
                    tagDao.getDatabase().beginTransaction();
                    try {
                        // replace all tag links of the item with the given tags
                        tagDao.getDatabase().delete((String) tagDao.tableName, "LIBRARY_ITEM_ID =? ", new String[]{itemId});

                        Iterator tagIterator = tagsId.iterator();

                        while (tagIterator.hasNext()) {
                            String tag = (String) tagIterator.next();

                            tagDao.insertLibraryItemLink(tag, itemId);
                        }

                        tagDao.getDatabase().setTransactionSuccessful();
                    } catch (SQLException e) {
                        Logger2.logError();
                        throw e;
                    } finally {
                        tagDao.getDatabase().endTransaction();
                    }

                    result = Resource.success(Boolean.TRUE);
                }
                break;
            }
            // Removes only the link between tagId and each listed item. Other tags of those items
            // and other items of the tag are untouched.
            case 4: {

                LibraryTagRepository repository = (LibraryTagRepository) this.owner;
                String tagId = (String) this.extra;
                ArrayList itemsToDelete = (ArrayList) this.payload;
                Response response = (Response) object;

                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        repository.parseDetail(response.errorBody().string());
                        Logger2.logWarning();
                    }
                    result = Resource.error(null, repository.context.getString(R.string.library_ws_error));
                } else {
                    Logger2.logInfo();

                    BaseDao tagDao = repository.database.tags;
                    tagDao.getDatabase().beginTransaction();
                    try {
                        Iterator itemIterator = itemsToDelete.iterator();

                        while (itemIterator.hasNext()) {
                            // The two where-arguments bind in order to TAG_ID and LIBRARY_ITEM_ID.
                            String[] whereArgs = new String[]{tagId, ((BratatroLibraryItem) itemIterator.next()).id()};
                            tagDao.getDatabase().delete((String) tagDao.tableName, "TAG_ID =? AND LIBRARY_ITEM_ID =? ", whereArgs);
                        }
                        tagDao.getDatabase().setTransactionSuccessful();
                    } catch (SQLException e) {
                        Logger2.logError();
                        throw e;
                    } finally {
                        tagDao.getDatabase().endTransaction();
                    }

                    result = Resource.success(Boolean.TRUE);
                }
                break;
            }
            case 5: {

                FamilyViewModel viewModel = (FamilyViewModel) this.owner;
                FamilyStatus status = (FamilyStatus) this.payload;
                Resource familyResourceResource = (Resource) this.extra;
                Resource memberResource = (Resource) object;

                // A successful member Resource is converted into FamilyMember objects and returned
                // at once. Any other status falls through and returns the family Resource held in
                // extra instead.
                if (memberResource.status.equals(Status.SUCCESS)) {
                    List<BratatroFamilyMember> members = ((BratatroFamily) memberResource.data).getFamilyMembers();
                    ArrayList familyMembers = new ArrayList();
                    Iterator memberIterator = members.iterator();

                    while (memberIterator.hasNext()) {
                        BratatroFamilyMember member = (BratatroFamilyMember) memberIterator.next();
                        String memberId = member.id();
                        String token = member.getToken();
                        boolean pilot = member.getPilot();
                        String nickName = member.getUser().nickName();
                        // The avatar URL is taken from the medium-size avatar link of the member's
                        // user.
                        String avatarUrl = member.getUser().avatar().medium().href();
                        boolean beInvited = member.getBeInvited();
                        boolean inGroup = member.getInGroup();
                        FamilyMemberType memberType = member.getMemberType();
                        FamilyMember familyMember = new FamilyMember();
                        familyMember.memberId = memberId;
                        familyMember.token = token;
                        familyMember.isPilot = pilot;
                        familyMember.userName = nickName;
                        familyMember.avatarUrl = avatarUrl;
                        familyMember.isInvite = beInvited;
                        familyMember.isInGroup = inGroup;
                        familyMember.memberType = memberType;
                        // remember the invited entry of the signed-in user
                        if (member.getUser().id().equals(viewModel.session.getUserId()) && beInvited) {
                            viewModel.selectedMember = familyMember;
                        }

                        familyMembers.add(familyMember);
                    }

                    familyMembers.toString();
                    Logger2.logWarning();
                    // The result pairs the FamilyStatus given at construction with the converted
                    // member list, in server order.
                    result = Resource.success(new Pair(status, familyMembers));
                    return result;
                }
                // The status of the member request is not carried forward here, only the earlier
                // family Resource.
                result = familyResourceResource;
                break;
            }
            // Handles every kind not matched above and returns directly instead of breaking to the
            // shared return.
            default: {

                BookshelfDependencies dependencies = (BookshelfDependencies) this.owner;
                ArrayList list = (ArrayList) this.payload;
                Privacy privacy = (Privacy) this.extra;
                Response response = (Response) object;

                // After the server accepts the privacy change, each book's stored reading is
                // loaded, given the new Privacy and written back, one book at a time.
                if (response.isSuccessful()) {
                    for (BookItemViewModel book : (ArrayList<BookItemViewModel>) list) {
                        BookArchiver archiver = dependencies.progressStore;

                        String id = book.coverUrl;
                        BookDataStore dataStore = archiver.dataSource;
                        // The reading is looked up by the book's coverUrl value.
                        MooReading reading = dataStore.bookStore.getReading(id);
                        reading.privacy = privacy;
                        dataStore.bookStore.updateReading(reading);
                    }

                    return Resource.success(Boolean.TRUE);
                } else {
                    // On failure, the error body is parsed as LibraryItemsError and the detail of
                    // its first error becomes the message. With no error body, a fixed fallback
                    // message is used.
                    return Resource.error(null, (response.errorBody() != null) ?
                            ((LibraryItemsError._LibraryItemsError) dependencies.apiClient.getMooService().getGson()
                                    .fromJson(response.errorBody().string(), LibraryItemsError.class).getErrors().get(0)).getDetail() :
                            "請稍後再試");
                }
            }
        }

        return result;
    }
}
