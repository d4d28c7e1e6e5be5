/*
 * Loads every reader setting from one private SharedPreferences file into public fields when
 * constructed, with a default for each absent key, so callers read and change the fields directly.
 * Three setters (selectBrush, setLimit, applyInterval) each change one field and persist just its
 * key at once; saveSettings instead writes the whole set back in one batch. Every key is spelled
 * out in both the constructor and saveSettings, so renaming one means changing both places, or the
 * stored value is no longer found on the next load.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The reader's preferences (file "bratatro_reader"), read once when made: the new-book layout,
 * highlight and bookmark list settings, the painter's brushes, the reader's info bars, and the
 * audiobook player's skip intervals. preferences and prefs are the same store; a setting changed
 * here is kept by saveSettings.
 */
public final class ReaderSettings {
    public final SharedPreferences preferences;
    /**
     * An alias of preferences, the same instance, so edits made through either go to the same file
     * and there is no second store to keep in step.
     */
    public final SharedPreferences prefs;

    public int disableSleep;
    public int volumeKeyFunction;
    public String layout;
    public int pagination;
    public String customFont;
    public int fixedPagination;
    public int showReaderIntro;
    public int showNotification;
    public int showNavigation;
    public String highlightColor;
    public String reviewReminder;
    public boolean showHighlightTutorial;
    public boolean showBookmarkIcon;
    public String highlightFilterColor;
    public String bookmarkFilterColor;
    public int bookmarkSorting;
    public int highlightSorting;
    public int paintingSorting;
    public int audiobookPinSorting;
    public boolean showPainterTutorial;
    public boolean showPainterFunctionTutorial;
    public int markerColorIndex;
    public int markerOpacityIndex;
    public int markerStrokeIndex;
    public int pencilColorIndex;
    public int pencilOpacityIndex;
    public int pencilStrokeIndex;
    public int customColorIndex;
    public int customAlphaIndex;
    public int customOpacityIndex;
    public int customStrokeIndex;
    public int selectedBrush;
    public boolean usingPaletteColor;
    public int paletteColorIndex;
    public boolean askBatteryOptimization;
    public boolean showInfoContainer;
    public boolean showTitleContainer;
    public int columnGapLevel;
    public int verticalColumnGapLevel;
    public int justifyTextType;
    public int refreshPages;
    public int forwardSeconds;
    public int rewindSeconds;
    public int limit;
    public int bookmarkMode;
    public int lastIndex;

    public ReaderSettings(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone; the framework
        // hands back one cached instance per file name, so several ReaderSettings objects share
        // the same store.
        preferences = context.getSharedPreferences("bratatro_reader", 0);
        prefs = preferences;
        SharedPreferences p = preferences;
        // Each getter returns its default only when the key is absent; a key stored under another
        // type makes the getter throw ClassCastException, so each put type in saveSettings must
        // match the get type used here.
        disableSleep = p.getInt("disable-sleep", 0);
        volumeKeyFunction = p.getInt("volume-key-function", 1);
        layout = p.getString("new-book-custom-layout", "publisher");
        pagination = p.getInt("new-book-custom-pagination", 0);
        customFont = p.getString("new-book-custom-font", "Publisher");
        fixedPagination = p.getInt("new-book-custom-pagination-fixed", -1);
        showReaderIntro = p.getInt("show-reader-intro", 1);
        showNotification = p.getInt("show-notification", 1);
        showNavigation = p.getInt("show-navigation", 1);
        highlightColor = p.getString("highlight-color", "yellow");
        reviewReminder = p.getString("in-app-review-reminder", "0:0");
        showHighlightTutorial = p.getBoolean("show-highlight-tutorial", true);
        showBookmarkIcon = p.getBoolean("show-reader-bookmark-icon", true);
        highlightFilterColor = p.getString("highlight-list-filter-color", "all");
        bookmarkFilterColor = p.getString("bookmark-list-filter-color", "all");
        bookmarkSorting = p.getInt("bookmark-sorting", 0);
        highlightSorting = p.getInt("highlight-sorting", 0);
        paintingSorting = p.getInt("painting-sorting", 0);
        // This key alone is upper case with underscores; saveSettings writes the identical string,
        // and the two must stay in step.
        audiobookPinSorting = p.getInt("AUDIOBOOKPIN_SORTING", 0);
        showPainterTutorial = p.getBoolean("show-painter-entrance-tutorial", true);
        showPainterFunctionTutorial = p.getBoolean("show-painter-function-tutorial", true);
        markerColorIndex = p.getInt("marker-color-index", 0);
        // The alpha-index keys feed the fields named opacity, with defaults that differ per brush:
        // with nothing stored, the marker gets 2 and the pencil 4.
        markerOpacityIndex = p.getInt("marker-alpha-index", 2);
        markerStrokeIndex = p.getInt("marker-stroke-index", 3);
        pencilColorIndex = p.getInt("pencil-color-index", 0);
        pencilOpacityIndex = p.getInt("pencil-alpha-index", 4);
        pencilStrokeIndex = p.getInt("pencil-stroke-index", 1);
        customColorIndex = p.getInt("custom-color-index", -1);
        customAlphaIndex = p.getInt("custom-alpha-index", 2);
        // Starts as a copy of customAlphaIndex and is not written by saveSettings, which stores
        // customAlphaIndex instead, so a change made only to this field is not kept across loads.
        customOpacityIndex = customAlphaIndex;
        customStrokeIndex = p.getInt("custom-stroke-index", 2);
        selectedBrush = p.getInt("selected-brush", 0);
        usingPaletteColor = p.getBoolean("using-palette-color", false);
        paletteColorIndex = p.getInt("palette-color-index", -1);
        askBatteryOptimization = p.getBoolean("ask-app-battery-optimization", true);
        showInfoContainer = p.getBoolean("should-show-info-container", true);
        showTitleContainer = p.getBoolean("should-show-title-container", true);
        columnGapLevel = p.getInt("column-gap-level", 0);
        verticalColumnGapLevel = p.getInt("top-down-column-gap-level", 0);
        justifyTextType = p.getInt("justify-text-type", 0);
        // The e-reader model refreshes its e-ink screen every 6 pages by default.
        refreshPages = p.getInt("refresh-pages", "PB1041".equals(Build.MODEL) ? 6 : 0);
        forwardSeconds = p.getInt("mediaplayer-ff-interval", 30);
        rewindSeconds = p.getInt("mediaplayer-rwd-interval", 15);
        // Read from search-limit, which saveSettings leaves out; only setLimit persists a new
        // value, so assigning the field directly lasts only as long as this object.
        limit = p.getInt("search-limit", 0);
        bookmarkMode = p.getInt("bookmark-mode", 0);
        lastIndex = p.getInt("last-index", 0);
    }

