/*
 * Turns values from RxJava subscriptions into LiveData posts on RentalViewModel. The kind chooses
 * both the target LiveData and how the value is wrapped. postValue can be called from any thread,
 * so these consumers work whichever scheduler the stream ends on.
 */
package app.observer;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Consumer;

import java.util.List;

import resource.Resource;
import android.util.Pair;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final RentalViewModel viewModel;

    public ResultConsumer(RentalViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                MutableLiveData liveData = this.viewModel.reservationLiveData;
                // value must be a Boolean. false becomes an error with an empty message, which
                // LoanStateObserver kind 4 replaces with its generic error text.
                if ((Boolean) value) {
                    liveData.postValue(Resource.success(null));
                } else {
                    liveData.postValue(Resource.error((Object)null, ""));
                }
                break;
            case 1:
                // This is the error consumer paired with kind 0, and it carries the exception's
                // message in the error Resource.
                this.viewModel.reservationLiveData.postValue(Resource.error((Object)null, ((Exception) value).getMessage()));
                break;
            case 2:
                List returned = (List) value;
                RentalViewModel returnModel = this.viewModel;
                returnModel.returnLiveData.postValue(returned);
                break;
            case 3:
                List lent = (List) value;
                RentalViewModel lendModel = this.viewModel;
                lendModel.lendingLiveData.postValue(lent);
                break;
            case 4:
                Pair info = (Pair) value;
                RentalViewModel infoModel = this.viewModel;
                // Kind 4 expects the Pair emitted by the lookup that FamilyClickListener starts.
                infoModel.errorLiveData.postValue(Resource.success(info));
                break;
            default:
                RentalViewModel errorModel = this.viewModel;
                // The default kind ignores value and posts an error with an empty message.
                errorModel.errorLiveData.postValue(Resource.error((Object)null, ""));
        }

    }
}
