/*
 * Settings view model holding a UserPreferenceStore in a public field that callers must set, since
 * the constructor only forwards the application.
 */
package app.settings.ui;

import android.app.Application;

import app.bookshelf.prefs.UserPreferenceStore;
import app.viewmodel.BaseViewModel;

public final class AppSettingViewModel extends BaseViewModel {
    public UserPreferenceStore settingsRepository;

    public AppSettingViewModel(Application application) {
        super(application);
    }
}
