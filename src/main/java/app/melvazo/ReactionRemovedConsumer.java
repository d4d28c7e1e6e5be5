/*
 * Updates the shared highlight list after a like (type 0) or a collect (any other type) with the
 * given id was removed. On a successful response it finds the highlights whose note or location
 * equals that id. It takes one off the matching count, clears the id and republishes
 * viewModel.highlights. An unsuccessful response changes nothing.
 */
package app.melvazo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import resource.Resource;
import model.HighlightData;
import retrofit2.Response;

public final class ReactionRemovedConsumer implements Consumer {
    public final MelvaZoViewModel viewModel;
    public final int type;
    public final String id;

    public ReactionRemovedConsumer(MelvaZoViewModel viewModel, String id, int type) {
        this.type = type;
        this.viewModel = viewModel;
        this.id = id;
    }

    @Override
    public void accept(Object o) {
        Response response = (Response) o;
        ArrayList<HighlightData> cache = viewModel.highlights;
        switch (type) {
            case 0:
                if (response.isSuccessful()) {
                    for (HighlightData data : cache) {
                        // Every match is changed, not just the first; id must be non-null or
                        // equals throws.
                        if (id.equals(data.note)) {
                            data.likeCount--;
                            data.note = null;
                        }
                    }
                    viewModel.resultLiveData.setValue(Resource.success(cache));
                }
                break;
            default:
                if (response.isSuccessful()) {
                    for (HighlightData data : cache) {
                        if (id.equals(data.location)) {
                            data.collectCount--;
                            data.location = null;
                        }
                    }
                    viewModel.resultLiveData.setValue(Resource.success(cache));
                }
                break;
        }
    }
}
