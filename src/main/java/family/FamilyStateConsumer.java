/*
 * Feeds the three LiveData fields of a FamilyViewModel from Rx callbacks, one consumer kind per
 * callback. Kinds come in triples: 0 to 2 drive invitationData, 3 to 5 actionData, and 6 onward
 * familyData. The first kind of each triple is a doOnSubscribe hook that adds the Disposable to
 * the view model's disposables and sets a loading state. The second passes the mapped Resource
 * through, and the third logs the failure, records it with Crashlytics and sets an error Resource.
 * Every branch uses setValue, so each must run on the main thread.
 */
package family;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import logging.Logger2;
import resource.Resource;

public final class FamilyStateConsumer implements Consumer {
    /**
     * Any value outside 0 to 7, negatives included, takes the familyData failure branch.
     */
    public final int callbackType;
    public final FamilyViewModel viewModel;

    public FamilyStateConsumer(FamilyViewModel viewModel, int consume) {
        this.callbackType = consume;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object consumer) {
        switch (this.callbackType) {
            case 0: {
                Disposable disposable = (Disposable) consumer;
                FamilyViewModel familyViewModel = this.viewModel;
                // Adding the Disposable to the view model's collection lets the request be
                // cancelled through it.
                familyViewModel.disposables.add(disposable);
                familyViewModel.invitationData.setValue(Resource.loading(null));
                return;
            }
            case 1: {
                Resource resource = (Resource) consumer;
                this.viewModel.invitationData.setValue(resource);
                return;
            }
            case 2: {
                Throwable throwable = (Throwable) consumer;
                FamilyViewModel familyViewModel = this.viewModel;
                FamilyViewModel familyViewModel_ = familyViewModel;
                familyViewModel_.getClass();
                Logger2.logError();
                FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
                Throwable err = throwable;
                instance.recordException(err);
                // The exception's own text never reaches the screen; the error Resource always
                // carries string resource 2131820941.
                Resource resource = Resource.error(null, familyViewModel.application.getString(2131820941));
                familyViewModel.invitationData.setValue(resource);
                return;
            }
            case 3: {
                Disposable disposable = (Disposable) consumer;

                FamilyViewModel viewModel = this.viewModel;
                viewModel.disposables.add(disposable);
                Resource resource = Resource.loading(null);
                // The loading state goes only to actionData, so familyData and invitationData keep
                // their current values while an action runs.
                viewModel.actionData.setValue(resource);
                return;
            }
            case 4: {
                Resource resource = (Resource) consumer;
                this.viewModel.actionData.setValue(resource);
                return;
            }
            case 5: {
                Throwable err = (Throwable) consumer;
                FamilyViewModel familyViewModel = this.viewModel;
                familyViewModel.getClass();
                Logger2.logError();
                FirebaseCrashlytics.getInstance().recordException(err);
                // Same handling as kind 2, but the error lands on actionData.
                familyViewModel.actionData.setValue(Resource.error(null, familyViewModel.application.getString(2131820941)));
                return;
            }
            case 6: {
                Disposable disposable = (Disposable) consumer;

                FamilyViewModel viewModel = this.viewModel;
                viewModel.disposables.add(disposable);
                Resource resource = Resource.loading(null);
                viewModel.familyData.setValue(resource);
                return;
            }
            case 7: {
                Resource resource = (Resource) consumer;
                this.viewModel.familyData.setValue(resource);
                return;
            }
            default: {
                // Kind 8 and every other value outside 0 to 7 end here, on familyData.
                Throwable err = (Throwable) consumer;
                FamilyViewModel familyViewModel = this.viewModel;

                familyViewModel.getClass();
                Logger2.logError();
                FirebaseCrashlytics.getInstance().recordException(err);
                familyViewModel.familyData.setValue(Resource.error(null, familyViewModel.application.getString(2131820941)));
            }
        }
    }
}
