/*
 * Single-method callback that is handed an int position when invoked.
 */
package ui.listener;

public interface OnPageSelectedListener {
  void onPageSelected(int position);
}
