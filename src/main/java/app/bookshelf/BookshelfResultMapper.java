/*
 * Transforms the results of reactive pipelines for several bookshelf, account, family and marathon
 * screens; kind fixes which target and input types apply. Most list kinds attach each
 * BookItemViewModel to the target's local book store and split the items by isNotInShelf. They
 * then store the list chosen by the display option (ALL, DOWNLOADED or any other) in the target's
 * bookshelfItems and return true. Other kinds chain further Observable requests, query the local
 * database for magazine subscription groups, download a cover file, or wrap HTTP responses in
 * Resource. The casts of target and input must match the kind, or a ClassCastException is thrown.
 */
package app.bookshelf;

import app.bookshelf4.BookshelfViewModel;
import app.book.model.BookDetails;
import app.book.model.BookItemViewModel;
import app.book.model.TagItemViewModel;
import app.library.ActionMapper;
import app.library.ApiResultMapper;
import app.oblanex.AuthManager;
import app.library2.LibraryService;
import app.bookshelf.db.BookshelfDao;
import app.account.SessionManager;
import resource.Resource;
import family.FamilyRepository;
import family.FamilyViewModel;
import android.util.Pair;
import download.DownloadUtils;
import logging.Logger2;

import android.database.Cursor;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.library.bookshelf.BookshelfType;
import com.bratatro.mooreader.library.bookshelf.integrated.IntegratedBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;
import com.bratatro.mooreader.library.bookshelf.online.groupcontent.GroupContentPresenter;
import com.bratatro.mooreader.library.bookshelf.online.readmooaudiobooks.BratatroAudiobooksPresenter;
import com.bratatro.mooreader.library.bookshelf.online.readmoobooks.BratatroBooksPresenter;
import com.bratatro.mooreader.library.bookshelf.online.tag.TagPresenter;
import com.bratatro.mooreader.library.bookshelf.online.taggedbooks.TaggedBooksPresenter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;
import com.bratatro.mooreader.library.dashboard.MarathonPresenter;
import com.bratatro.mooreader.library.unlimiteds.UnlimitedsBookshelfPresenter;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsPresenter;
import com.bratatro.mooreader.rest.MooServerException;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.data.FamilyStatus;
import com.bratatro.mooservice.model.MooDailyReadingGoal;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroMarathon;
import com.bratatro.mooservice.model.v3.BratatroMe;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public final class BookshelfResultMapper implements Function {
    /**
     * Chooses the branch in apply. Values 0 through 13 have their own cases, and every other value
     * falls through to the audiobooks branch, so kind must be paired with the right target when
     * constructed.
     */
    public final int kind;
    public final Object target;

    public BookshelfResultMapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Casts target and input according to kind; no branch checks their types first. IOException
     * from the network or file work in kind 7 propagates out of this method.
     */
    @Override
    public final Object apply(Object input) throws IOException {
        DisplayOption displayOption;
        switch (this.kind) {
            case 0:
                BratatroBooksPresenter bratatroBooksPresenter = (BratatroBooksPresenter) this.target;
                List<BookItemViewModel> list = (List) input;
                int i = BratatroBooksPresenter.defaultValue;
                // Device storage items are stored exactly as received. They are not attached to
                // the shelf, version-checked, filtered or deduplicated, and selectedIndex keeps
                // its previous value.
                if (bratatroBooksPresenter.bookshelfType == BookshelfType.DEVICE_STORAGE) {
                    bratatroBooksPresenter.bookshelfItems = list;
                } else {
                    List<BookItemViewModel> arrayList = new ArrayList<>();
                    List<BookItemViewModel> arrayList2 = new ArrayList<>();
                    List arrayList3 = new ArrayList();
                    Set hashSet = new HashSet();
                    Map hashMap = new HashMap();
                    // Items for which isNotInShelf is true go to the first list and get a version
                    // check; the rest go to the second. The DOWNLOADED option later shows the
                    // first list, and any option other than ALL or DOWNLOADED shows the second.
                    for (BookItemViewModel bookItemViewModel : list) {
                        bookItemViewModel.attachToShelf(bratatroBooksPresenter.localBookStore);
                        if (bookItemViewModel.isNotInShelf()) {
                            arrayList.add(bookItemViewModel);
                            bratatroBooksPresenter.checkVersionUpdate(bookItemViewModel);
                        } else {
                            arrayList2.add(bookItemViewModel);
                        }
                    }
                    // selectedIndex counts every item the chosen loop walks, including duplicates
                    // it skips, so it can exceed the shown count. For example, three items where
                    // two share a payload give selectedIndex 3 but two shown items. The load
                    // consumer puts this number into the header.
                    bratatroBooksPresenter.selectedIndex = 0;
                    displayOption = bratatroBooksPresenter.bookshelfSettings.displayOption;
                    // Items sharing the same extras key are shown only once
                    if (displayOption == DisplayOption.ALL) {
                        for (BookItemViewModel bookItemViewModel2 : list) {
                            if (bookItemViewModel2.extras != null) {
                                // The first item in list order wins for each payload, and items
                                // with null extras are always kept.
                                if (!hashSet.contains(bookItemViewModel2.extras.payload)) {
                                    hashSet.add(bookItemViewModel2.extras.payload);
                                    hashMap.put(bookItemViewModel2.extras.payload, bookItemViewModel2);
                                    arrayList3.add(bookItemViewModel2);
                                }
                            } else {
                                arrayList3.add(bookItemViewModel2);
                            }
                            bratatroBooksPresenter.selectedIndex++;
                        }
                    } else if (displayOption == DisplayOption.DOWNLOADED) {
                        for (BookItemViewModel bookItemViewModel3 : arrayList) {
                            if (bookItemViewModel3.extras != null) {
                                if (!hashSet.contains(bookItemViewModel3.extras.payload)) {
                                    hashSet.add(bookItemViewModel3.extras.payload);
                                    hashMap.put(bookItemViewModel3.extras.payload, bookItemViewModel3);
                                    arrayList3.add(bookItemViewModel3);
                                }
                            } else {
                                arrayList3.add(bookItemViewModel3);
                            }
                            bratatroBooksPresenter.selectedIndex++;
                        }
                    } else {
                        for (BookItemViewModel bookItemViewModel4 : arrayList2) {
                            if (bookItemViewModel4.extras != null) {
                                if (!hashSet.contains(bookItemViewModel4.extras.payload)) {
                                    hashSet.add(bookItemViewModel4.extras.payload);
                                    hashMap.put(bookItemViewModel4.extras.payload, bookItemViewModel4);
                                    arrayList3.add(bookItemViewModel4);
                                }
                            } else {
                                arrayList3.add(bookItemViewModel4);
                            }
                            bratatroBooksPresenter.selectedIndex++;
                        }
                    }
                    // A fresh list replaces bookshelfItems, so later edits to the input list do
                    // not reach the shelf.
                    bratatroBooksPresenter.bookshelfItems = arrayList3;
                }
                // The result is true on both branches. Callers learn the outcome from the
                // presenter's fields, not from this value.
                return Boolean.valueOf(true);
            case 1:
                TagPresenter tagPresenter = (TagPresenter) this.target;
                List list2 = (List) input;
                int tagDefaultIndex = TagPresenter.DEFAULT_INDEX;
                tagPresenter.getClass();
                TagItemViewModel tagItemViewModel = new TagItemViewModel();
                tagItemViewModel.selected = true;
                tagItemViewModel.tagName = tagPresenter.context.getString(2131821587);
                tagItemViewModel.selected = false;
                // count is the full list size, while the covers hold at most the first four items'
                // bookPublisher values. For example, six items give count 6 and four covers, and
                // two items give two covers.
                tagItemViewModel.count = list2.size();
                ArrayList arrayList4 = new ArrayList();
                for (int coverIndex = 0; coverIndex < 4; coverIndex++) {
                    if (coverIndex < list2.size()) {
                        arrayList4.add(((BookItemViewModel) list2.get(coverIndex)).bookPublisher);
                    }
                }
                tagItemViewModel.bookCovers = arrayList4;
                return tagItemViewModel;
            case 2:
                TaggedBooksPresenter taggedBooksPresenter = (TaggedBooksPresenter) this.target;
                List<BookItemViewModel> list3 = (List) input;
                int defaultFilterMode = TaggedBooksPresenter.DEFAULT_FILTER_MODE;
                taggedBooksPresenter.getClass();
                List arrayList5 = new ArrayList();
                List arrayList6 = new ArrayList();
                for (BookItemViewModel bookItemViewModel5 : list3) {
                    bookItemViewModel5.attachToShelf(taggedBooksPresenter.localBookStore);
                    if (bookItemViewModel5.isNotInShelf()) {
                        arrayList5.add(bookItemViewModel5);
                        taggedBooksPresenter.checkVersionUpdate(bookItemViewModel5);
                    } else {
                        arrayList6.add(bookItemViewModel5);
                    }
                }
                displayOption = taggedBooksPresenter.bookshelfSettings.displayOption;
                // Unlike kind 0, this branch does no payload deduplication and keeps no index
                // count. ALL stores the incoming list itself rather than a new list.
                if (displayOption == DisplayOption.ALL) {
                    taggedBooksPresenter.bookshelfItems = list3;
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    taggedBooksPresenter.bookshelfItems = arrayList5;
                } else {
                    taggedBooksPresenter.bookshelfItems = arrayList6;
                }
                return Boolean.valueOf(true);
            case 3:
                BookshelfViewModel bookshelfViewModel = (BookshelfViewModel) this.target;
                // Returns another Observable rather than a plain value: reading stats are fetched,
                // then mapped by ApiResultMapper kind 3, which also gets the daily reading goal
                // that arrived as input.
                return bookshelfViewModel.repository.fetchReadingStats().map(new ApiResultMapper(3, bookshelfViewModel, (MooDailyReadingGoal) input));
            case 4:
                MarathonPresenter marathonPresenter = (MarathonPresenter) this.target;
                List<BookItemViewModel> list4 = (List) input;
                int initialPage = MarathonPresenter.initialPage;
                marathonPresenter.getClass();
                // Follows kind 0's split and payload deduplication, but keeps no selectedIndex
                // count and has no device storage shortcut.
                List<BookItemViewModel> arrayList7 = new ArrayList<>();
                List<BookItemViewModel> arrayList8 = new ArrayList<>();
                List arrayList9 = new ArrayList();
                Set hashSet2 = new HashSet();
                for (BookItemViewModel bookItemViewModel6 : list4) {
                    bookItemViewModel6.attachToShelf(marathonPresenter.localBookStore);
                    if (bookItemViewModel6.isNotInShelf()) {
                        arrayList7.add(bookItemViewModel6);
                        marathonPresenter.checkVersionUpdate(bookItemViewModel6);
                    } else {
                        arrayList8.add(bookItemViewModel6);
                    }
                }
                displayOption = marathonPresenter.bookshelfSettings.displayOption;
                // Items sharing the same extras key are shown only once
                if (displayOption == DisplayOption.ALL) {
                    for (BookItemViewModel bookItemViewModel7 : list4) {
                        if (bookItemViewModel7.extras != null) {
                            if (!hashSet2.contains(bookItemViewModel7.extras.payload)) {
                                hashSet2.add(bookItemViewModel7.extras.payload);
                                arrayList9.add(bookItemViewModel7);
                            }
                        } else {
                            arrayList9.add(bookItemViewModel7);
                        }
                    }
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    for (BookItemViewModel bookItemViewModel8 : arrayList7) {
                        if (bookItemViewModel8.extras != null) {
                            if (!hashSet2.contains(bookItemViewModel8.extras.payload)) {
                                hashSet2.add(bookItemViewModel8.extras.payload);
                                arrayList9.add(bookItemViewModel8);
                            }
                        } else {
                            arrayList9.add(bookItemViewModel8);
                        }
                    }
                } else {
                    for (BookItemViewModel bookItemViewModel9 : arrayList8) {
                        if (bookItemViewModel9.extras != null) {
                            if (!hashSet2.contains(bookItemViewModel9.extras.payload)) {
                                hashSet2.add(bookItemViewModel9.extras.payload);
                                arrayList9.add(bookItemViewModel9);
                            }
                        } else {
                            arrayList9.add(bookItemViewModel9);
                        }
                    }
                }
                // bookshelfItems always gets a new list here, even for ALL, because every option
                // passes through the deduplicating loop.
                marathonPresenter.bookshelfItems = arrayList9;
                return Boolean.valueOf(true);
            case 5:
                AuthManager authManager = (AuthManager) this.target;
                MooUser mooUser = (MooUser) input;
                boolean isMooBizUser = mooUser.isMooBizUser;
                Logger2.debug();
                // Only business users cause a network call to libraryService.fetchMe(0); every
                // other user gets a new empty MooBizMe immediately.
                return mooUser.isMooBizUser ? ((LibraryService) authManager.libraryService).fetchMe(0) : new MooBizMe();
            case 6:
                UnlimitedsBookshelfPresenter unlimitedsBookshelfPresenter = (UnlimitedsBookshelfPresenter) this.target;
                List<BookItemViewModel> list5 = (List) input;
                int defaultFilterType = UnlimitedsBookshelfPresenter.DEFAULT_FILTER_TYPE;
                List arrayList10 = new ArrayList();
                List arrayList11 = new ArrayList();
                for (BookItemViewModel bookItemViewModel10 : list5) {
                    bookItemViewModel10.attachToShelf(unlimitedsBookshelfPresenter.localBookStore);
                    if (bookItemViewModel10.isNotInShelf()) {
                        arrayList10.add(bookItemViewModel10);
                        unlimitedsBookshelfPresenter.checkVersionUpdate(bookItemViewModel10);
                    } else {
                        arrayList11.add(bookItemViewModel10);
                    }
                }
                // bookshelfItems is set here as a side effect. The value this branch returns is
                // the subscription group list from the database, not the filtered books.
                BookshelfSetting bookshelfSetting = unlimitedsBookshelfPresenter.bookshelfSettings;
                displayOption = bookshelfSetting.displayOption;
                if (displayOption == DisplayOption.ALL) {
                    unlimitedsBookshelfPresenter.bookshelfItems = list5;
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    unlimitedsBookshelfPresenter.bookshelfItems = arrayList10;
                } else {
                    unlimitedsBookshelfPresenter.bookshelfItems = arrayList11;
                }
                BookshelfDao bookshelfDao = unlimitedsBookshelfPresenter.apiRepository;
                String str = unlimitedsBookshelfPresenter.sortTitle;
                // Magazine subscriptions of the user, one row per subscription with its book count
                StringBuilder stringBuilder = new StringBuilder("SELECT * ,count(SUBSCRIPTION_ID) as BOOK_COUNT FROM (select *, SUBSCRIPTION_NAME AS GROUP_NAME, SUBSCRIPTION_ID AS GROUP_ID from (USER_UNLIMITED_BOOKS A LEFT JOIN USER_READING B on A.BOOK_ID = B.BOOK_ID) order by BOOK_PUBLICATION_DATE )  BookshelfTable  WHERE BookshelfTable.USER_ID = ?");
                // The two placeholders are bound in order: the session's user id, then sortTitle
                // for UNLIMITED_TYPE_ID. String.valueOf turns a null sortTitle into the text
                // "null".
                String userId = String.valueOf(bookshelfDao.session.getUserId());
                stringBuilder.append(" ");
                // When the setting's checked flag is on, private rows are excluded; rows whose
                // PRIVATE column is NULL count as not private.
                stringBuilder.append(bookshelfSetting.checked ? " AND (BookshelfTable.PRIVATE = 0 OR BookshelfTable.PRIVATE IS NULL) " : "");
                stringBuilder.append(" and PRODUCT_TYPE='magazine' and SUBSCRIPTION_ID not null and UNLIMITED_TYPE_ID=?");
                stringBuilder.append(" group by SUBSCRIPTION_ID ");
                String stringBuilder2 = stringBuilder.toString();
                String[] selectionArgs = {userId, String.valueOf(str)};
                // The query runs synchronously on the calling thread. parseGroups must read every
                // row it needs before the cursor is closed on the next lines.
                Cursor rawQuery = bookshelfDao.db.dbHelper.getReadableDatabase().rawQuery(stringBuilder2, selectionArgs);
                List parseGroups = BookshelfDao.parseGroups(rawQuery);
                rawQuery.close();
                return parseGroups;
            case 7:
                UnlimitedBookDetailsPresenter unlimitedBookDetailsPresenter = (UnlimitedBookDetailsPresenter) this.target;
                Response response = (Response) input;
                SessionManager sessionManager = unlimitedBookDetailsPresenter.sessionHolder;
                BratatroBook bratatroBook = (BratatroBook) response.body();
                // A response with no body ends the stream with MooServerException. Otherwise the
                // details are built and the cover is downloaded before they are returned.
                if (bratatroBook != null) {
                    BookDetails fromBook = BookDetails.fromBook(bratatroBook);
                    // The cover is written under the app's files directory at the path that
                    // SessionManager.coverPath gives for the book id.
                    File file = new File(sessionManager.application.getFilesDir() + "/" + SessionManager.coverPath(fromBook.bookId));
                    // This is a blocking download. The details are emitted only after the whole
                    // stream has been copied to the file.
                    okhttp3.Response fetchUrl = DownloadUtils.fetchUrl(fromBook.coverUrl);
                    DownloadUtils.copyStreamToFile(fetchUrl.body().byteStream(), fetchUrl.body().contentLength(), file, null);
                    return fromBook;
                }
                throw new MooServerException("get no data from server");
            case 8:
                FamilyViewModel familyViewModel = (FamilyViewModel) this.target;
                Resource resource = (Resource) input;
                FamilyRepository familyRepository = familyViewModel.repository;
                // A resource that is not a success is passed on unchanged inside Observable.just,
                // so subscribers still see its error or loading state.
                if (resource.status.equals(Status.SUCCESS)) {
                    FamilyStatus status = ((BratatroMe) resource.data).meApplication().getFamilyAttr().getStatus();
                    switch (status) {
                        case NONE:
                            // For NONE, no family request is made; the result is a success holding
                            // NONE and an empty list.
                            return Observable.just(Resource.success(new Pair(FamilyStatus.NONE, new ArrayList())));
                        case INVITING:
                        case IN_GROUP:
                            // For INVITING or IN_GROUP, the family is fetched and mapped by
                            // ActionMapper kind 5, which receives both the status and the original
                            // resource.
                            return familyRepository.fetchFamily().map(new ActionMapper(familyViewModel, status, resource, 5));
                        default:
                            // Any other status returns the fetchFamily result as is, without
                            // mapping.
                            return familyRepository.fetchFamily();
                    }
                }
                return Observable.just(resource);
            case 9:
                SessionManager sessionManager2 = (SessionManager) this.target;
                Response response2 = (Response) input;
                sessionManager2.getClass();
                // An unsuccessful response becomes an error Resource with null data and a message
                // from the application's string resources. A successful one unwraps the JSON:API
                // document's primary data, which must be a List for the cast to succeed.
                return !response2.isSuccessful() ? Resource.error(null, sessionManager2.application.getString(2131821251)) : Resource.success((List) ((JSONAPIDocument) response2.body()).get());
            case 10:
                IntegratedBookshelfPresenter integratedBookshelfPresenter = (IntegratedBookshelfPresenter) this.target;
                List<BookItemViewModel> list6 = (List) input;
                int defaultValue = IntegratedBookshelfPresenter.DEFAULT_VALUE;
                integratedBookshelfPresenter.getClass();
                // Same split and display-option choice as kind 2, with no deduplication or index
                // count.
                List arrayList12 = new ArrayList();
                List arrayList13 = new ArrayList();
                for (BookItemViewModel bookItemViewModel11 : list6) {
                    bookItemViewModel11.attachToShelf(integratedBookshelfPresenter.localBookStore);
                    if (bookItemViewModel11.isNotInShelf()) {
                        arrayList12.add(bookItemViewModel11);
                        integratedBookshelfPresenter.checkVersionUpdate(bookItemViewModel11);
                    } else {
                        arrayList13.add(bookItemViewModel11);
                    }
                }
                displayOption = integratedBookshelfPresenter.bookshelfSettings.displayOption;
                if (displayOption == DisplayOption.ALL) {
                    integratedBookshelfPresenter.bookshelfItems = list6;
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    integratedBookshelfPresenter.bookshelfItems = arrayList12;
                } else {
                    integratedBookshelfPresenter.bookshelfItems = arrayList13;
                }
                return Boolean.valueOf(true);
            case 11:
                DocumentPresenter documentPresenter = (DocumentPresenter) this.target;
                List<BookItemViewModel> list7 = (List) input;
                int initialFilter = DocumentPresenter.INITIAL_FILTER;
                documentPresenter.getClass();
                // Documents are split like the other shelves, but this branch does no version
                // check on items.
                List arrayList14 = new ArrayList();
                List arrayList15 = new ArrayList();
                for (BookItemViewModel bookItemViewModel12 : list7) {
                    bookItemViewModel12.attachToShelf(documentPresenter.localBookStore);
                    if (bookItemViewModel12.isNotInShelf()) {
                        arrayList14.add(bookItemViewModel12);
                    } else {
                        arrayList15.add(bookItemViewModel12);
                    }
                }
                displayOption = documentPresenter.bookshelfSettings.displayOption;
                if (displayOption == DisplayOption.ALL) {
                    documentPresenter.bookshelfItems = list7;
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    documentPresenter.bookshelfItems = arrayList14;
                } else {
                    documentPresenter.bookshelfItems = arrayList15;
                }
                return Boolean.valueOf(true);
            case 12:
                BratatroMarathon bratatroMarathon = (BratatroMarathon) this.target;
                Response response3 = (Response) input;
                // Participation is set only on a successful response. The same marathon object is
                // returned either way, changed in place.
                if (response3.isSuccessful()) {
                    bratatroMarathon.setParticipation(true);
                }
                return bratatroMarathon;
            case 13:
                GroupContentPresenter groupContentPresenter = (GroupContentPresenter) this.target;
                List<BookItemViewModel> list8 = (List) input;
                int groupDefaultIndex = GroupContentPresenter.DEFAULT_INDEX;
                groupContentPresenter.getClass();
                // Group content follows the same split, version check and display-option choice as
                // kind 2.
                List arrayList16 = new ArrayList();
                List arrayList17 = new ArrayList();
                for (BookItemViewModel bookItemViewModel13 : list8) {
                    bookItemViewModel13.attachToShelf(groupContentPresenter.localBookStore);
                    if (bookItemViewModel13.isNotInShelf()) {
                        arrayList16.add(bookItemViewModel13);
                        groupContentPresenter.checkVersionUpdate(bookItemViewModel13);
                    } else {
                        arrayList17.add(bookItemViewModel13);
                    }
                }
                displayOption = groupContentPresenter.bookshelfSettings.displayOption;
                if (displayOption == DisplayOption.ALL) {
                    groupContentPresenter.bookshelfItems = list8;
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    groupContentPresenter.bookshelfItems = arrayList16;
                } else {
                    groupContentPresenter.bookshelfItems = arrayList17;
                }
                return Boolean.valueOf(true);
            default:
                // Any kind not matched above, including negative values or values above 13, treats
                // the target as an audiobooks presenter.
                BratatroAudiobooksPresenter bratatroAudiobooksPresenter = (BratatroAudiobooksPresenter) this.target;
                List<BookItemViewModel> list9 = (List) input;
                int defaultFlag = BratatroAudiobooksPresenter.defaultFlag;
                bratatroAudiobooksPresenter.getClass();
                List arrayList18 = new ArrayList();
                List arrayList19 = new ArrayList();
                for (BookItemViewModel bookItemViewModel14 : list9) {
                    bookItemViewModel14.attachToShelf(bratatroAudiobooksPresenter.localBookStore);
                    if (bookItemViewModel14.isNotInShelf()) {
                        arrayList18.add(bookItemViewModel14);
                        bratatroAudiobooksPresenter.checkVersionUpdate(bookItemViewModel14);
                    } else {
                        arrayList19.add(bookItemViewModel14);
                    }
                }
                displayOption = bratatroAudiobooksPresenter.bookshelfSettings.displayOption;
                // As in the other list kinds, ALL keeps the caller's list, DOWNLOADED keeps the
                // items for which isNotInShelf was true, and any other option keeps the rest.
                if (displayOption == DisplayOption.ALL) {
                    bratatroAudiobooksPresenter.bookshelfItems = list9;
                } else if (displayOption == DisplayOption.DOWNLOADED) {
                    bratatroAudiobooksPresenter.bookshelfItems = arrayList18;
                } else {
                    bratatroAudiobooksPresenter.bookshelfItems = arrayList19;
                }
                return Boolean.valueOf(true);
        }
    }
}
