/*
 * Reads and writes single user-level values in the SharedPreferences that BaseHolder holds under
 * the name "user". These include document activation, the adult and 18x-hiding flags, the
 * continue-reading book, the default storage type and indexed museum search history. Getters fall
 * back to false or an empty string when a key is absent.
 */
package app.bookshelf.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratatro.mooreader.R;

import app.core.BaseHolder;
import helpers.FragmentTransactions;

public final class UserPreferenceStore extends BaseHolder {

    public final String activatedKey = "doc_activated";
    public final String quotaKey = "doc_quota";
    public final String usageKey = "doc_usage";

    public UserPreferenceStore(Context context) {
        super(context, "user");
        context.getResources().getInteger(R.integer.length_limit_url);
    }

    public boolean isDocActivated() {
        SharedPreferences sp = (SharedPreferences) this.value;
        return sp.getBoolean(activatedKey, false);
    }

    public boolean isAdult() {
        SharedPreferences sp = (SharedPreferences) this.value;
        return sp.getBoolean("IS_ADULT", false);
    }

    /**
     * Entries are keyed by appending the index, so index 3 reads moobiz_museum_search_history_3.
     * setMuseumSearchHistory builds the same key, so the two only match while that pattern stays
     * the same.
     */
    public String getMuseumSearchHistory(int index) {
        SharedPreferences sp = (SharedPreferences) this.value;
        return sp.getString("moobiz_museum_search_history_" + index, "");
    }

    public boolean isStoreHide18x() {
        SharedPreferences sp = (SharedPreferences) this.value;
        return sp.getBoolean("store_hide_18x", false);
    }

    public void setContinueReadingBook(String bookIsbn) {
        FragmentTransactions.putString((SharedPreferences) this.value, "continue_reading_book", bookIsbn);
    }

    public void setDefaultStorageType(int defaultStorageType) {
        FragmentTransactions.putIntValue((SharedPreferences) this.value, "defaultStorageType", defaultStorageType);
    }

    /**
     * Writes inline through edit().apply() instead of a FragmentTransactions helper, under the
     * same indexed key that getMuseumSearchHistory reads.
     */
    public void setMuseumSearchHistory(int index, String searchHistory) {
        ((SharedPreferences) this.value).edit().putString("moobiz_museum_search_history_" + index, searchHistory).apply();
    }

    public void setShowMooSoundSnackbar(boolean show) {
        FragmentTransactions.putBoolean((SharedPreferences) this.value, "show_moosound_snackbar", show);
    }

    /**
     * This is the writer for the store_hide_18x key that isStoreHide18x reads, whose default is
     * false.
     */
    public void setStoreHide18x(boolean hide) {
        FragmentTransactions.putBoolean((SharedPreferences) this.value, "store_hide_18x", hide);
    }
}
