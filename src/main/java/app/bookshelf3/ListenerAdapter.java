/*
 * Bundles several small callbacks into one class and picks the behaviour of each by an integer
 * kind given to the constructor. As an RxJava BiFunction, most kinds rebuild an HTTP response
 * around a JSON body made from the first argument. Other kinds write the first argument as an old
 * id on the response body, append an item to a list, or move a leading book to the head of a new
 * list. It also acts as a window-insets listener that sets padding, a Predicate that keeps
 * unselected tags, a pass-through Function3 and an empty fragment callback.
 */
package app.bookshelf3;

import app.book.model.BookItemViewModel;
import app.book.model.TagItemViewModel;
import resource.Resource;
import app.library.TagVO;
import ui.callback.EventArgs;
import ui.callback.FragmentCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.bratatro.mooservice.model.MooResponse;
import com.bratatro.mooservice.model.moobiz.MooBizUserItem;
import com.bratatro.mooservice.model.v3.BratatroAudiobookPin;
import com.bratatro.mooservice.model.v3.BratatroBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocBookmark;
import com.bratatro.mooservice.model.v3.BratatroDocHighlight;
import com.bratatro.mooservice.model.v3.BratatroHighlight;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

import android.view.View;

public final class ListenerAdapter implements BiFunction, Predicate, Function3, OnApplyWindowInsetsListener, FragmentCallback {

    /**
     * Read by onApplyWindowInsets, the two-argument apply and test. The three-argument apply and
     * onFragmentReady ignore it.
     */
    public final int kind;

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Case 19 and default are the same: they keep the left and right padding and take the top
        // and bottom padding from the insets for mask 7. Every branch returns CONSUMED, so the
        // insets are not passed on.
        switch (kind) {
            case 19: {
                Insets tempInsets = insets.getInsets(7);
                v.setPadding(v.getPaddingLeft(), tempInsets.top, v.getPaddingRight(), tempInsets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            case 20: {
                // The result of this call is discarded. Only the bottom inset for mask 8 is used,
                // and every other side of the padding is set to 0.
                insets.getInsets(7);
                v.setPadding(0, 0, 0, insets.getInsets(8).bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            default: {
                Insets tempInsets = insets.getInsets(7); 
                v.setPadding(v.getPaddingLeft(), tempInsets.top, v.getPaddingRight(), tempInsets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }

    /**
     * Does nothing, so registering this as a fragment callback has no effect.
     */
    @Override
    public final void onFragmentReady(EventArgs args) {

    }

    @Override
    public final Object apply(Object userItem, Object second, Object third) {
        return (MooBizUserItem) userItem;
    }

    @Override
    public final Object apply(Object oldData, Object newData) {
        int kind = this.kind;
        switch (kind) {
            // Case 0 mutates the list in the first argument and returns that same list, so it
            // works as a reduce or scan accumulator. The list given to it must therefore be
            // mutable.
            case 0: {
                List oldList = (List) oldData;
                TagItemViewModel tagItemViewModel = (TagItemViewModel) newData;
                oldList.add(tagItemViewModel);
                return oldList;
            }
            // Kinds 4, 8, 10 and default share this logic, and oldData must be a String. A failed
            // response with a code other than 404 becomes an error with the same code. A
            // successful one becomes a success with the same code and the parsed body. A 404
            // becomes a success with the default status. For example, oldData "x" gives the body
            // {"description":"x"}.
            case 4: {
                Response v1 = (Response)newData;
                return !v1.isSuccessful() && v1.code() != 404 ? Response.error(v1.code(), ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")) : v1.isSuccessful() ? Response.success(v1.code(), MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}"))) : Response.success(MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")));
            }
            case 8: {
                Response v1 = (Response)newData;
                return !v1.isSuccessful() && v1.code() != 404 ? Response.error(v1.code(), ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")) : v1.isSuccessful() ? Response.success(v1.code(), MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}"))) : Response.success(MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")));
            }
            case 10: {
                Response v1 = (Response)newData;
                return !v1.isSuccessful() && v1.code() != 404 ? Response.error(v1.code(), ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")) : v1.isSuccessful() ? Response.success(v1.code(), MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}"))) : Response.success(MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")));
            }
            // Cases 5, 6, 7, 11 and 9 cast the response body to the model for their kind, store
            // oldData as its old id, and return the same response object. A response with no body
            // throws NullPointerException here.
            case 5: {
                ((BratatroHighlight) ((Response) newData).body()).oldId = (String) oldData;
                return (Response) newData;
            }
            case 6: {
                ((BratatroDocHighlight) ((Response) newData).body()).oldId = (String) oldData;
                return (Response) newData;
            }
            case 7: {
                ((BratatroBookmark) ((Response) newData).body()).oldId = (String) oldData;
                return (Response) newData;
            }
            case 11: {
                ((BratatroDocBookmark) ((Response) newData).body()).oldId = (String) oldData;
                return (Response) newData;
            }
            case 9: {
                ((BratatroAudiobookPin) ((Response) newData).body()).setOldId((String) oldData);
                return (Response) newData;
            }
            // Puts the first book of the old list at the front of the new list and drops any entry
            // in the new list with the same bookId. For example, old [A] and new [B, A2, C], where
            // A2 shares A's bookId, gives [A, B, C]. The new list is mutated and returned, not the
            // Resource that holds it.
            case 3: {
                int i;
                List oldItems = (List) ((Resource) oldData).data;
                List newItems = (List) ((Resource) newData).data;
                if (oldItems.size() != 0) {
                    for (i = 0; i < newItems.size(); ++i) {
                        if (((BookItemViewModel) oldItems.get(0)).bookId.equals(((BookItemViewModel) newItems.get(i)).bookId)) {
                            newItems.remove(i);
                        }
                    }
                    newItems.add(0, (BookItemViewModel)oldItems.get(0));
                } else {
                    // When the old list is empty, null is put at the front instead, so readers of
                    // the result must handle a null first element.
                    newItems.add(0, null);
                }
                return newItems;
            }
            default: {
                Response v1 = (Response)newData;
                return !v1.isSuccessful() && v1.code() != 404 ? Response.error(v1.code(), ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")) : v1.isSuccessful() ? Response.success(v1.code(), MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}"))) : Response.success(MooResponse.fromResponseBody(ResponseBody.create(MediaType.parse("application/json"), "{\"description\":\"" + ((String) oldData) + "\"}")));
            }
        }
    }

    /**
     * The only place kind is set, so each instance keeps one behaviour for its whole life.
     */
    public ListenerAdapter(int adapterKey) {
        kind = adapterKey;
    }

    @Override
    public final boolean test(Object book) {
        int kind = this.kind;
        boolean selected;
        TagVO tag = (TagVO)book;
        // Kind 1 and every other kind read the same flag, so the kind does not change the result.
        switch (kind) {
            case 1: {
                selected = tag.selected;
                break;
            }
            default: {
                selected = tag.selected;
                break;
            }
        }
        // Returns true only for unselected tags, so as a filter it keeps those and drops the
        // selected ones.
        return !(selected);
    }
}
