/*
 * Converts BookshelfSetting objects to and from flat SharedPreferences entries. There are getters
 * for the audiobook, marathon and bratatro shelves, savers for those three plus the document and
 * magazine shelves, and a few single-key accessors. Each getter builds a new BookshelfSetting and
 * turns stored ints back into enum constants by indexing the enum's values() array. It also copies
 * the shared lock flag into setting.checked. Each saver writes the enums' code fields, the
 * progress checkboxes, keyword, style and display option through one editor and applies them
 * together. The lock flag and password are written only through their own setters and never by a
 * save, and keys never written read back as 0, false or an empty string.
 */
package app.bookshelf.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.BaseHolder;
import helpers.FragmentTransactions;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfArchiveFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfDuedateFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfFamilyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfInstallmentFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfLayoutFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfMooBizSourceFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfPrivacyFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfProgressFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfReviewFilter;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSorting;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfStyle;
import com.bratatro.mooreader.library.bookshelf.setting.BookshelfTTSFilter;
import com.bratatro.mooreader.library.bookshelf.setting.DisplayOption;

/**
 * Reads and writes per-shelf bookshelf settings in SharedPreferences. Each shelf type uses its own
 * key prefix (audiobook-, marathon-, bratatro-, document-), and all of them share the
 * private-bookshelf lock key.
 */
public final class BookshelfSettingStore extends BaseHolder {

    /**
     * Gives BaseHolder the preferences name "bookshelf"; the second constructor at the end of the
     * class passes a caller-chosen name instead.
     */
    public BookshelfSettingStore(Context context) {
        super(context, "bookshelf");
    }

    public BookshelfSetting getAudiobookSetting() {
        // A new object is built on every call, so callers can change the result freely; nothing is
        // stored until they hand it to the matching save method.
        BookshelfSetting setting = new BookshelfSetting();

        // Every method casts the holder's value to SharedPreferences, so a value of any other type
        // makes this throw ClassCastException.
        SharedPreferences sp = (SharedPreferences) this.value;
        // Enums are rebuilt by position: values()[n] is the n-th declared constant, so a stored 2
        // gives the third constant and a missing key gives 0, the first. A stored number at or
        // past the constant count throws ArrayIndexOutOfBoundsException, so the code a saver
        // writes has to equal the constant's position in its enum.
        setting.progressFilter = BookshelfProgressFilter.values()[sp.getInt("audiobook-filter", 0)];
        setting.layoutFilter = BookshelfLayoutFilter.values()[sp.getInt("audiobook-layout-filter", 0)];
        setting.installmentFilter = BookshelfInstallmentFilter.values()[sp.getInt("audiobook-installment-filter", 0)];
        setting.privacyFilter = BookshelfPrivacyFilter.values()[sp.getInt("audiobook-privacy", 0)];
        setting.reviewFilter = BookshelfReviewFilter.values()[sp.getInt("audiobook-review", 0)];
        setting.duedateFilter = BookshelfDuedateFilter.values()[sp.getInt("audiobook-duedate", 0)];
        setting.archiveFilter = BookshelfArchiveFilter.values()[sp.getInt("audiobook-archive", 0)];
        setting.familyFilter = BookshelfFamilyFilter.values()[sp.getInt("audiobook-family", 0)];
        setting.mooBizSourceFilter = BookshelfMooBizSourceFilter.values()[sp.getInt("audiobook-moobiz-source", 0)];

        setting.sorting = BookshelfSorting.values()[sp.getInt("audiobook-sorting", 0)];
        // offset is a plain int, not an enum, so it is read back as stored under the sorting-order
        // key, with 0 when absent.
        setting.offset = sp.getInt("audiobook-sorting-order", 0);

        // The five slots of progressFilterSelection stand for all, new, reading, finished and
        // abandoned, in that order. Every saver writes the same indices, so a reorder here has to
        // be made in each save as well. On a fresh install all five read false.
        setting.progressFilterSelection[0] = sp.getBoolean("audiobook-progress-filter-all", false);
        setting.progressFilterSelection[1] = sp.getBoolean("audiobook-progress-filter-new", false);
        setting.progressFilterSelection[2] = sp.getBoolean("audiobook-progress-filter-reading", false);
        setting.progressFilterSelection[3] = sp.getBoolean("audiobook-progress-filter-finished", false);
        setting.progressFilterSelection[4] = sp.getBoolean("audiobook-progress-filter-abandoned", false);

        // The empty-string default means an unsaved keyword comes back non-null.
        setting.keyword = sp.getString("audiobook-keyword-filter", "");


        // style and displayOption are decoded by position in the same way, with 0 selecting the
        // first constant.
        setting.style = BookshelfStyle.values()[sp.getInt("audiobook-style", 0)];

        setting.displayOption = DisplayOption.values()[sp.getInt("audiobook-display-option", 0)];

        // checked mirrors the one lock flag shared by all shelves, not an audiobook key, and
        // saveAudiobookSetting does not write it back. Changing checked on the returned object
        // therefore has no stored effect.
        setting.checked = sp.getBoolean("private-bookshelf-locked", false);

        return setting;
    }

