/*
 * Receives bookshelf changes: applied settings, grid mode toggles, filter text and per-position
 * selection toggles.
 */
package app.library.popup;

import com.bratatro.mooreader.library.bookshelf.setting.BookshelfSetting;

public interface ShelfSettingsCallback {
    void applySetting(BookshelfSetting setting, boolean isApplied);

    void setGridMode(int value, boolean isChecked);

    void onFilterChanged(String text);

    void setItemSelected(int position, boolean isChecked);
}
