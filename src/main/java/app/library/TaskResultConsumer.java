/*
 * Acts as one RxJava Consumer shared by many unrelated screens: the tag given to the constructor
 * picks a branch in accept, which casts target, context and the incoming value to the types that
 * branch expects. Several branches take a Retrofit Response holding tags and share a highlight
 * picture through AppHelper. Others publish to a view model's LiveData, store pending feedback in
 * a database, open an activity, fill a search result list, or remove a book's local records.
 * Callers must pair each tag with matching target, context and value types, or the casts throw
 * ClassCastException.
 */
package app.library;

import app.data.ReadingDataStore;
import app.data.UserDataDao;

import app.bookdetails.BookDetailsFragment;
import app.binding.RelativeLayoutBinding;
import app.book.model.BookDetails;
import app.book.model.BookItemViewModel;
import app.utils.AppHelper;
import app.bookshelf5.BookshelfViewModel;
import app.bookdetails.BookDetailsViewModel;
import app.bookdetails2.UnlimitedBookDetailsViewModel;
import app.db.BookDataStore;
import app.review.ReviewViewModel;
import library.reviews.ReviewListViewModel;
import app.melvazo.MelvaZoFragment;
import model.HighlightData;
import model.ReadingHistory;
import app.bookshelf6.BookshelfAdapter;
import app.bookshelf6.UnlimitedsBookshelfSearchFragment;
import app.remote.ReaderUtils;
import app.highlights.HighlightsByTimeFragment;
import android.util.Pair;
import androidx.appcompat.app.AlertDialog;
import logging.Logger2;
import resource.Resource;
import document.DocumentListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.minevel.aiqua.api.model.ProductsResponse;
import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.google.gson.Gson;
import com.bratatro.mooreader.Classes.MooBookItem;
import com.bratatro.mooreader.library.BaseLibraryFragment;
import com.bratatro.mooreader.library.DevActivity;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.achievement.highlight.BookHighlightsActivity;
import com.bratatro.mooreader.library.bookshelf.BaseBookshelfPresenter;
import com.bratatro.mooreader.library.bookshelf.online.document.DocumentPresenter;
import com.bratatro.mooreader.library.reader.ReaderActivity;
import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;
import com.bratatro.mooreader.library.unlimiteds.bookdetails.UnlimitedBookDetailsFragment;
import com.bratatro.mooreader.library.user.CustomInitialSettingActivity;
import com.bratatro.mooreader.library.user.PinCodeActivity;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooreader.ui.viewModels.Comment;
import com.bratatro.mooservice.model.MooHighlight;
import com.bratatro.mooservice.model.v3.BratatroAudiobookCollect;
import com.bratatro.mooservice.model.v3.BratatroBlacklistItem;
import com.bratatro.mooservice.model.v3.BratatroCollect;
import com.bratatro.mooservice.model.v3.BratatroFeedback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Response;

// Handles one of several results, chosen by tag, with the given target and context objects.
public final class TaskResultConsumer implements Consumer {
    /**
     * target and context have no fixed meaning; each branch casts them to its own types.
     */
    public final Object target;
    public final Object context;
    public final int tag;

