/*
 * Holds the tag screen's LiveData outputs and working state such as the tag list, keyword and
 * page. It also splits tag items into new and existing ones for sending. loadTags streams the held
 * tags through a ListenerAdapter filter, collects the survivors into a list and passes it to a
 * TagManageConsumer, with errors going to an ErrorConsumer.
 */
package app.library;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.bookdetails.ErrorConsumer;
import app.bookshelf3.ListenerAdapter;
import android.util.Pair;
import logging.Logger2;
import app.network.NetworkStatus;
import app.viewmodel.BaseViewModel;

import com.bratatro.mooservice.model.v3.BratatroTag;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TagViewModel extends BaseViewModel {

    public LibraryTagRepository tagRepository;

    public MutableLiveData tagsLiveData;
    public MutableLiveData searchLiveData;
    public MutableLiveData resultLiveData;
    public MutableLiveData filterLiveData;
    /**
     * Source list for loadTags; it must be set before that call.
     */
    public List tags;

    public String keyword;
    public int page;

    public NetworkStatus repository;
    public Application application;

    public TagViewModel(Application application) {
        super(application);
    }

    // Splits items into new tags (no id yet) and the ids of existing tags.
    public static Pair splitTagItems(ArrayList items) {
        // The first list gets a BratatroTag named after each item whose tagId is null, and the
        // second gets each non-null id, both in input order; items (null, "x") and ("7", "y") give
        // ([tag named x], ["7"]).
        ArrayList result1 = new ArrayList();
        ArrayList result2 = new ArrayList();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            TagVO item = (TagVO)iterator.next();
            String tagId = item.tagId;
            if (tagId == null) {
                BratatroTag tag = new BratatroTag();
                tag.setName(item.tagName);
                result1.add(tag);
            } else {
                result2.add(item.tagId);
            }
        }

        return new Pair(result1, result2);
    }

    public final void loadTags() {
        Logger2.logDebug();
        // Observable.fromIterable rejects a null source, so a null tags list makes this call
        // throw.
        Observable.fromIterable(this.tags).filter(new ListenerAdapter(2)).toList().subscribe(new TagManageConsumer(this, 9), new ErrorConsumer(5));
    }
}
