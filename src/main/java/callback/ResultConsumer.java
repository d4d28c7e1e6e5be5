package callback;

import com.bratatro.mooservice.model.v3.BratatroUnlimitedCategory;
import com.github.jasminb.jsonapi.JSONAPIDocument;

import java.util.List;

import app.bookdetails2.UnlimitedBookDetailsViewModel;
import io.reactivex.functions.Consumer;
import resource.Resource;
import retrofit2.Response;

/**
 * A request result handed on to a view model; kind picks the handling, target and extra are what
 * that kind reads. Kind 9 (unlimited book details): the user's auto-favour categories, looked
 * through for the page's one (extra); a match turns the view model's favour state on, as the
 * store category page's own check marks its list favoured. Without a match the state is left as
 * it was.
 */
public final class ResultConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ResultConsumer(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 9: {
                UnlimitedBookDetailsViewModel viewModel = (UnlimitedBookDetailsViewModel) this.target;
                Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>> response =
                        (Response<JSONAPIDocument<List<BratatroUnlimitedCategory>>>) value;
                try {
                    for (BratatroUnlimitedCategory category : response.body().get()) {
                        if (category.id().equals(this.extra)) {
                            viewModel.favorState.setValue(Resource.success(Boolean.TRUE));
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                return;
        }
    }
}
