package widget;

import app.reader4.ReaderHelper;
import resource.Resource;

import com.bratatro.mooreader.rest.Status;
import com.bratatro.mooservice.model.MooDailyReadingGoal;
import com.bratatro.mooservice.model.v3.BratatroDashboard;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Steps of ReaderHelper.refreshGoal. Kind 0 passes the cached daily goal on. Kind 1 turns the
 * dashboard resource into today's goal; a resource that is not a success becomes an error.
 */
public final class GoalFunction implements Function {
    public final int kind;
    public final ReaderHelper helper;

    public GoalFunction(ReaderHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final Object apply(Object value) {
        if (kind == 0) {
            return Observable.just(value);
        }
        Resource resource = (Resource) value;
        if (!Status.SUCCESS.equals(resource.status)) {
            return Observable.error(new Exception(resource.message));
        }
        return Observable.just(MooDailyReadingGoal.convertFrom((BratatroDashboard) resource.data));
    }
}
