/*
 * Callback for a book picked from a records list.
 */
package app.records;

import com.bratatro.mooreader.Classes.MooBookItem;

public interface RecordBookListener {
    void onBookSelected(MooBookItem book);
}