    /**
     * Follows the audiobook getter with marathon- keys, but reads no due-date or moobiz-source
     * filter; those fields keep whatever the BookshelfSetting constructor gave them. It also reads
     * ttsFilter.
     */
    public BookshelfSetting getMarathonSetting() {
        BookshelfSetting setting = new BookshelfSetting();

        SharedPreferences sp = (SharedPreferences) this.value;
        setting.progressFilter = BookshelfProgressFilter.values()[sp.getInt("marathon-filter", 0)];
        setting.layoutFilter = BookshelfLayoutFilter.values()[sp.getInt("marathon-layout-filter", 0)];
        setting.installmentFilter = BookshelfInstallmentFilter.values()[sp.getInt("marathon-installment-filter", 0)];
        setting.privacyFilter = BookshelfPrivacyFilter.values()[sp.getInt("marathon-privacy", 0)];
        setting.reviewFilter = BookshelfReviewFilter.values()[sp.getInt("marathon-review", 0)];
        setting.archiveFilter = BookshelfArchiveFilter.values()[sp.getInt("marathon-archive", 0)];
        // The family key here carries a -filter suffix, unlike audiobook-family and
        // bratatro-family. saveMarathonSetting uses this same spelling, so a rename has to change
        // both.
        setting.familyFilter = BookshelfFamilyFilter.values()[sp.getInt("marathon-family-filter", 0)];

        setting.sorting = BookshelfSorting.values()[sp.getInt("marathon-sorting", 0)];
        setting.offset = sp.getInt("marathon-sorting-order", 0);

        setting.progressFilterSelection[0] = sp.getBoolean("marathon-progress-filter-all", false);
        setting.progressFilterSelection[1] = sp.getBoolean("marathon-progress-filter-new", false);
        setting.progressFilterSelection[2] = sp.getBoolean("marathon-progress-filter-reading", false);
        setting.progressFilterSelection[3] = sp.getBoolean("marathon-progress-filter-finished", false);
        setting.progressFilterSelection[4] = sp.getBoolean("marathon-progress-filter-abandoned", false);

        setting.keyword = sp.getString("marathon-keyword-filter", "");

        setting.sorting = BookshelfSorting.values()[sp.getInt("marathon-installment-sorting", 0)];



        setting.style = BookshelfStyle.values()[sp.getInt("marathon-style", 0)];

        setting.displayOption = DisplayOption.values()[sp.getInt("marathon-display-option", 0)];

        setting.checked = sp.getBoolean("private-bookshelf-locked", false);

        setting.ttsFilter = BookshelfTTSFilter.values()[sp.getInt("marathon-tts-filter", 0)];

        return setting;
    }

    /**
     * Reads only the shared lock flag, without building a whole BookshelfSetting; it is false
     * until setPrivateBookshelfLocked has written it.
     */
    public boolean isPrivateBookshelfLocked() {
        SharedPreferences sp = (SharedPreferences) this.value;
        return sp.getBoolean("private-bookshelf-locked", false);
    }

