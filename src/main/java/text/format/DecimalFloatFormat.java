/*
 * Implements FloatFormat by delegating to the public formatter field.
 */
package text.format;

import java.text.DecimalFormat;

public final class DecimalFloatFormat implements FloatFormat {
  public DecimalFormat formatter;
  public int digits;


  @Override
  public final String format(float value) {
    // The formatter must be set before calling format, or this throws NullPointerException.
    return formatter.format(value);
  }
}
