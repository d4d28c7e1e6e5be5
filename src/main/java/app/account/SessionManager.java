/*
 * Keeps the signed-in user for the library screen, derives the per-user storage paths, and answers
 * token questions from the network service as its TokenResetListener. setUser is the hub: it
 * pushes tokens to the service registry, stores the user locally, works out the refresh time and
 * rebuilds the static folder paths that the path helpers read. clearUserData and onTokenReset both
 * finish by reloading the stored user through it. The profile loaders copy the first row of the
 * user table into the current user, so setUser must have run with a user first. loadReaderOptions
 * merges stored book and user display options with preference defaults.
 */
package app.account;

import dao.BaseDao;
import app.db.BookDataStore;
import app.reader.BookFileManager;
import files.FileUtils;
import logging.Logger2;
import app.library2.ServiceRegistry;
import app.bookshelf.prefs.UserPreferenceStore;
import app.memory.OptionPair;
import app.support.ReaderUtils;
import app.sync2.BookEventHandler;
import app.ui.UiRunnable;
import avatar.AvatarDownloadTask;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratatro.mooreader.MooApplication;
import com.bratatro.mooreader.library.LibraryActivity;
import com.bratatro.mooservice.data.Reading;
import com.bratatro.mooservice.model.MooUser;
import com.bratatro.mooservice.model.moobiz.MooBizMe;
import com.bratatro.mooservice.repository.database.object.BookOption;
import com.bratatro.mooservice.repository.database.object.UserOption;
import com.bratatro.mooservice.repository.network.service.BratatroService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Manages the current user session and its token state.
 */
public final class SessionManager implements BratatroService.TokenResetListener {

    // --- State ---
    public LibraryActivity activity;
    public MooApplication application;
    public BookDataStore dataStore;
    public MooUser user;
    /**
     * ISO-formatted time at which the token should be refreshed; set by setUser and through
     * setRefreshTime, and left unchanged when setUser cannot parse the authorization time.
     */
    public String refreshTime;
    public ServiceRegistry serviceRegistry;
    public BookFileManager bookFileManager;
    public UserPreferenceStore preferenceStore;
    public boolean tokenRefreshing;
    /**
     * Set to true once openOAuthActivity has scheduled the OAuth screen; exposed to the token
     * service through getBlockOverdueToken and setBlockOverdueToken.
     */
    public boolean blockOverdueToken;

    // --- Static paths ---
    public static String userId;
    public static String userEmail;
    /**
     * userDir, booksDir, coverDir and epubDir are built by setUser from the user id and set to
     * null when the user is cleared; all are relative paths.
     */
    public static String userDir;
    public static String booksDir;
    public static String coverDir;
    public static String epubDir;
    public static String avatarPath;

    // --- Path helpers ---
    public static String bookPath(String bookId) {
        // For book id "b1" and user id "42" this gives "USER/42/Books/b1"; after logout booksDir
        // is null and Java string concatenation yields "null/b1".
        return booksDir + "/" + bookId;
    }

    public static String coverPath(String coverFilename) {
        // Appends the .jpg extension itself, so pass the bare name: "abc" gives
        // "USER/42/Books/Cover/abc.jpg".
        return coverDir + "/" + coverFilename + ".jpg";
    }

    public static String epubPath(String epubFilename) {
        return epubDir + "/" + epubFilename + ".epub";
    }

    // --- OAuth ---

    @Override
    public final void openOAuthActivity(boolean refreshTokenOnly) {
        // Does nothing when there is no activity or it is finishing or destroyed, so
        // blockOverdueToken keeps its old value in that case.
        final LibraryActivity currentActivity = this.activity;
        if (currentActivity != null && !currentActivity.isFinishing()) {
            if (!this.activity.isDestroyed()) {
                Logger2.debug();
                // Posted with runOnUiThread so the work runs on the main thread whatever thread
                // calls this method.
                this.activity.runOnUiThread(new UiRunnable(this, refreshTokenOnly, 5));
                this.blockOverdueToken = true;
            }
        }
    }

    // --- Reader options ---