    /**
     * This is the only getter here that reads both duedateFilter and ttsFilter. Every other key
     * carries the bratatro- prefix.
     */
    public BookshelfSetting getBratatroSetting() {
        BookshelfSetting setting = new BookshelfSetting();

        SharedPreferences sp = (SharedPreferences) this.value;
        setting.progressFilter = BookshelfProgressFilter.values()[sp.getInt("bratatro-filter", 0)];
        setting.layoutFilter = BookshelfLayoutFilter.values()[sp.getInt("bratatro-layout-filter", 0)];
        setting.installmentFilter = BookshelfInstallmentFilter.values()[sp.getInt("bratatro-installment-filter", 0)];
        setting.privacyFilter = BookshelfPrivacyFilter.values()[sp.getInt("bratatro-privacy", 0)];
        setting.reviewFilter = BookshelfReviewFilter.values()[sp.getInt("bratatro-review", 0)];
        setting.duedateFilter = BookshelfDuedateFilter.values()[sp.getInt("bratatro-duedate", 0)];
        setting.archiveFilter = BookshelfArchiveFilter.values()[sp.getInt("bratatro-archive", 0)];
        setting.familyFilter = BookshelfFamilyFilter.values()[sp.getInt("bratatro-family", 0)];
        setting.ttsFilter = BookshelfTTSFilter.values()[sp.getInt("bratatro-tts-filter", 0)];
        // This key has no bratatro- prefix. saveBratatroSetting writes the same name, so rename both
        // together.
        setting.mooBizSourceFilter = BookshelfMooBizSourceFilter.values()[sp.getInt("book-moobiz-source", 0)];

        // As in the other getters, the sort key and its order offset are read separately, so a
        // save has to write both to keep them consistent.
        setting.sorting = BookshelfSorting.values()[sp.getInt("bratatro-sorting", 0)];
        setting.offset = sp.getInt("bratatro-sorting-order", 0);

        setting.progressFilterSelection[0] = sp.getBoolean("bratatro-progress-filter-all", false);
        setting.progressFilterSelection[1] = sp.getBoolean("bratatro-progress-filter-new", false);
        setting.progressFilterSelection[2] = sp.getBoolean("bratatro-progress-filter-reading", false);
        setting.progressFilterSelection[3] = sp.getBoolean("bratatro-progress-filter-finished", false);
        setting.progressFilterSelection[4] = sp.getBoolean("bratatro-progress-filter-abandoned", false);

        setting.keyword = sp.getString("bratatro-keyword-filter", "");


        setting.style = BookshelfStyle.values()[sp.getInt("bratatro-style", 0)];

        setting.displayOption = DisplayOption.values()[sp.getInt("bratatro-display-option", 0)];

        // Because the lock key is shared, locking while on any shelf shows as checked in the
        // settings of every shelf.
        setting.checked = sp.getBoolean("private-bookshelf-locked", false);

        return setting;
    }

    /**
     * Defaults to true, unlike every other flag in this class, so the finished cover status counts
     * as shown until the key is written; no method in this class writes it.
     */
    public boolean isShowCoverStatusFinished() {
        SharedPreferences sp = (SharedPreferences) this.value;
        return sp.getBoolean("show_cover_status_finished", true);
    }

    /**
     * All audiobook fields go through one SharedPreferences editor and a single apply(). apply()
     * updates the in-memory values at once and writes to disk in the background, so a
     * getAudiobookSetting call right after already sees them. ttsFilter is not stored. A null enum
     * field throws NullPointerException on .code while the chain is being built, so apply() is
     * never reached and none of the keys change.
     */
    public void saveAudiobookSetting(BookshelfSetting setting) {
        ((SharedPreferences) this.value).edit().putInt("audiobook-filter", setting.progressFilter.code)
                .putInt("audiobook-layout-filter", setting.layoutFilter.code)
                .putInt("audiobook-installment-filter", setting.installmentFilter.code)
                .putInt("audiobook-sorting", setting.sorting.code)
                .putInt("audiobook-sorting-order", setting.offset)
                .putInt("audiobook-privacy", setting.privacyFilter.code)
                .putInt("audiobook-review", setting.reviewFilter.code)
                .putInt("audiobook-duedate", setting.duedateFilter.code)
                .putInt("audiobook-archive", setting.archiveFilter.code)
                .putInt("audiobook-family", setting.familyFilter.code)
                .putInt("audiobook-moobiz-source", setting.mooBizSourceFilter.code)

                .putBoolean("audiobook-progress-filter-all", setting.progressFilterSelection[0])
                .putBoolean("audiobook-progress-filter-new", setting.progressFilterSelection[1])
                .putBoolean("audiobook-progress-filter-reading", setting.progressFilterSelection[2])
                .putBoolean("audiobook-progress-filter-finished", setting.progressFilterSelection[3])
                .putBoolean("audiobook-progress-filter-abandoned", setting.progressFilterSelection[4])

                .putString("audiobook-keyword-filter", setting.keyword)

                .putInt("audiobook-style", setting.style.code)

                .putInt("audiobook-display-option", setting.displayOption.code).apply();
    }

