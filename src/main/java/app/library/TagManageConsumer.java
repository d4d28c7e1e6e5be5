/*
 * Turns the events of the tag view model's reactive requests into LiveData updates. Kinds 0, 3 and
 * 6 add the subscription's Disposable to the view model and post a loading state. Kinds 1, 4 and 7
 * take the result, and 2, 5 and 8 log the error, report it to Crashlytics and post an error with a
 * fixed message. Kinds 0–2 drive tagsLiveData, 3–8 drive resultLiveData, and any other kind
 * publishes a list to filterLiveData.
 */
package app.library;

import dao.BaseDao;

import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;

import app.bookdetails.ErrorConsumer;
import app.bookshelf3.ListenerAdapter;
import app.db.BookDataStore;
import logging.Logger2;
import resource.Resource;
import app.support.ReaderUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.MooTag;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

// Handles the subscribe, result and error steps of the tag view model's requests; kind selects the step.
public final class TagManageConsumer implements Consumer {
    /**
     * Decides what accept casts value to, so pairing a kind with the wrong stream event throws
     * ClassCastException.
     */
    public final int kind;
    public final TagViewModel viewModel;

    public TagManageConsumer(TagViewModel tagViewModel, int kind) {
        this.kind = kind;
        this.viewModel = tagViewModel;
    }

