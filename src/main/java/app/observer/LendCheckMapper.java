/*
 * Turns a Retrofit response carrying one product slip into a one-item Observable<Boolean> for a
 * flatMap stage. A failed HTTP status becomes an exception. A successful body is run through
 * RentalViewModel.countActiveSlips with RentalType.Lend, and the Observable emits true when that
 * sum is above zero.
 */
package app.observer;

import com.bratatro.mooreader.library.bookshelf.RentalType;
import com.bratatro.mooservice.model.v3.BratatroFamilyProductSlip;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

import retrofit2.Response;

public final class LendCheckMapper implements Function {
    /**
     * Both switch branches in apply are identical, so every mode value gives the same result.
     */
    public final int mode;
    public final RentalViewModel presenter;

    public LendCheckMapper(RentalViewModel rentalViewModel, int mode) {
        this.mode = mode;
        this.presenter = rentalViewModel;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        switch (this.mode) {
            case 0: {
                RentalViewModel rentalViewModel = this.presenter;
                Response response = (Response) obj;
                if (!response.isSuccessful()) {
                    // Throwing here errors the surrounding stream with the view model's message
                    // for the status code, and no value is emitted.
                    throw new Exception(rentalViewModel.httpErrorMessage(response.code()));
                }
                ArrayList slips = new ArrayList();
                slips.add((BratatroFamilyProductSlip) response.body());
                return Observable.just(Boolean.valueOf(rentalViewModel.countActiveSlips(slips, RentalType.Lend) > 0));
            }
            default: {
                RentalViewModel rentalViewModel = this.presenter;
                Response response = (Response) obj;
                if (!response.isSuccessful()) {
                    throw new Exception(rentalViewModel.httpErrorMessage(response.code()));
                }
                ArrayList slips = new ArrayList();
                slips.add((BratatroFamilyProductSlip) response.body());
                return Observable.just(Boolean.valueOf(rentalViewModel.countActiveSlips(slips, RentalType.Lend) > 0));
            }
        }
    }
}
