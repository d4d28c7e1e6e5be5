/*
 * Receives the result of one device request as an RxJava Observer and publishes it as a Resource
 * on the detail view model. Mode 0 writes to saveLiveData, and any other mode writes to
 * detailLiveData. A successful HTTP response yields a success carrying the device ID, an
 * unsuccessful one yields an error built from the status code, and a thrown error yields an error
 * built from the exception.
 */
package app.devices;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import resource.Resource;

public final class DeviceRequestObserver implements Observer {
    public final int mode;
    public final String deviceId;
    public final DeviceDetailViewModel viewModel;

    /**
     * deviceId is fixed at construction, and it is what a success reports; nothing is read from
     * the response body.
     */
    public DeviceRequestObserver(DeviceDetailViewModel viewModel, String deviceId, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.deviceId = deviceId;
    }

    private void attachDisposable(Disposable disposable) {
    }

    private void detachDisposable(Disposable disposable) {
    }

    private void onFinishRequest() {
    }

    private void onStartRequest() {
    }

    @Override // io.reactivex.Observer
    public final void onComplete() {
        int i = this.mode;
    }

    @Override // io.reactivex.Observer
    public final void onError(Throwable th) {
        // The stack trace is printed before an error Resource with null data is posted.
        switch (this.mode) {
            case 0:
                th.printStackTrace();
                DeviceDetailViewModel deviceDetailViewModel = this.viewModel;
                deviceDetailViewModel.saveLiveData.setValue(Resource.error(null, deviceDetailViewModel.exceptionMessage(th)));
                return;
            default:
                th.printStackTrace();
                DeviceDetailViewModel deviceDetailViewModel2 = this.viewModel;
                deviceDetailViewModel2.detailLiveData.setValue(Resource.error(null, deviceDetailViewModel2.exceptionMessage(th)));
                return;
        }
    }

    @Override // io.reactivex.Observer
    public final void onNext(Object value) {
        // setValue must run on the main thread, so this observer has to receive its events there.
        switch (this.mode) {
            case 0:
                Response response = (Response) value;
                // isSuccessful is true for status codes 200 to 299; any other code, such as 404,
                // goes to httpErrorMessage.
                if (response.isSuccessful()) {
                    this.viewModel.saveLiveData.setValue(Resource.success(this.deviceId));
                    return;
                }
                DeviceDetailViewModel deviceDetailViewModel = this.viewModel;
                deviceDetailViewModel.saveLiveData.setValue(Resource.error(null, deviceDetailViewModel.httpErrorMessage(response.code())));
                return;
            default:
                Response response2 = (Response) value;
                if (response2.isSuccessful()) {
                    this.viewModel.detailLiveData.setValue(Resource.success(this.deviceId));
                    return;
                }
                DeviceDetailViewModel deviceDetailViewModel2 = this.viewModel;
                deviceDetailViewModel2.detailLiveData.setValue(Resource.error(null, deviceDetailViewModel2.httpErrorMessage(response2.code())));
                return;
        }
    }

    @Override // io.reactivex.Observer
    public final void onSubscribe(Disposable disposable) {
        int i = this.mode;
    }
}
