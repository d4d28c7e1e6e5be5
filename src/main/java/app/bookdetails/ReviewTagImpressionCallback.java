/*
 * Function1 callback whose kind selects one of two unrelated jobs. Kind 0 treats target as a
 * BookDetailsPresenter and p as a TagsResponse. It logs a tag_impression event through the QG SDK,
 * then shows or hides the fragment's tag area and hands the tags to a BackgroundTask on the UI
 * thread. Any other kind treats target as a BookshelfViewModel and posts a page error when no
 * recommendations were counted.
 */
package app.bookdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.bookshelf5.BookshelfViewModel;
import app.pagination.BackgroundTask;
import kotlin.jvm.functions.Function1;
import com.minevel.aiqua.api.model.Tag;
import com.minevel.aiqua.api.model.TagsResponse;
import com.quantumgraph.sdk.QG;
import com.bratatro.mooreader.R;
import com.bratatro.mooreader.library.LibraryBaseActivity;
import com.bratatro.mooreader.library.store.bookdetails.BookDetailsPresenter;
import resource.Resource;

import java.util.List;

import org.json.JSONObject;

public final class ReviewTagImpressionCallback implements Function1 {

    public final Object target;
    public final int kind;


    public ReviewTagImpressionCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public final Object invoke(final Object p) {

        switch (kind) {

            case 0 :
            final BookDetailsPresenter p1 = (BookDetailsPresenter) target;
            final TagsResponse r = (TagsResponse) p;


            p1.getClass();
            int i;
            //空白輸入會報錯

            JSONObject jsonObject = new JSONObject();
            // Any failure while building or logging the event is caught and printed, so the tag
            // views below are still updated.
            try {
                jsonObject.put("model_id", r.getModelId());
                jsonObject.put("recommendation_id",r.getRecId());
                jsonObject.put("scenario_id","n9yqK7vRQstJ2PdwM4Ynph");
                jsonObject.put("seed_product_id",p1.bookItem.bookId);
                jsonObject.put("rec_type","product");



                // tags are sent as a quoted, comma separated list: ['id1','id2']
                List<Tag> com = r.component1();
                StringBuilder tagIds = new StringBuilder();
                for (i = 0; i < com.size(); i++) {
                    String id = com.get(i).getId();
                    tagIds.append("\'").append(id).append("\'").append(",");
                }
                // Removes the trailing comma: ids a and b give 'a','b', which becomes ['a','b'].
                // With no tags the builder is empty, so deleteCharAt(-1) throws and the event is
                // skipped.
                tagIds.deleteCharAt(tagIds.length() - 1);
                StringBuilder tagIds2 = new StringBuilder();
                tagIds2.append("[").append(tagIds).append("]");

                jsonObject.put("tags", tagIds2.toString());

                QG.getInstance(p1.userState.application)
                        .logEvent("tag_impression",jsonObject);



            } catch (Exception e) {
                e.printStackTrace();
            }

            final BookDetailsFragment fragment = p1.view;
            fragment.getClass();
            final TagsResponse tags = (TagsResponse) p;
            final List<Tag> com = tags.component1();
            // A null or empty tag list hides tagsLayout and adds no views.
            if (com != null && com.size() != 0) {
                fragment.tracker.getClass();
                fragment.binding.tagsLayout.setVisibility(View.VISIBLE);
                final LibraryBaseActivity activity = (LibraryBaseActivity) fragment.getActivity();
                final LayoutInflater layoutInflater = activity.getLayoutInflater();
                final int layout_tag_flow = R.layout.layout_tag_flow;
                final View view = layoutInflater.inflate(layout_tag_flow, null);

                fragment.binding.tagsContainer.addView(view);
                final Context context2 = fragment.getContext();
                // The fragment's context must be an Activity for this cast. runOnUiThread runs the
                // task at once when already on the UI thread and posts it otherwise.
                final Activity activity2 = (Activity) context2;
                activity2.runOnUiThread(new BackgroundTask(
                        fragment, com, tags, 3));
            } else {
                fragment.binding.tagsLayout.setVisibility(View.GONE);
            }

            break ;
            default :
            final BookshelfViewModel p2 = (BookshelfViewModel) target;
            final Throwable it = (Throwable) p;


            Integer test = p2.recommendationCount;
            // recommendationCount is unboxed here, so it must be non-null. The Throwable itself is
            // never read.
            if (test == 0) {
                // The error Resource is set only when the count is zero, so a failure after some
                // items have loaded leaves the page as it is.
                Resource<Object> resource1 = Resource.error(null, "");
                p2.pageError.setValue(resource1);
            }
            break ;
        }

        return null;
    }

}
