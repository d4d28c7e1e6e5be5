/*
 * A zxing result point carrying an estimated module size that is fixed at construction.
 */
package app.vision;

import com.google.zxing.ResultPoint;

public final class PatternCenter extends ResultPoint
{
  public final float estimatedModuleSize;

  public PatternCenter(float x, float y, float estimatedModuleSize)
  {
    super(x, y);
    this.estimatedModuleSize = estimatedModuleSize;
  }
}
