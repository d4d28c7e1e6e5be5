/*
 * A zxing result point that also records an estimated module size and a count, both fixed at
 * construction.
 */
package app.vision;

import com.google.zxing.ResultPoint;

public final class CountedPatternCenter extends ResultPoint
{
  public final int count;
  public final float estimatedModuleSize;

  public CountedPatternCenter(float x, float y, float estimatedModuleSize, int count)
  {
    super(x, y);
    this.estimatedModuleSize = estimatedModuleSize;
    this.count = count;
  }
}
