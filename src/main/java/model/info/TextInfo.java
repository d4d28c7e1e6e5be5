/*
 * Plain mutable holder for three strings and a count, with no behaviour.
 */
package model.info;

public final class TextInfo {
  public String value;
  public String label;
  public String subtitle;

  public int count;

}
