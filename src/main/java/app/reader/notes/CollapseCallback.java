/*
 * Callback for a tap on a group row's collapse button, by group position.
 */
package app.reader.notes;

public interface CollapseCallback {
    public void onCollapse(int position);
}
