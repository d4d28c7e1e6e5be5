/*
 * Holds two unrelated mappings behind one Function, and mode picks which. Mode 0 checks an HTTP
 * response for the repository. It returns a success Resource carrying value, or, after the error
 * body goes to parseDetail, the shared API error Resource. Any other mode copies a MooBizMe
 * profile into local storage. The avatar and email go into the users DAO and the session user,
 * while the contact and organization strings, the reservation limit and the
 * unreviewed-notification count go into shared preferences. It then starts the avatar download and
 * keeps the whole object on the session user before returning value.
 */
package app.bookshelf4;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.bratatro.mooreader.R;
import com.bratatro.mooservice.model.moobiz.MooBizMe;

import app.account.SessionManager;
import dao.BaseDao;
import app.binding.LibrarySyncController;
import app.bookshelf.prefs.UserPreferenceStore;
import app.db.BookDataStore;
import logging.Logger2;
import resource.Resource;

import io.reactivex.functions.Function;

import java.io.IOException;

import retrofit2.Response;

public final class UserInfoSaver implements Function {
    public final Object target;
    public final int value;
    // Selects which mapping this instance performs
    public final int mode;

    public UserInfoSaver(int value, Object target, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object apply(Object input) throws IOException {
        switch (this.mode) {
            case 0:
                DashboardRepository dashboardRepository = (DashboardRepository) this.target;
                Response response = (Response) input;
                dashboardRepository.getClass();
                if (!response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        dashboardRepository.parseDetail(response.errorBody().string());
                        Logger2.error();
                    }
                    return Resource.error(null, dashboardRepository.application.getString(R.string.common_error_api));
                }
                // The response body is never read; only success matters, and the result is the
                // value given at construction.
                return Resource.success(Integer.valueOf(this.value));
            default:
                LibrarySyncController librarySyncController = (LibrarySyncController) this.target;
                MooBizMe mooBizMe = (MooBizMe) input;
                BookDataStore bookDataStore = (BookDataStore) librarySyncController.dataStore;
                SessionManager sessionManager = (SessionManager) librarySyncController.sessionManager;
                UserPreferenceStore userPreferenceStore = (UserPreferenceStore) librarySyncController.preferenceStore;
                // The avatar changes only when the profile has a path; a null path leaves both the
                // stored avatar and the session value as they were.
                if (mooBizMe.getPath() != null) {
                    bookDataStore.users.updateAvatar(mooBizMe.getPath());
                    sessionManager.user.avatarUrl = mooBizMe.getPath();
                }
                // Each string key is written in its own try block with its own apply, so a failure
                // on one field is printed and the other fields are still saved.
                try {
                    ((SharedPreferences) userPreferenceStore.value).edit().putString("moobiz_user_contact_email", mooBizMe.getUserContactEmail()).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ((SharedPreferences) userPreferenceStore.value).edit().putString("moobiz_user_contact_name", mooBizMe.getUserContactName()).apply();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    ((SharedPreferences) userPreferenceStore.value).edit().putString("moobiz_user_contact_phone", mooBizMe.getUserContactPhone()).apply();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    ((SharedPreferences) userPreferenceStore.value).edit().putString("moobiz_organization_logo", mooBizMe.getOrganizationLogo()).apply();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                try {
                    ((SharedPreferences) userPreferenceStore.value).edit().putString("moobiz_organization_id", mooBizMe.getOrganizationId()).apply();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                try {
                    ((SharedPreferences) userPreferenceStore.value).edit().putString("moobiz_organization_name", mooBizMe.getOrganizationName()).apply();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                // The update passes a null where clause, so every row in the users table gets this
                // email address.
                if (mooBizMe.getEmail() != null) {
                    BaseDao baseDao = bookDataStore.users;
                    String email = mooBizMe.getEmail();
                    baseDao.getClass();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("EMAIL_ADDRESS", email);
                    baseDao.getWritableDatabase().update((String) baseDao.tableName, contentValues, null, null);
                    sessionManager.user.email = mooBizMe.getEmail();
                }
                ((SharedPreferences) userPreferenceStore.value).edit().putInt("moobiz_borrow_reservation_limit", mooBizMe.getBorrowReservationLimit()).apply();
                ((SharedPreferences) userPreferenceStore.value).edit().putInt("moobiz_unreviewed_notifies_count", mooBizMe.getUnreviewedNotifiesCount()).apply();
                // Runs after avatarUrl was set above, so the download fetches the new avatar.
                sessionManager.downloadAvatar();
                sessionManager.user.mooBizMeData = mooBizMe;
                return Integer.valueOf(this.value);
        }
    }
}
