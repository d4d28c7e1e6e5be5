/*
 * Holds the state shared by the family screen's listeners, consumers and observers: three LiveData
 * streams, the selected member, and the services used for requests. All of these are public fields
 * set from outside, since the constructor only calls super.
 */
package family;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.account.SessionManager;
import app.network.NetworkStatus;
import app.viewmodel.BaseViewModel;

public final class FamilyViewModel extends BaseViewModel {
    public MutableLiveData familyData;
    public MutableLiveData actionData;
    public MutableLiveData invitationData;
    public FamilyMember selectedMember;
    public SessionManager session;
    public Application application;
    public NetworkStatus userManager;
    public FamilyRepository repository;

    public FamilyViewModel(Application application) {
        super(application);
    }
}
