/*
 * Small shared helpers for the UI code. They open a fragment transaction, write one
 * SharedPreferences value, build strings by concatenation, and wrap an iterator's next element in
 * an exception. Most methods delegate to one base method: beginTransaction, putBoolean, putInt,
 * concat or wrap. prepareBook routes to FileUtils.deleteBookFiles. No state is kept.
 */
package helpers;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratatro.mooreader.Classes.MooBookItem;

import java.util.Iterator;

import app.sync.DownloadManager;
import files.FileUtils;

/**
 * Small shared steps: opening a fragment transaction, writing one preference, and joining the
 * pieces of a string.
 */
public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    /**
     * Only manager is used to begin the transaction. The caller must commit it, or nothing
     * happens.
     */
    public static FragmentTransaction beginTransaction(FragmentManager manager, FragmentManager owner) {
        return manager.beginTransaction();
    }

    public static FragmentTransaction begin(FragmentManager manager, FragmentManager owner) {
        return beginTransaction(manager, owner);
    }

    public static FragmentTransaction newTransaction(FragmentManager manager, FragmentManager owner) {
        return beginTransaction(manager, owner);
    }

    public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
        putBoolean(preferences, key, value);
    }

    public static void putInt(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putIntValue(SharedPreferences preferences, String key, int value) {
        putInt(preferences, key, value);
    }

    public static void saveInt(SharedPreferences preferences, String key, int value) {
        putInt(preferences, key, value);
    }

    public static void saveSorting(SharedPreferences preferences, String key, int value) {
        putInt(preferences, key, value);
    }

    public static void putString(SharedPreferences preferences, String key, String value) {
        // This writes in the same way as putBoolean, through apply.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Each part goes through StringBuilder.append, so a null part becomes "null". For example,
     * concat("a", 1, null) gives "a1null", and no parts give "".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * The four parts are joined in order with no separator, exactly as in concat.
     */
    public static String concat4(Object a, Object b, Object c, Object d) {
        return concat(a, b, c, d);
    }

    /**
     * The message comes first and the value follows it directly.
     */
    public static String concatMessage(String message, Object value) {
        return concat(message, value);
    }

    public static String encodeParts(Object a, Object b, Object c, Object d) {
        return concat(a, b, c, d);
    }

    public static String join(Object a, Object b, Object c, Object d) {
        return concat(a, b, c, d);
    }

    /** The value between the prefix and the suffix, e.g. "(3)". */
    public static String wrap(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String formatCount(int value, String prefix, String suffix) {
        return wrap(value, prefix, suffix);
    }

    /**
     * The prefix comes first, so appendNumber(7, "#") gives "#7".
     */
    public static String appendNumber(Object value, String prefix) {
        return prefix + value;
    }

    /**
     * Returns the builder rather than a String, so the caller can keep appending. For example,
     * buildScrollScript(5, "f(", ",") holds "f(5,".
     */
    public static StringBuilder buildScrollScript(Object value, String prefix, String separator) {
        return new StringBuilder(prefix).append(value).append(separator);
    }

    /** The error for an element the caller does not take: the next one the iterator holds. */
    public static RuntimeException toError(Iterator iterator) {
        // This consumes the element. The iterator must have one left, or next throws
        // NoSuchElementException.
        return new IllegalArgumentException(String.valueOf(iterator.next()));
    }

    public static RuntimeException createElementsException(Iterator iterator) {
        return toError(iterator);
    }

    /** Before a book opens afresh: removes its downloaded files. */
    public static void prepareBook(DownloadManager manager, MooBookItem book, Object store) {
        // store is passed through to FileUtils, which asks manager to delete the book's files.
        FileUtils.deleteBookFiles(manager, book, store);
    }
}