    /**
     * Besides the common fields, the document shelf saves five extension checkboxes from
     * extensionSelection, in the order epub, pdf, txt, docx, url. This class has no getter for the
     * document keys.
     */
    public void saveDocumentSetting(BookshelfSetting setting) {
        ((SharedPreferences) this.value).edit().putInt("document-filter", setting.progressFilter.code)
                .putInt("document-layout-filter", setting.layoutFilter.code)
                .putInt("document-sorting", setting.sorting.code)
                .putInt("document-sorting-order", setting.offset)

                .putBoolean("document-progress-filter-all", setting.progressFilterSelection[0])
                .putBoolean("document-progress-filter-new", setting.progressFilterSelection[1])
                .putBoolean("document-progress-filter-reading", setting.progressFilterSelection[2])
                .putBoolean("document-progress-filter-finished", setting.progressFilterSelection[3])
                .putBoolean("document-progress-filter-abandoned", setting.progressFilterSelection[4])

                .putBoolean("document-extension-filter-epub", setting.extensionSelection[0])
                .putBoolean("document-extension-filter-pdf", setting.extensionSelection[1])
                .putBoolean("document-extension-filter-txt", setting.extensionSelection[2])
                .putBoolean("document-extension-filter-docx", setting.extensionSelection[3])
                .putBoolean("document-extension-filter-url", setting.extensionSelection[4])

                .putString("document-keyword-filter", setting.keyword)

                .putInt("document-style", setting.style.code)

                .putInt("document-display-option", setting.displayOption.code).apply();
    }

    /** The magazine shelf's settings, under the keys BratatroGroupsPresenter reads back. */
    public void saveMagazineSetting(BookshelfSetting setting) {
        ((SharedPreferences) this.value).edit()
                .putInt("magazine-filter-layout", setting.layoutFilter.code)
                .putInt("magazine-sorting", setting.sorting.code)
                .putInt("magazine-sorting-order", setting.offset)
                .putInt("magazine-filter-privacy", setting.privacyFilter.code)
                .putInt("magazine-filter-review", setting.reviewFilter.code)
                .putInt("magazine-archived-state", setting.archiveFilter.code)
                .putInt("magazine-filter-family", setting.familyFilter.code)
                .putInt("magazine-filter-moobiz-source",
                        setting.mooBizSourceFilter.code)
                .putBoolean("magazine-progress-filter-all",
                        setting.progressFilterSelection[0])
                .putBoolean("magazine-progress-filter-new",
                        setting.progressFilterSelection[1])
                .putBoolean("magazine-progress-filter-reading",
                        setting.progressFilterSelection[2])
                .putBoolean("magazine-progress-filter-finished",
                        setting.progressFilterSelection[3])
                .putBoolean("magazine-progress-filter-abandoned",
                        setting.progressFilterSelection[4])
                .putString("magazine-book-filter-keyword",
                        setting.keyword)
                .putInt("magazine-sorting",
                        setting.sorting.code)
                .putInt("magazine-style", setting.style.code)
                .putInt("magazine-display-option", setting.displayOption.code)
                .putString("magazine-group-filter-keyword",
                        setting.tagName)
                .putInt("magazine-group-sorting", setting.groupSorting.code)
                .apply();
    }

