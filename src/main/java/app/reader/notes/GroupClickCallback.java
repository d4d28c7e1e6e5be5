/*
 * Callback for a tap on the body of a group row, by group position.
 */
package app.reader.notes;

public interface GroupClickCallback {
    public void onGroupClick(int position);
}
