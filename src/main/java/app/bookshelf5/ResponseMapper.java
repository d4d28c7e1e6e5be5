/*
 * Turns the Retrofit response of a store request into the value the next step of an RxJava chain
 * receives, picking the conversion by the kind fixed at construction. On failure it hands any
 * error body to the owner's parseDetail and logs, then returns null for kind 0 or a Resource error
 * for the others. On success, every kind that yields books converts each BratatroBook with
 * ReaderUtils.toBookInfo and marks it from the owner's state: owned if the owner has a local copy,
 * pending if its id is in the owner's bookIdSet. StoreDetailFragment's campaign load uses kind 5
 * as its map step.
 */
package app.bookshelf5;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.bratatro.mooreader.Classes.Store.StoreCategory;
import com.bratatro.mooservice.model.v3.BratatroBook;
import com.bratatro.mooservice.model.v3.BratatroCategory;

import io.reactivex.functions.Function;

import app.book.model.BookDetails;
import app.support.ReaderUtils;

import logging.Logger2;

import resource.Resource;

import android.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Maps one Retrofit Response carrying a JSON:API document, according to kind. Kind 0 gives a list
 * of BookDetails, or null on failure. Kind 1 gives store categories, 2, 4 and 5 a Pair
 * with total_count, and 3 the raw list. Any other kind gives a list of BookDetails, and every kind
 * except 0 wraps its result in a Resource.
 */
public final class ResponseMapper implements Function {
    /**
     * Chooses the branch in apply. It is final, so one mapper instance always applies the same
     * conversion.
     */
    public final int kind;
    /**
     * Supplies the error parser, the local-book check, the pending id set and the application used
     * for error strings. apply reads it when each response arrives, so the flags reflect the
     * owner's state at that moment, not at construction.
     */
    public final BookStatusChecker owner;

    public ResponseMapper(BookStatusChecker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object input) throws IOException {
        ArrayList arrayList0;
        int kind = this.kind;
        Response response = (Response)input;
        switch(kind) {
            case 0: {
                BookStatusChecker checker = this.owner;
                // isSuccessful is true only for HTTP 2xx codes. When the error body is null,
                // parsing and logging are skipped and only the failure result is returned.
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        // string() reads the whole error body. If that read throws, apply ends
                        // with the exception instead of returning the failure value below.
                        checker.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    // Kind 0 reports failure with null instead of a Resource, so its caller must
                    // test for null.
                    arrayList0 = null;
                }
                else {
                    // get() returns the document's primary data. A collection response gives a
                    // List of BratatroBook, which is converted item by item in order.
                    List list = (List)((JSONAPIDocument)response.body()).get();
                    arrayList0 = new ArrayList();
                    for(int i = 0; i < list.size(); ++i) {
                        BookDetails bookDetail = ReaderUtils.toBookInfo(((BratatroBook)list.get(i)));
                        // Ownership is recomputed for each item from the owner's local check, so a
                        // book stored since an earlier page shows as owned on the next page.
                        bookDetail.isOwned = checker.hasLocalBook(bookDetail.bookId);
                        // This only ever sets the flag to true. Ids not in the set keep whatever
                        // value toBookInfo produced.
                        if(checker.bookIdSet.items.contains(bookDetail.bookId)) {
                            bookDetail.isPending = true;
                        }

                        arrayList0.add(bookDetail);
                    }
                }
                return arrayList0;
            }
            case 1: {
                BookStatusChecker checker1 = this.owner;
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        checker1.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    // The error Resource carries no data, only a message looked up from the
                    // owner's application string resources.
                    return Resource.error(null, checker1.application.getString(2131820941));
                }

                List list1 = (List)((JSONAPIDocument)response.body()).get();
                arrayList0 = new ArrayList();
                // Categories keep the document's order, and each one takes its cover from the
                // medium size of its cover box.
                for(Object categoryItem: list1) {
                    BratatroCategory readmoocat = (BratatroCategory)categoryItem;
                    StoreCategory category = new StoreCategory();
                    category.categoryId = readmoocat.name();
                    category.categoryTitle = readmoocat.id;
                    category.categoryImageUrl = readmoocat.coverBox().medium().href();
                    arrayList0.add(category);
                }
                return Resource.success(arrayList0);
            }
            case 2: {
                BookStatusChecker checker2 = this.owner;
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        checker2.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    return Resource.error(null, checker2.application.getString(2131820941));
                }