    public final OptionPair loadReaderOptions(String bookId, boolean fixedPagination, boolean useFallback) {
        BookOption bookOption;
        Logger2.debug();
        // These two resource integers go to getUserOption and are used again below to build a
        // fresh UserOption when none is stored.
        int defaultFontSize = this.application.getResources().getInteger(2131361798);
        int integer = this.application.getResources().getInteger(2131361799);
        UserOption userOption = this.dataStore.userStatus.getUserOption(defaultFontSize, integer);
        BookOption bookOption2 = null;
        // useFallback picks the tableD store instead of bookRecords; both branches run the same
        // query for the three display columns of this book.
        if (useFallback) {
            BaseDao fallbackDao = this.dataStore.tableD;
            Object tableName = fallbackDao.tableName;
            String[] selectionArgs = {bookId};
            Cursor cursor2 = null;
            try {
                cursor2 = fallbackDao.readableDatabase().query((String) tableName, new String[]{"WRITING_MODE", "FONT_TYPE", "READER_LAYOUT"}, "BOOK_ID =? ", selectionArgs, null, null, null);
                // Only the first matching row is used; with no row bookOption2 stays null and the
                // preference defaults are applied below.
                if (cursor2.moveToFirst()) {
                    int intColumn = ReaderUtils.getIntColumn(cursor2, "WRITING_MODE");
                    String stringColumn = ReaderUtils.getStringColumn(cursor2, "FONT_TYPE");
                    int intColumn2 = ReaderUtils.getIntColumn(cursor2, "READER_LAYOUT");
                    BookOption bookOption3 = new BookOption(intColumn, stringColumn, intColumn2);
                    bookOption2 = bookOption3;
                }
            } catch (Exception e) {
                // A failed query is only printed, so it ends on the same default path as a missing
                // row; the finally block closes the cursor either way.
                e.printStackTrace();
            } finally {
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        } else {
            BaseDao bookOptionDao = this.dataStore.bookRecords;
            Object tableName2 = bookOptionDao.tableName;
            String[] selectionArgs2 = {bookId};
            Cursor cursor3 = null;
            try {
                cursor3 = bookOptionDao.readableDatabase().query((String) tableName2, new String[]{"WRITING_MODE", "FONT_TYPE", "READER_LAYOUT"}, "BOOK_ID =? ", selectionArgs2, null, null, null);
                if (cursor3.moveToFirst()) {
                    int intColumn3 = ReaderUtils.getIntColumn(cursor3, "WRITING_MODE");
                    String stringColumn2 = ReaderUtils.getStringColumn(cursor3, "FONT_TYPE");
                    int intColumn4 = ReaderUtils.getIntColumn(cursor3, "READER_LAYOUT");
                    BookOption bookOption4 = new BookOption(intColumn3, stringColumn2, intColumn4);
                    bookOption2 = bookOption4;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (cursor3 != null) {
                    cursor3.close();
                }
            }
        }
        // A stored row whose FONT_TYPE is null counts as missing, so the whole book option is
        // rebuilt from defaults, including its writing mode and layout.
        if (bookOption2 == null || bookOption2.fontType() == null) {
            Logger2.info();
            // Every reader preference is read; only the new-book defaults are used here.
            SharedPreferences sharedPreferences = this.application.getSharedPreferences("bratatro_reader", 0);
            sharedPreferences.getInt("disable-sleep", 0);
            sharedPreferences.getInt("volume-key-function", 1);
            String layout = sharedPreferences.getString("new-book-custom-layout", "publisher");
            int pagination = sharedPreferences.getInt("new-book-custom-pagination", 0);
            String font = sharedPreferences.getString("new-book-custom-font", "Publisher");
            int fixedPaginationLayout = sharedPreferences.getInt("new-book-custom-pagination-fixed", -1);
            sharedPreferences.getInt("show-reader-intro", 1);
            sharedPreferences.getInt("show-notification", 1);
            sharedPreferences.getInt("show-navigation", 1);
            sharedPreferences.getString("highlight-color", "yellow");
            sharedPreferences.getString("in-app-review-reminder", "0:0");
            sharedPreferences.getBoolean("show-highlight-tutorial", true);
            sharedPreferences.getBoolean("show-reader-bookmark-icon", true);
            sharedPreferences.getString("highlight-list-filter-color", "all");
            sharedPreferences.getString("bookmark-list-filter-color", "all");
            sharedPreferences.getInt("bookmark-sorting", 0);
            sharedPreferences.getInt("highlight-sorting", 0);
            sharedPreferences.getInt("painting-sorting", 0);
            sharedPreferences.getBoolean("show-painter-entrance-tutorial", true);
            sharedPreferences.getBoolean("show-painter-function-tutorial", true);
            sharedPreferences.getInt("marker-color-index", 0);
            sharedPreferences.getInt("marker-alpha-index", 2);
            sharedPreferences.getInt("marker-stroke-index", 3);
            sharedPreferences.getInt("pencil-color-index", 0);
            sharedPreferences.getInt("pencil-alpha-index", 4);
            sharedPreferences.getInt("pencil-stroke-index", 1);
            sharedPreferences.getInt("custom-color-index", -1);
            sharedPreferences.getInt("custom-alpha-index", 2);
            sharedPreferences.getInt("custom-stroke-index", 2);
            sharedPreferences.getInt("selected-brush", 0);
            sharedPreferences.getBoolean("using-palette-color", false);
            sharedPreferences.getInt("palette-color-index", -1);
            sharedPreferences.getBoolean("ask-app-battery-optimization", true);
            sharedPreferences.getBoolean("should-show-info-container", true);
            sharedPreferences.getBoolean("should-show-title-container", true);
            sharedPreferences.getInt("column-gap-level", 0);
            sharedPreferences.getInt("top-down-column-gap-level", 0);
            sharedPreferences.getInt("justify-text-type", 0);
            sharedPreferences.getInt("refresh-pages", app.remote.ReaderUtils.isEReaderDevice() ? 6 : 0);
            sharedPreferences.getInt("mediaplayer-ff-interval", 30);
            sharedPreferences.getInt("mediaplayer-rwd-interval", 15);
            // With no stored preferences, layout "publisher" is converted by
            // WritingMode.fromString, the font is "Publisher" and the third value is 0, or -1 when
            // fixedPagination is true, since the fixed and regular pagination keys have separate
            // defaults.
            bookOption = new BookOption(Reading.WritingMode.fromString(layout).value(), font, fixedPagination ? fixedPaginationLayout : pagination);
        } else {
            // A stored font type is replaced by the value of the FontType it maps to, not kept as
            // the raw column text.
            bookOption2.setFontType(Reading.FontType.fromType(bookOption2.fontType()).value());
            bookOption = bookOption2;
        }
        // No stored user option: one is built from three resource integers with the theme
        // "default".
        if (userOption == null) {
            Logger2.info();
            Resources resources = this.application.getResources();
            userOption = new UserOption(resources.getInteger(2131361800), resources.getInteger(2131361798), resources.getInteger(2131361799), "default");
        } else if (userOption.theme().equals("0")) {
            userOption.setTheme("default");
        }
        return new OptionPair(1, userOption, bookOption);
    }

    // --- Local profile ---

    /**
     * Loads the MooBiz name and avatar URL of the current user from the local database.
     */
    public final void loadUserProfile() {
        // Reads into a temporary MooUser first and only then copies name and avatar onto
        // this.user, which must already be non-null.
        Logger2.debug();

        BaseDao userProfileDao = this.dataStore.users;
        Cursor cursorForProfile = null;
        MooUser user = new MooUser();
        user.mooBizMeData = new MooBizMe();

        try {
            cursorForProfile = userProfileDao.readableDatabase().query((String) userProfileDao.tableName, null, null, null, null, null, null);
            // With no row the temporary object keeps its initial values, and those are still
            // copied onto the session user below.
            if (cursorForProfile.moveToFirst()) {
                // Name and alias both come from the same MOOBIZ_NAME column.
                user.mooBizMeData.setName(ReaderUtils.getStringColumn(cursorForProfile, "MOOBIZ_NAME"));
                user.mooBizMeData.setAliasName(ReaderUtils.getStringColumn(cursorForProfile, "MOOBIZ_NAME"));
                user.avatarUrl = ReaderUtils.getStringColumn(cursorForProfile, "AVATAR_IMAGE");
            }
        } finally {
            // There is no catch here, so a query failure reaches the caller after the cursor is
            // closed.
            if (cursorForProfile != null) {
                cursorForProfile.close();
            }
        }

        this.user.mooBizMeData.setName(user.mooBizMeData.getAliasName());
        this.user.mooBizMeData.setAliasName(user.mooBizMeData.getAliasName());
        this.user.avatarUrl = user.avatarUrl;

        this.user.mooBizMeData.getAliasName();
        Logger2.debug();
        Logger2.debug();
    }

    public final void loadReservingCount() {
        MooBizMe mooBizMeData = this.user.mooBizMeData;
        BaseDao profileDao = this.dataStore.users;
        Cursor cursor = null;
        try {
            cursor = profileDao.readableDatabase().query((String) profileDao.tableName, null, null, null, null, null, null);
            // An empty table gives a count of 0 rather than an error.
            int intColumn = cursor.moveToFirst() ? ReaderUtils.getIntColumn(cursor, "RESERVING_COUNT") : 0;
            cursor.close();
            Logger2.debug();
            mooBizMeData.setReservingCount(intColumn);
        } catch (Throwable th) {
            // The cursor is closed on the success path above and here before rethrowing, so a
            // failure still reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public final void loadBorrowingCount() {
        MooBizMe mooBizMeData = this.user.mooBizMeData;
        BaseDao profileDao = this.dataStore.users;
        Cursor cursor = null;
        try {
            cursor = profileDao.readableDatabase().query((String) profileDao.tableName, null, null, null, null, null, null);
            // Same pattern as loadReservingCount but for BORROWING_COUNT; an empty table again
            // yields 0.
            int intColumn = cursor.moveToFirst() ? ReaderUtils.getIntColumn(cursor, "BORROWING_COUNT") : 0;
            cursor.close();
            Logger2.debug();
            mooBizMeData.setBorrowIngCount(intColumn);
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    public final void clearUserData() {
        try {
            // Files are removed before setUser runs below, because the two deletes pass the
            // current userDir, which setUser rebuilds or sets to null.
            FileUtils.deleteRecursively(bookFileManager.getBookFile(1, "preview"));
            bookFileManager.deleteBookFile(1, userDir);
            bookFileManager.deleteBookFile(2, userDir);
            dataStore.clearAllData();
            // Re-reads the user from the just-cleared table, so the session and the static paths
            // follow whatever getUser returns.
            setUser(dataStore.users.getUser());
        } catch (IOException e) {
            // An IOException at any step skips the remaining steps, including the user reload; it
            // is only recorded to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void downloadAvatar() {
        AvatarDownloadTask task = new AvatarDownloadTask();
        task.callback = new BookEventHandler(this, 5);
        // The download URL comes from this.user, so a user must be set; the target is the app
        // files directory plus the relative avatarPath built by setUser.
        task.execute(new Object[]{this.user.avatarUrl, this.application.getFilesDir() + "/" + avatarPath});
    }

    // =====================================================================
    // Session lifecycle
    // =====================================================================

    public final synchronized void setUser(MooUser newUser) {
        try {
            // The user field is assigned first, so if a later step throws, the new user stays in
            // place while the catch below records the error and the remaining steps are skipped.
            this.user = newUser;
            if (newUser != null) {
                this.serviceRegistry.setCredentials(newUser.accessToken, newUser.refreshToken);
                this.dataStore.setUserId(newUser.id);
                this.dataStore.replaceUser(newUser);
                FirebaseCrashlytics.getInstance().setUserId(this.user.email);
                // userId must be set before avatarPath is built, since the avatar file name reads
                // this static field.
                userId = this.user.id;
                try {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar field 13 is Calendar.SECOND: authorized at 10:00:00 with
                    // tokenExpiresIn 3600 gives 10:00:00 plus 1800 seconds, a refresh time of
                    // 10:30:00; an expiry under 1800 seconds puts the refresh time before the
                    // authorization time.
                    Date parseDate = ReaderUtils.parseDate(newUser.tokenAuthorizationTime, true);
                    calendar.setTime(parseDate);
                    // Refresh 30 minutes before the token expires.
                    calendar.add(13, newUser.tokenExpiresIn - 1800);
                    this.refreshTime = ReaderUtils.formatIsoDate(calendar.getTime());
                } catch (Exception e) {
                    // A date that cannot be parsed leaves refreshTime at its previous value, but
                    // the path setup below still runs.
                    e.getMessage();
                    Logger2.debug();
                }
                userEmail = this.user.email;
                // For id "42": userDir "USER/42", booksDir "USER/42/Books", coverDir
                // "USER/42/Books/Cover", epubDir "USER/42/epubs", avatarPath
                // "USER/42/avatar_42.png".
                userDir = "USER/" + this.user.id;
                booksDir = userDir + "/Books";
                coverDir = booksDir + "/Cover";
                epubDir = userDir + "/epubs";
                avatarPath = userDir + "/avatar_" + userId + ".png";
            } else {
                Logger2.debug();
                // Logging out clears the registry credentials with an empty access token and a
                // null refresh token, and blanks the Crashlytics user id.
                this.serviceRegistry.setCredentials("", null);
                FirebaseCrashlytics.getInstance().setUserId("");
                userId = null;
                userEmail = null;
                userDir = null;
                booksDir = null;
                coverDir = null;
                epubDir = null;
            }
        } catch (Exception e2) {
            // Failures are only reported, never rethrown, so callers cannot tell whether setUser
            // completed.
            FirebaseCrashlytics.getInstance().recordException(e2);
            Log.getStackTraceString(e2);
            Logger2.debug();
        }
    }

    public final String getUserId() {
        // Returns an empty string rather than null when no user is set.
        return isLoggedIn() ? this.user.id : "";
    }

    /**
     * Whether the reader opens in the user's own reader theme: when the app's colour mode is the
     * default "light"; in "dark" or "system" mode the reader keeps its night styling.
     */
    public final boolean shouldApplyDefaultTheme() {
        return "light".equals(((SharedPreferences) this.preferenceStore.value).getString("color_mode", "light"));
    }

    public final boolean isLoggedIn() {
        return this.user != null;
    }

    @Override
    public final String getAccessToken() {
        // Reads the token from the service registry's account field, not from this.user.
        return this.serviceRegistry.account;
    }

    @Override
    public final String getRefreshToken() {
        return this.serviceRegistry.secret;
    }

    @Override
    public final String getTokenUrl() {
        // Returns a fixed token endpoint for the token service.
        return "https://api.example/oauth2/token";
    }

    @Override
    public final boolean isMooBizUser() {
        // Always false, whatever the current user.
        return false;
    }

    @Override
    public final String getRefreshTime() {
        return this.refreshTime;
    }

    @Override
    public final void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    @Override
    public final boolean getBlockOverdueToken() {
        return this.blockOverdueToken;
    }

    @Override
    public final void setBlockOverdueToken(boolean blockOverdueToken) {
        this.blockOverdueToken = blockOverdueToken;
    }

    @Override
    public final void onTokenReset(String accessToken, String refreshToken, String authorizationTime, int tokenExpiresIn) {
        BaseDao profileDao = this.dataStore.users;
        ContentValues contentValues = new ContentValues();
        contentValues.put("AT_VALUE", accessToken);
        // A null refresh token leaves the stored RT_VALUE unchanged, since the column is only
        // written when a value is given.
        if (refreshToken != null) {
            contentValues.put("RT_VALUE", refreshToken);
        }
        contentValues.put("AUTHORIZATION_TIME", authorizationTime);
        contentValues.put("EXPIRES_IN", Integer.valueOf(tokenExpiresIn));
        // The update has no where clause, so every row in the user table receives the new token
        // values.
        profileDao.writableDatabase().update((String) profileDao.tableName, contentValues, null, null);
        // Reloading through setUser pushes the new tokens to the service registry and recomputes
        // refreshTime from the new authorization time and expiry.
        setUser(this.dataStore.users.getUser());
    }
}