    @Override
    public final void accept(Object value) {
        TagViewModel tagViewModel;
        Disposable disposable;
        Throwable throwable;
        switch (this.kind) {
            case 0:
                disposable = (Disposable) value;
                tagViewModel = this.viewModel;
                // Used as doOnSubscribe in the fragment's tag load, so this runs as the request
                // starts, before any result or error.
                tagViewModel.disposables.add(disposable);
                tagViewModel.tagsLiveData.setValue(Resource.loading(null));
                return;
            case 1:
                Resource resource = (Resource) value;
                tagViewModel = this.viewModel;
                MutableLiveData liveData = tagViewModel.tagsLiveData;
                // A result that is not a success, or has null data, is forwarded unchanged, so
                // observers see loading and error states as they arrive.
                if (!resource.status.equals(Status.SUCCESS) || resource.data == null) {
                    liveData.setValue(resource);
                    return;
                }
                int page = tagViewModel.page;
                // page mirrors the fragment's tagType: 0 is the several-books mode and 1 the
                // single-book mode.
                if (page == 0) {
                    // Several-books mode keeps the fetched list as the master tag list and
                    // publishes it directly.
                    tagViewModel.tags = (List) resource.data;
                    liveData.setValue(resource);
                    return;
                } else if (page != 1) {
                    liveData.setValue(resource);
                    return;
                } else {
                    // Single-book mode: keyword holds the book id, which storage maps to a library
                    // item id used to find that item's saved tags.
                    tagViewModel.tags = (List) resource.data;
                    Logger2.debug();
                    LibraryTagRepository libraryTagRepository = tagViewModel.tagRepository;
                    String keyword = tagViewModel.keyword;
                    String itemId = libraryTagRepository.storage.getItemIdForBook(keyword);
                    BaseDao baseDao = libraryTagRepository.database.tags;
                    baseDao.getClass();
                    Logger2.debug();
                    // Joins the item-to-tag links with the user's tags, so each row gives the tag
                    // id, name and count for this item and user.
                    String query = "SELECT a.TAG_ID, b.NAME, b.COUNT FROM TAGGED_LIBRARY_ITEM AS a  INNER JOIN USER_TAGS AS b  ON a.TAG_ID = b.TAG_ID  WHERE a.LIBRARY_ITEM_ID = ? AND b.USER_ID = ?";
                    String[] queryArgs = {String.valueOf(itemId), String.valueOf(((BookDataStore) baseDao.store).userId)};
                    ArrayList<MooTag> mooTags = new ArrayList<>();
                    // Any failure while querying or reading rows is logged and swallowed. The
                    // saved-tag list then keeps whatever was read so far, possibly nothing.
                    try {
                        Cursor cursor = baseDao.readableDatabase().rawQuery(query, queryArgs);
                        try {
                            while (cursor.moveToNext()) {
                                MooTag mooTag = new MooTag();
                                mooTag.setId(ReaderUtils.getStringColumn(cursor, "TAG_ID"));
                                mooTag.setName(ReaderUtils.getStringColumn(cursor, "NAME"));
                                mooTag.setCount(ReaderUtils.getIntColumn(cursor, "COUNT"));
                                mooTags.add(mooTag);
                            }
                        } catch (Throwable e) {
                            // Closes the cursor on failure and attaches any close error as
                            // suppressed before rethrowing to the outer handler; the normal path
                            // closes it after the loop.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                    e.addSuppressed(closeError);
                                }
                            }
                            throw e;
                        }
                        cursor.close();
                    } catch (Exception unused) {
                        Logger2.error();
                    }
                    Logger2.debug();
                    // Each saved tag becomes a view object already marked selected.
                    ArrayList<TagVO> selectedTags = new ArrayList<>();
                    for (MooTag savedTag : mooTags) {
                        TagVO tagVO = new TagVO();
                        tagVO.tagId = savedTag.id;
                        tagVO.tagName = savedTag.getName();
                        tagVO.count = savedTag.getCount();
                        tagVO.selected = true;
                        selectedTags.add(tagVO);
                    }
                    Logger2.debug();
                    // Marks every fetched tag whose id matches a saved tag, so the full list shows
                    // this book's current tags as selected. The nested scan costs fetched times
                    // saved comparisons, for example 50 × 5 = 250.
                    for (TagVO tag : (List<TagVO>) tagViewModel.tags) {
                        for (TagVO selectedTag : selectedTags) {
                            if (tag.tagId.equals(selectedTag.tagId)) {
                                tag.selected = true;
                            }
                        }
                    }
                    // The marked list is filtered and handed, with the saved tags, to
                    // TaskResultConsumer; tagsLiveData is not set directly on this path.
                    Observable.fromIterable(tagViewModel.tags).filter(new ListenerAdapter(1)).toList().subscribe(new TaskResultConsumer(0, tagViewModel, selectedTags), new ErrorConsumer(4));
                    return;
                }
            case 2:
                throwable = (Throwable) value;
                tagViewModel = this.viewModel;
                tagViewModel.getClass();
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(throwable);
                // The error state carries no data and one fixed localized message, so observers
                // cannot tell what failed.
                tagViewModel.tagsLiveData.setValue(Resource.error(null, tagViewModel.application.getString(2131820941)));
                return;
            case 3:
                disposable = (Disposable) value;
                tagViewModel = this.viewModel;
                tagViewModel.disposables.add(disposable);
                // Same as kind 0, but this request's loading state goes to resultLiveData.
                tagViewModel.resultLiveData.setValue(Resource.loading(null));
                return;
            case 4:
                // Forwards the result resource unchanged, whatever its status.
                this.viewModel.resultLiveData.setValue((Resource) value);
                return;
            case 5:
                throwable = (Throwable) value;
                tagViewModel = this.viewModel;
                tagViewModel.getClass();
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(throwable);
                tagViewModel.resultLiveData.setValue(Resource.error(null, tagViewModel.application.getString(2131820941)));
                return;
            case 6:
                disposable = (Disposable) value;
                tagViewModel = this.viewModel;
                tagViewModel.disposables.add(disposable);
                tagViewModel.resultLiveData.setValue(Resource.loading(null));
                return;
            case 7:
                this.viewModel.resultLiveData.setValue((Resource) value);
                return;
            case 8:
                throwable = (Throwable) value;
                tagViewModel = this.viewModel;
                tagViewModel.getClass();
                Logger2.error();
                FirebaseCrashlytics.getInstance().recordException(throwable);
                tagViewModel.resultLiveData.setValue(Resource.error(null, tagViewModel.application.getString(2131820941)));
                return;
            default:
                // Kinds above 8 treat the value as a list and publish it to filterLiveData.
                this.viewModel.filterLiveData.setValue((List) value);
                return;
        }
    }
}
