package app.installations;

import com.google.firebase.installations.local.PersistedInstallation;

import app.bridge.InstallationStore;

import e4.a_2;

/**
 * Saves the ID for only three registration statuses. Any other status leaves the store untouched
 * and reports the entry as unhandled.
 */
public final class InstallationRegistrationHandler implements InstallationStatusHandler {
    public final InstallationStore store;

    public InstallationRegistrationHandler(InstallationStore store) {
        this.store = store;
    }

    @Override
    public boolean handleRegistered(a_2 entry) {
        PersistedInstallation.RegistrationStatus status = entry.b;
        if (status == PersistedInstallation.RegistrationStatus.UNREGISTERED ||
                status == PersistedInstallation.RegistrationStatus.REGISTERED ||
                status == PersistedInstallation.RegistrationStatus.REGISTER_ERROR) {
            store.saveFid(entry.a);
            return true;
        }
        return false;
    }

    /**
     * Never consumes an exception.
     */
    @Override
    public boolean handleException(Exception ex) {
        return false;
    }
}