                JSONAPIDocument document2 = (JSONAPIDocument)response.body();
                List list2 = (List)document2.get();
                // total_count is read from the document's meta map and cast to Integer. A missing
                // key leaves null as the Pair's first value.
                Integer totalCount2 = (Integer)document2.getMeta().get("total_count");
                ArrayList arrayList2 = new ArrayList();
                for(int j = 0; j < list2.size(); ++j) {
                    BookDetails bookDetail2 = ReaderUtils.toBookInfo(((BratatroBook)list2.get(j)));
                    bookDetail2.isOwned = checker2.hasLocalBook(bookDetail2.bookId);
                    if(checker2.bookIdSet.items.contains(bookDetail2.bookId)) {
                        bookDetail2.isPending = true;
                    }

                    arrayList2.add(bookDetail2);
                }
                // The Pair gives the caller the server's total next to one page. For example, a
                // total of 250 with 100 items here tells a pager that more pages remain.
                return Resource.success(new Pair(totalCount2, arrayList2));
            }
            case 3: {
                BookStatusChecker checker3 = this.owner;
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        checker3.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    return Resource.error(null, checker3.application.getString(2131820941));
                }

                // Kind 3 returns the deserialized list as is, with no BookDetails conversion and
                // no owned or pending marks.
                return Resource.success(((List)((JSONAPIDocument)response.body()).get()));
            }
            case 4: {
                BookStatusChecker checker4 = this.owner;
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        checker4.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    return Resource.error(null, checker4.application.getString(2131820941));
                }

                JSONAPIDocument document4 = (JSONAPIDocument)response.body();
                List list3 = (List)document4.get();
                // Same conversion as kind 2, with the total read from meta before the items are
                // mapped.
                Integer totalCount4 = (Integer)document4.getMeta().get("total_count");
                ArrayList arrayList4 = new ArrayList();
                for(int k = 0; k < list3.size(); ++k) {
                    BookDetails bookDetail3 = ReaderUtils.toBookInfo(((BratatroBook)list3.get(k)));
                    bookDetail3.isOwned = checker4.hasLocalBook(bookDetail3.bookId);
                    if(checker4.bookIdSet.items.contains(bookDetail3.bookId)) {
                        bookDetail3.isPending = true;
                    }

                    arrayList4.add(bookDetail3);
                }
                return Resource.success(new Pair(totalCount4, arrayList4));
            }
            case 5: {
                BookStatusChecker checker5 = this.owner;
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        checker5.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    return Resource.error(null, checker5.application.getString(2131820941));
                }

                JSONAPIDocument document5 = (JSONAPIDocument)response.body();
                List list4 = (List)document5.get();
                // Kind 5 is identical to kinds 2 and 4 and returns the same Pair of total and
                // books.
                Integer totalCount5 = (Integer)document5.getMeta().get("total_count");
                ArrayList arrayList6 = new ArrayList();
                for(int l = 0; l < list4.size(); ++l) {
                    BookDetails bookDetail4 = ReaderUtils.toBookInfo(((BratatroBook)list4.get(l)));
                    bookDetail4.isOwned = checker5.hasLocalBook(bookDetail4.bookId);
                    if(checker5.bookIdSet.items.contains(bookDetail4.bookId)) {
                        bookDetail4.isPending = true;
                    }

                    arrayList6.add(bookDetail4);
                }
                return Resource.success(new Pair(totalCount5, arrayList6));
            }
            // Any kind outside 0 to 5, for example 6 or -1, lands here.
            default: {
                BookStatusChecker checker6 = this.owner;
                if(!response.isSuccessful()) {
                    if(response.errorBody() != null) {
                        checker6.parseDetail(response.errorBody().string());
                        Logger2.log();
                    }

                    return Resource.error(null, checker6.application.getString(2131820941));
                }

                List list5 = (List)((JSONAPIDocument)response.body()).get();
                arrayList0 = new ArrayList();
                for(int bookIndex = 0; bookIndex < list5.size(); ++bookIndex) {
                    BookDetails bookDetail5 = ReaderUtils.toBookInfo(((BratatroBook)list5.get(bookIndex)));
                    bookDetail5.isOwned = checker6.hasLocalBook(bookDetail5.bookId);
                    if(checker6.bookIdSet.items.contains(bookDetail5.bookId)) {
                        bookDetail5.isPending = true;
                    }

                    arrayList0.add(bookDetail5);
                }
                // Same per-book marking as kind 0, but failure and success are both wrapped in a
                // Resource.
                Resource resource1 = Resource.success(arrayList0);
                return resource1;
            }
        }
    }
}
