/*
 * Note editor callbacks: dismiss2 closes the editor, and submit receives the note text and a
 * colour name.
 */
package app.reader.ui;

public interface DialogListener {
    void dismiss2();
    void submit(String noteText, String colorStr);
}
