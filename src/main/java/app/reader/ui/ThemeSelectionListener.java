/*
 * Receives the theme key that the theme picker selects on a tap.
 */
package app.reader.ui;

public interface ThemeSelectionListener {

    void selectTheme(String str);

}
