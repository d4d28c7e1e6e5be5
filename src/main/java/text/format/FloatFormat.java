/*
 * Single-method contract for turning a float into display text.
 */
package text.format;

public interface FloatFormat {
  public String format(float value);
}