    public TaskResultConsumer(int tag, Object target, Object context) {
        this.tag = tag;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void accept(Object value) {
        // Tags 0 through 17 each have their own case; any other value, negative ones included,
        // falls to default, which handles a document download response.
        switch (this.tag) {
            case 0: {
                TagViewModel viewModel = (TagViewModel) this.target;
                ArrayList mooTags = (ArrayList) this.context;
                List localTags = (List) value;
                // The pair is (context list, received list) and is published with setValue, which
                // LiveData allows only on the main thread.
                viewModel.tagsLiveData.setValue(Resource.success(new Pair(mooTags, localTags)));
            }
            break;

            case 1: {
                TagViewModel viewModel = (TagViewModel) this.target;
                String tagName = (String) this.context;
                List tags = (List) value;
                // postValue is used here instead, so this branch may run on any thread; the pair
                // is (searched name, matching tags).
                viewModel.searchLiveData.postValue(new Pair(tagName, tags));
            }
            break;

            case 2: {
                ReaderActivity activity = (ReaderActivity) this.target;
                BratatroFeedback feedback = (BratatroFeedback) this.context;
                // value is the error from sending the feedback; it is not inspected, only the
                // feedback is kept.
                Throwable error = (Throwable) value;
                // keep the feedback locally so it can be sent later
                BookDataStore annotationManager = activity.annotationManager;
                String feedbackJson = new Gson().toJson(feedback);
                Logger2.logInfo();
                // The feedback is serialized with Gson and stored beside its local id; binding
                // both as arguments keeps quotes inside the JSON from breaking the SQL.
                annotationManager.dbHelper.getWritableDatabase().execSQL(
                        "insert into PENDING_MISPRINT_FEEDBACK (LOCAL_ID, FEEDBACK_CONTENT_JSON) values (?, ?)",
                        new Object[]{feedback.localId(), feedbackJson});
            }
            break;

            case 3: {
                ReaderActivity activity2 = (ReaderActivity) this.target;
                MooHighlight highlight = (MooHighlight) this.context;
                Response response = (Response) value;

                // Progress is hidden before the response is checked, so a failed request also
                // clears it and then does nothing more.
                activity2.showProgress(false);
                if (response.isSuccessful()) {
                    JSONAPIDocument document = (JSONAPIDocument) response.body();
                    // On success the body must be a non-null JSON:API document whose data is a
                    // list of tags.
                    List tags = (List) document.get();

                    // Newlines in the highlight become <br> before sharing; the cover path joins
                    // the app files directory and the session manager's relative path, so
                    // /data/x/files and c.jpg give /data/x/files/c.jpg.
                    AppHelper.shareHighlightPicture(activity2,
                            activity2.bookItem.bookId,
                            activity2.getFilesDir() + "/" +
                                    activity2.sessionManager.coverPath(activity2.bookItem.bookId),
                            activity2.readerSettings2.bookData.bookItem.bookTitle,
                            highlight.content.replace("\n", "<br>"),
                            new ArrayList<>(tags)
                    );
                }
            }
            break;

            case 4: {
                BookDetailsViewModel viewModel = (BookDetailsViewModel) this.target;
                BratatroAudiobookCollect collect = (BratatroAudiobookCollect) this.context;
                Response response1 = (Response) value;
                // The reviews LiveData must already hold a Resource whose data is a ReadingHistory
                // with ReviewVO entries; a null value there throws.
                MutableLiveData reviewResult3 = viewModel.reviewsLiveData;

                if (response1.isSuccessful()) {
                    BratatroCollect reviewCollection2 = (BratatroCollect) response1.body();
                    if (reviewCollection2 != null) {
                        List entries = ((ReadingHistory) ((Resource) reviewResult3.getValue()).data).entries;
                        Iterator iterator = entries.iterator();

                        while (true) {
                            while (true) {
                                while (iterator.hasNext()) {
                                    ReviewVO r = (ReviewVO) iterator.next();
                                    String targetId1;
                                    // The id to match is chosen per entry: audiobook products use
                                    // the audiobook review's id, all others the plain review's id.
                                    if (viewModel.productType.equals("audiobook")) {
                                        targetId1 = collect.audiobookReview().id();
                                    } else {
                                        targetId1 = collect.review().id();
                                    }

                                    // Every entry with that review id counts one more collect
                                    // and is given the new collect id. The entry is edited in
                                    // place.
                                    if (r.reviewId.equals(targetId1)) {
                                        r.addCollectCount(1);
                                        r.collectId = reviewCollection2.id();
                                    }
                                }

                                // Setting the same Resource again makes LiveData notify observers
                                // of the in-place edits; the branch then returns from accept.
                                reviewResult3.setValue((Resource) reviewResult3.getValue());
                                return;
                            }
                        }
                    }
                }
            }
            break;

            case 5: {
                BookDetailsFragment fragment5 = (BookDetailsFragment) this.target;
                HighlightData mooHighlight9 = (HighlightData) this.context;
                Response response9 = (Response) value;

                // Same hide-then-share flow as the reader branch, but driven by a fragment.
                fragment5.setProgressVisible(false);
                if (response9.isSuccessful()) {
                    JSONAPIDocument document5 = (JSONAPIDocument) response9.body();
                    List tags5 = (List) document5.get();
                    LibraryBaseActivity activity5 = (LibraryBaseActivity) fragment5.getActivity();
                    // Unlike the reader branch, content is shared without newline conversion, and
                    // the cover path comes from the fragment's tracker.
                    AppHelper.shareHighlightPicture(activity5,
                            mooHighlight9.bookId,
                            fragment5.attachedContext.getFilesDir() +
                                    "/" + fragment5.tracker.coverPath(mooHighlight9.bookId),
                            mooHighlight9.bookTitle,
                            mooHighlight9.content,
                            new ArrayList<>(tags5));
                }
            }
            break;

            case 6: {
                ReviewListViewModel viewModel6 = (ReviewListViewModel) this.target;
                BratatroAudiobookCollect collect6 = (BratatroAudiobookCollect) this.context;
                Response response6 = (Response) value;
                HashMap map6 = viewModel6.reviewsById;
                // Needs both success and a body; the review is looked up in reviewsById by the
                // request's audiobook review id, and a missing one is skipped while the list is
                // still republished.
                if (response6.isSuccessful() && response6.body() != null) {
                    BratatroAudiobookCollect bratatroAudiobookCollectResponse = (BratatroAudiobookCollect) response6.body();
                    bratatroAudiobookCollectResponse.id();
                    Logger2.logInfo();
                    if (map6.get(collect6.audiobookReview().id()) != null) {
                        ((ReviewVO) map6.get(collect6.audiobookReview().id())).addCollectCount(1);
                        ((ReviewVO) map6.get(collect6.audiobookReview().id())).collectId = bratatroAudiobookCollectResponse.id();
                    }

                    viewModel6.reviewsResult.setValue(Resource.success(viewModel6.reviews));
                }
            }
            break;

            case 7: {
                ReviewViewModel viewModel3 = (ReviewViewModel) this.target;
                Integer position3 = (Integer) this.context;
                Response response3 = (Response) value;
                MutableLiveData deleteComment3 = viewModel3.deleteCommentLiveData;
                List comments = viewModel3.comments;
                // context is the index of the deleted comment; on failure an error with an empty
                // message is published and the list is left as it is.
                if (!response3.isSuccessful()) {
                    deleteComment3.setValue(Resource.error(null, ""));
                } else {
                    // remove is given the object, not the index, so List.remove(Object) drops the
                    // first equal comment; with position 2 the third comment is fetched and then
                    // removed.
                    comments.remove((Comment) comments.get(position3));
                    deleteComment3.setValue(Resource.success(comments));
                }
            }
            break;

            case 8: {
                MelvaZoFragment fragment = (MelvaZoFragment) this.target;
                HighlightData mooHighlight = (HighlightData) this.context;
                Response response = (Response) value;

                // Same share flow again, with the cover path from the fragment's dataManager.
                fragment.setProgressVisible(false);
                if (response.isSuccessful()) {
                    JSONAPIDocument document = (JSONAPIDocument) response.body();
                    List tags = (List) document.get();
                    LibraryBaseActivity activity = (LibraryBaseActivity) fragment.getActivity();
                    AppHelper.shareHighlightPicture(activity,
                            mooHighlight.bookId,
                            fragment.context.getFilesDir() +
                                    "/" + fragment.dataManager.coverPath(mooHighlight.bookId),
                            mooHighlight.bookTitle,
                            mooHighlight.content,
                            new ArrayList<>(tags));
                }
            }
            break;

            case 9: {
                DevActivity devActivity = (DevActivity) this.target;
                String qrCode = (String) this.context;
                // The Integer value is ignored; any emission opens PinCodeActivity with the
                // scanned text under the extra key scannedUrl.
                Integer result = (Integer) value;

                Intent mIntent = new Intent(devActivity, PinCodeActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("scannedUrl", qrCode);
                mIntent.putExtras(mBundle);
                devActivity.startActivity(mIntent);
            }
            break;

            case 10: {
                BookshelfViewModel viewModel = (BookshelfViewModel) this.target;
                ProductsResponse minevelProducts = (ProductsResponse) this.context;
                Resource resourceItems = (Resource) value;
                MutableLiveData errorLiveData = viewModel.pageError;
                ArrayList pageItems = viewModel.pageItems;

                // On success each book gets the context products when they are non-null, the page
                // is appended to pageItems and lastPosition grows by one, and the whole
                // accumulated list is published on pageError. On failure the unchanged
                // lastPosition is the error's data: with lastPosition 2, a success makes it 3 and
                // a failure publishes 2.
                if (resourceItems.status.equals(Status.SUCCESS)) {
                    List booksList = (List) resourceItems.data;
                    if (minevelProducts != null) {
                        Iterator iterator = booksList.iterator();
                        while (iterator.hasNext()) {
                            BookDetails book = (BookDetails) iterator.next();
                            book.minevelProducts = minevelProducts;
                        }
                    }
                    pageItems.addAll(booksList);
                    viewModel.lastPosition++;
                    errorLiveData.setValue(Resource.success(pageItems));
                } else {
                    errorLiveData.setValue(Resource.error(viewModel.lastPosition, ""));
                }
            }
            break;

            case 11: {
                UnlimitedBookDetailsFragment fragment11 = (UnlimitedBookDetailsFragment) this.target;
                HighlightData mooHighlight11 = (HighlightData) this.context;
                Response response11 = (Response) value;

                // Same share flow again, with the cover path from the fragment's preferenceStore.
                fragment11.setProgressVisible(false);
                if (response11.isSuccessful()) {
                    JSONAPIDocument document11 = (JSONAPIDocument) response11.body();
                    List tags11 = (List) document11.get();
                    LibraryBaseActivity activity11 = (LibraryBaseActivity) fragment11.getActivity();
                    AppHelper.shareHighlightPicture(activity11,
                            mooHighlight11.bookId,
                            fragment11.context.getFilesDir() +
                                    "/" + fragment11.preferenceStore.coverPath(mooHighlight11.bookId),
                            mooHighlight11.bookTitle,
                            mooHighlight11.content,
                            new ArrayList<>(tags11));
                }
            }
            break;

            case 12: {
                UnlimitedBookDetailsViewModel viewModel12 = (UnlimitedBookDetailsViewModel) this.target;
                View ibMediaDelete = (View) this.context;
                Response response12 = (Response) value;
                // The view is optional, and the result is published even without it. The view is
                // updated only when the response body is non-null; without a body an error is
                // published.
                if (ibMediaDelete != null && response12.body() != null) {
                    viewModel12.getClass();
                    // The blacklist item's id is stored as the view's tag before the view is
                    // shown.
                    ibMediaDelete.setTag(((BratatroBlacklistItem) response12.body()).id);
                    ibMediaDelete.setVisibility(View.VISIBLE);
                }

                viewModel12.mediaFavorResult.setValue(response12.body() != null ? Resource.success((BratatroBlacklistItem) response12.body()) : Resource.error(null, ""));
            }
            break;

            case 13: {
                CustomInitialSettingActivity activity = (CustomInitialSettingActivity) this.target;
                View linearLayout = (View) this.context;
                AlertDialog.Builder builder = (AlertDialog.Builder) value;

                // value is a dialog builder; the dialog is created first so each child's click
                // listener can hold it, then shown, and progress is hidden last.
                Dialog d = builder.create();
                // The context view must be a ViewGroup, and only its direct children get
                // listeners.
                for (int i = 0; i < ((ViewGroup) linearLayout).getChildCount(); i++) {
                    View child = ((ViewGroup) linearLayout).getChildAt(i);
                    child.setOnClickListener(new DispatchClickListener(22, activity, d));
                }
                d.show();
                activity.showProgress(false);
            }
            break;

            case 14: {
                BookHighlightsActivity highlightsActivity = (BookHighlightsActivity) this.target;
                MooHighlight mMooHighlight = (MooHighlight) this.context;
                Response mResponse4 = (Response) value;

                // Shares using the highlight's book id and remote cover URL directly, not a local
                // file path.
                highlightsActivity.showProgress(false);
                if (mResponse4.isSuccessful()) {
                    JSONAPIDocument mDocument11 = (JSONAPIDocument) mResponse4.body();
                    List tags14 = (List) mDocument11.get();
                    AppHelper.shareHighlightPicture(highlightsActivity,
                            mMooHighlight.book.id, mMooHighlight.book.coverUrl,
                            mMooHighlight.title, mMooHighlight.content, new ArrayList<>(tags14));
                }
            }
            break;

            case 15: {
                HighlightsByTimeFragment highlightsFragment = (HighlightsByTimeFragment) this.target;
                MooHighlight highlight15 = (MooHighlight) this.context;
                Response response15 = (Response) value;

                // Fragment form of the previous branch; the activity comes from the fragment.
                highlightsFragment.setProgressVisible(false);
                if (response15.isSuccessful()) {
                    JSONAPIDocument document15 = (JSONAPIDocument) response15.body();
                    List tags15 = (List) document15.get();
                    LibraryBaseActivity activity6 = (LibraryBaseActivity) highlightsFragment.getActivity();
                    AppHelper.shareHighlightPicture(activity6,
                            highlight15.book.id, highlight15.book.coverUrl,
                            highlight15.title, highlight15.content, new ArrayList<>(tags15));
                }
            }
            break;

            case 16: {
                BaseBookshelfPresenter presenter16 = (BaseBookshelfPresenter) this.target;
                BookItemViewModel bookItemViewModel2 = (BookItemViewModel) this.context;
                List readProgress2 = presenter16.PROGRESS_FILTERS;
                presenter16.getClass();
                // The value is ignored: the item is refreshed, a bookshelf update is broadcast,
                // the wake lock is released and progress is hidden. The presenter's context must
                // be a LibraryActivity and its view a BaseLibraryFragment.
                bookItemViewModel2.refresh();

                ReaderUtils.sendBookshelfUpdateBroadcast(presenter16.context);

                LibraryActivity activity8 = (LibraryActivity) presenter16.context;
                // The check ensures release is called only on a wake lock that exists and is held.
                if (activity8.wakeLock != null && activity8.wakeLock.isHeld()) {
                    activity8.wakeLock.release();
                }

                BaseLibraryFragment fragment8 = (BaseLibraryFragment) presenter16.view;
                fragment8.setProgressVisible(false);
            }
            break;

            case 17: {
                UnlimitedsBookshelfSearchFragment fragment17 = (UnlimitedsBookshelfSearchFragment) this.target;
                String searchKeyword9 = (String) this.context;
                List seriesBooks3 = (List) value;
                Iterator bookIterator = seriesBooks3.iterator();

                ArrayList unlimitedsBooks;
                // Each found book is attached to the fragment's download manager before it is
                // displayed.
                while (bookIterator.hasNext()) {
                    BookItemViewModel mBook = (BookItemViewModel) bookIterator.next();
                    mBook.attachToShelf(fragment17.downloadManager);
                }

                unlimitedsBooks = new ArrayList(seriesBooks3);
                // The summary holds the keyword and count, so keyword cat with 4 books gives
                // 搜尋：cat 搜尋結果，共 4 筆.
                String tips16 = "搜尋：" + searchKeyword9 + " 搜尋結果，共 " + seriesBooks3.size() + " 筆";
                fragment17.binding.summaryText.setText(tips16);
                // Search results are laid out in a single column.
                fragment17.layoutManager.setSpanCount(1);
                // An existing search adapter gets the new items: if the list already shows a
                // BookshelfAdapter it is only refreshed, otherwise the search adapter is set on
                // it. Without one, a new adapter is built and stored for later searches.
                if (fragment17.searchResultAdapter != null) {
                    fragment17.searchResultAdapter.items = unlimitedsBooks;
                    if (!(((RecyclerView) fragment17.binding.actionView).getAdapter() instanceof BookshelfAdapter)) {
                        ((RecyclerView) fragment17.binding.actionView).setAdapter(fragment17.searchResultAdapter);
                    } else {
                        fragment17.searchResultAdapter.notifyDataSetChanged();
                    }
                } else {
                    Context context17 = fragment17.getContext();
                    BookshelfAdapter adapter = new BookshelfAdapter();
                    adapter.context = context17;
                    adapter.items = unlimitedsBooks;
                    adapter.imageLoader = fragment17.actionDispatcher;
                    fragment17.searchResultAdapter = adapter;
                    ((RecyclerView) fragment17.binding.actionView).setAdapter(adapter);
                }

                // The empty-state row shows only when nothing was found; stateA is hidden in both
                // cases.
                if (unlimitedsBooks.size() == 0) {
                    ((RelativeLayoutBinding) fragment17.binding.leftRow).rootLayout.setVisibility(View.VISIBLE);
                } else {
                    ((RelativeLayoutBinding) fragment17.binding.leftRow).rootLayout.setVisibility(View.GONE);
                }

                ((RelativeLayout) fragment17.binding.stateA).setVisibility(View.GONE);
            }
            break;

            default: {
                DocumentPresenter docPresenter16 = (DocumentPresenter) this.target;
                BookItemViewModel bookItemViewModel = (BookItemViewModel) this.context;
                Response response16 = (Response) value;
                BookDataStore bookDataStore = docPresenter16.libraryRepository;
                response16.code();

                BaseLibraryFragment fragment16 = (BaseLibraryFragment) ((DocumentListener) docPresenter16.view);
                // Progress is hidden for every response; everything below runs only on success.
                fragment16.setProgressVisible(false);
                if (response16.isSuccessful()) {
                    // A result of 0 is treated as the book's file being absent, which leads to
                    // removing its local records and refreshing the shelf.
                    int mooBooksSize = docPresenter16.itemRepository.findBookLocation(bookItemViewModel.bookItem.getBookDirectory());
                    boolean itemExistBitSet = mooBooksSize != 0;

                    if (!itemExistBitSet) {
                        MooBookItem bookItem = bookItemViewModel.bookItem;
                        // 檔案不存在時，刪除這本書在本地的紀錄
                        ReadingDataStore bookDao = bookDataStore.downloads;
                        String bookId = bookItem.bookId;
                        BookDataStore owner = (BookDataStore) bookDao.store;
                        // Records are keyed two ways: user bookmarks and cache entries by book id,
                        // and the book record, bookmark rows and highlight rows by the reading id.
                        // Without a reading id nothing is deleted, though the shelf is still
                        // refreshed.
                        String linkId = owner.bookStore.getReadingId(bookId);
                        if (linkId != null) {
                            owner.downloads.deleteUserBookBookmarks(bookId);
                            owner.cacheEntries.deleteByBookId(bookId);
                            owner.bookStore.deleteByBookId(linkId);
                            ReadingDataStore bookmarkDao = owner.bookmarks;
                            bookmarkDao.getWritableDb().delete((String) bookmarkDao.tableName, "READING_ID =? ", new String[]{linkId});
                            UserDataDao highlightDao = owner.highlights;
                            highlightDao.getWritableDb().delete((String) highlightDao.tableName, "READING_ID =? ", new String[]{linkId});
                        }
                        docPresenter16.refreshBookshelf();
                    }
                    // Cloud availability is cleared for every successful response, whether or not
                    // the file was found.
                    bookDataStore.downloads.clearCloudAvailable(bookItemViewModel.bookItem.bookId);
                }
            }
            break;
        }
    }
}
