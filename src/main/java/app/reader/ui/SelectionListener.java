/*
 * Receives the index chosen in a list picker such as ItemPickerSheet.
 */
package app.reader.ui;

public interface SelectionListener {
    void onSelected(int i);
}
