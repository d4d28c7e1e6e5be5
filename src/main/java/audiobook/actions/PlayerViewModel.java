package audiobook.actions;

import android.app.Application;

import app.bookshelf.prefs.UserPreferenceStore;
import app.viewmodel.BaseViewModel;

/**
 * ViewModel of the audiobook player; the player reads the continue-reading setting through
 * preferenceStore.
 */
public final class PlayerViewModel extends BaseViewModel {
    public UserPreferenceStore preferenceStore;

    public PlayerViewModel(Application application) {
        super(application);
    }
}
