/*
 * Handles the reply to undoing a like or a collect. On a successful response, each entry in the
 * current highlights or reviews list whose stored like or collect id equals id has its count
 * lowered by one and that id cleared. The same Resource is then set again so observers redraw. The
 * ids it compares against are the ones HighlightsConsumer stored when a like or collect was posted
 * or looked up. An unsuccessful response changes nothing.
 */
package app.bookdetails;

import androidx.lifecycle.MutableLiveData;

import com.bratatro.mooreader.library.store.bookdetails.vo.ReviewVO;

import resource.Resource;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import model.HighlightData;
import model.ReadingGoalData;
import model.ReadingHistory;

import retrofit2.Response;

public final class UndoActionConsumer implements Consumer<Object> {
    public final BookDetailsViewModel viewModel;
    public final int type;
    /**
     * The like or collect id being removed. It must be non-null, since id.equals is called on it,
     * and entries whose stored id is null never match.
     */
    public final String id;

    public UndoActionConsumer(BookDetailsViewModel viewModel, String id, int type) {
        this.type = type;
        this.viewModel = viewModel;
        this.id = id;
    }

    @Override
    public void accept(Object it) {

        // Type 0 undoes a review like, 1 a highlight like, 2 a highlight collect, and any other
        // type a review collect.
        switch (type) {

            case 0:
                // for review
                Response<Void> revUndoResp = (Response<Void>) it;
                MutableLiveData revLiveData = viewModel.reviewsLiveData;
                if (revUndoResp.isSuccessful()) {
                    // A review with 3 likes and likeId L7, undone with id L7, ends with 2 likes
                    // and a null likeId. The reviews list must still hold the success Resource
                    // from loading, or the casts and field access throw.
                    for (ReviewVO entry : (ArrayList<ReviewVO>) ((ReadingHistory) ((Resource) revLiveData.getValue()).data).entries) {
                        String likeId = entry.likeId;
                        if (id.equals(likeId)) {
                            entry.addLikeCount(-1);
                            entry.likeId = null;
                        }
                    }
                    revLiveData.setValue((Resource) revLiveData.getValue());
                }
                break;

            case 1:
                // for highlight
                Response<Void> hllUndoResp = (Response<Void>) it;
                MutableLiveData mHllLiveData = viewModel.highlightsLiveData;
                if (hllUndoResp.isSuccessful()) {
                    for (HighlightData entry : (ArrayList<HighlightData>) ((ReadingGoalData) ((Resource) mHllLiveData.getValue()).data).records) {
                        // Highlight like ids live in the note field and collect ids in location,
                        // as HighlightsConsumer writes them.
                        String like = entry.note;
                        if (id.equals(like)) {
                            entry.likeCount += -1;
                            entry.note = null;
                        }
                    }
                    mHllLiveData.setValue((Resource) mHllLiveData.getValue());
                }
                break;
            case 2:
                // for highlight collect
                Response<Void> collectUndoResp2 = (Response<Void>) it;
                MutableLiveData collectHLiveDataUndo = viewModel.highlightsLiveData;
                if (collectUndoResp2.isSuccessful()) {
                    for (HighlightData entry : (ArrayList<HighlightData>) ((ReadingGoalData) ((Resource) collectHLiveDataUndo.getValue()).data).records) {
                        String collectId = entry.location;
                        if (id.equals(collectId)) {
                            entry.collectCount += -1;
                            entry.location = null;
                        }
                    }
                    collectHLiveDataUndo.setValue((Resource) collectHLiveDataUndo.getValue());
                }
                break;
            default:
                // for review collect
                Response<Void> collectRspUndoResp2 = (Response<Void>) it;
                MutableLiveData mCollectLiveData = viewModel.reviewsLiveData;
                if (collectRspUndoResp2.isSuccessful()) {
                    for (ReviewVO entry : (ArrayList<ReviewVO>) ((ReadingHistory) ((Resource) mCollectLiveData.getValue()).data).entries) {
                        String collectId = entry.collectId;
                        if (id.equals(collectId)) {
                            entry.addCollectCount(-1);
                            entry.collectId = null;
                        }
                    }
                    mCollectLiveData.setValue((Resource) mCollectLiveData.getValue());
                }
                break;
        }
    }
}