    /**
     * Writes the same keys getMarathonSetting reads, including marathon-family-filter and
     * marathon-tts-filter. setting.sorting is written under both marathon-sorting and
     * marathon-installment-sorting, so both keys hold the same code after a save.
     */
    public void saveMarathonSetting(BookshelfSetting setting) {
        ((SharedPreferences) this.value).edit().putInt("marathon-filter", setting.progressFilter.code)
                .putInt("marathon-layout-filter", setting.layoutFilter.code)
                .putInt("marathon-installment-filter", setting.installmentFilter.code)
                .putInt("marathon-sorting", setting.sorting.code)
                .putInt("marathon-sorting-order", setting.offset)
                .putInt("marathon-privacy", setting.privacyFilter.code)
                .putInt("marathon-review", setting.reviewFilter.code)
                .putInt("marathon-archive", setting.archiveFilter.code)
                .putInt("marathon-family-filter", setting.familyFilter.code)

                .putBoolean("marathon-progress-filter-all", setting.progressFilterSelection[0])
                .putBoolean("marathon-progress-filter-new", setting.progressFilterSelection[1])
                .putBoolean("marathon-progress-filter-reading", setting.progressFilterSelection[2])
                .putBoolean("marathon-progress-filter-finished", setting.progressFilterSelection[3])
                .putBoolean("marathon-progress-filter-abandoned", setting.progressFilterSelection[4])

                .putString("marathon-keyword-filter", setting.keyword)

                .putInt("marathon-tts-filter", setting.ttsFilter.code)

                .putInt("marathon-installment-sorting", setting.sorting.code)

                .putInt("marathon-style", setting.style.code)

                .putInt("marathon-display-option", setting.displayOption.code).apply();
    }

    /**
     * Unlike the audiobook save, this also persists ttsFilter. Every enum is written by its code,
     * matching the index read in getBratatroSetting.
     */
    public void saveBratatroSetting(BookshelfSetting setting) {
        ((SharedPreferences) this.value).edit().putInt("bratatro-filter", setting.progressFilter.code)
                .putInt("bratatro-layout-filter", setting.layoutFilter.code)
                .putInt("bratatro-installment-filter", setting.installmentFilter.code)
                .putInt("bratatro-sorting", setting.sorting.code)
                .putInt("bratatro-sorting-order", setting.offset)
                .putInt("bratatro-privacy", setting.privacyFilter.code)
                .putInt("bratatro-review", setting.reviewFilter.code)
                .putInt("bratatro-duedate", setting.duedateFilter.code)
                .putInt("bratatro-archive", setting.archiveFilter.code)
                .putInt("bratatro-family", setting.familyFilter.code)
                .putInt("book-moobiz-source", setting.mooBizSourceFilter.code)

                .putBoolean("bratatro-progress-filter-all", setting.progressFilterSelection[0])
                .putBoolean("bratatro-progress-filter-new", setting.progressFilterSelection[1])
                .putBoolean("bratatro-progress-filter-reading", setting.progressFilterSelection[2])
                .putBoolean("bratatro-progress-filter-finished", setting.progressFilterSelection[3])
                .putBoolean("bratatro-progress-filter-abandoned", setting.progressFilterSelection[4])

                .putString("bratatro-keyword-filter", setting.keyword)

                .putInt("bratatro-style", setting.style.code)

                .putInt("bratatro-display-option", setting.displayOption.code)
                .putInt("bratatro-tts-filter", setting.ttsFilter.code).apply();
    }

    /**
     * Writes the shared flag that every shelf getter copies into setting.checked and that
     * isPrivateBookshelfLocked returns.
     */
    public void setPrivateBookshelfLocked(boolean locked) {
        FragmentTransactions.putBoolean((SharedPreferences) this.value, "private-bookshelf-locked", locked);
    }

    /**
     * The password is kept under its own key; no method in this class reads it back.
     */
    public void setPrivateBookshelfPassword(String password) {
        FragmentTransactions.putString((SharedPreferences) this.value, "private-bookshelf-password", password);
    }

    /**
     * Stores the caller's store type as an int under show-dropdown-hint.
     */
    public void setShowDropdownHint(int storeType) {
        FragmentTransactions.putInt((SharedPreferences) this.value, "show-dropdown-hint", storeType);
    }

    /**
     * The same store built over a BaseHolder name chosen by the caller instead of "bookshelf".
     */
    public BookshelfSettingStore(Context context, String name) {
        super(context, name);
    }
}