    /** Makes the brush (0 pen, 1 pencil, 2 custom) the selected one and keeps it. */
    public final void selectBrush(int brush) {
        // The field is set before the write so this object reflects the choice at once; apply()
        // updates the in-memory store right away and queues the disk write without blocking the
        // caller.
        selectedBrush = brush;
        preferences.edit().putInt("selected-brush", brush).apply();
    }

    /** Sets the search limit that the developer screen edits, and keeps it. */
    public final void setLimit(int limit) {
        // The same pattern as selectBrush: the field first, then this one key through apply().
        this.limit = limit;
        preferences.edit().putInt("search-limit", limit).apply();
    }

    /** Sets how many pages pass between e-ink screen refreshes (0 never) and keeps it. */
    public final void applyInterval(int pages) {
        // 0 is stored as given; the constructor's model-based default applies only while the key
        // is absent, so after this call the stored value is used on every device.
        refreshPages = pages;
        preferences.edit().putInt("refresh-pages", pages).apply();
    }

    /** Writes every setting back under its key. */
    public final void saveSettings() {
        // Every put goes into one editor and one apply(), so the values reach the store together;
        // the batch covers every field except limit and customOpacityIndex, which are handled as
        // described above.
        preferences.edit()
                .putInt("disable-sleep", disableSleep)
                .putInt("volume-key-function", volumeKeyFunction)
                .putString("new-book-custom-layout", layout)
                .putInt("new-book-custom-pagination", pagination)
                .putString("new-book-custom-font", customFont)
                .putInt("new-book-custom-pagination-fixed", fixedPagination)
                .putInt("show-reader-intro", showReaderIntro)
                .putInt("show-notification", showNotification)
                .putInt("show-navigation", showNavigation)
                .putString("highlight-color", highlightColor)
                .putString("in-app-review-reminder", reviewReminder)
                .putBoolean("show-highlight-tutorial", showHighlightTutorial)
                .putBoolean("show-reader-bookmark-icon", showBookmarkIcon)
                .putString("highlight-list-filter-color", highlightFilterColor)
                .putString("bookmark-list-filter-color", bookmarkFilterColor)
                .putInt("bookmark-sorting", bookmarkSorting)
                .putInt("highlight-sorting", highlightSorting)
                .putInt("painting-sorting", paintingSorting)
                .putBoolean("show-painter-entrance-tutorial", showPainterTutorial)
                .putBoolean("show-painter-function-tutorial", showPainterFunctionTutorial)
                .putInt("marker-color-index", markerColorIndex)
                .putInt("marker-alpha-index", markerOpacityIndex)
                .putInt("marker-stroke-index", markerStrokeIndex)
                .putInt("pencil-color-index", pencilColorIndex)
                .putInt("pencil-alpha-index", pencilOpacityIndex)
                .putInt("pencil-stroke-index", pencilStrokeIndex)
                .putInt("custom-color-index", customColorIndex)
                .putInt("custom-alpha-index", customAlphaIndex)
                .putInt("custom-stroke-index", customStrokeIndex)
                .putInt("selected-brush", selectedBrush)
                .putBoolean("using-palette-color", usingPaletteColor)
                .putInt("palette-color-index", paletteColorIndex)
                .putBoolean("ask-app-battery-optimization", askBatteryOptimization)
                .putBoolean("should-show-info-container", showInfoContainer)
                .putBoolean("should-show-title-container", showTitleContainer)
                .putInt("column-gap-level", columnGapLevel)
                .putInt("top-down-column-gap-level", verticalColumnGapLevel)
                .putInt("justify-text-type", justifyTextType)
                .putInt("refresh-pages", refreshPages)
                .putInt("mediaplayer-ff-interval", forwardSeconds)
                .putInt("mediaplayer-rwd-interval", rewindSeconds)
                .putInt("AUDIOBOOKPIN_SORTING", audiobookPinSorting)
                .putInt("bookmark-mode", bookmarkMode)
                .putInt("last-index", lastIndex)
                .apply();
    }
}
