/*
 * Receives built page content, possibly null, when pagination finishes.
 */
package app.pagination;

public interface SpineCallback {
  void appendContent(String content);
}
