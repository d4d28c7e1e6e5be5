/*
 * Callback for a tap on a child row, by group and child position.
 */
package app.reader.notes;

public interface ChildClickCallback {
    public void onChildClick(int groupPosition, int childPosition);
}
