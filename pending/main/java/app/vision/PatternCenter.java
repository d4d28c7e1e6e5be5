package app.vision;

import q4.g_2;

/**
 * A point paired with the module size estimated where it was found.
 */
public final class PatternCenter extends g_2
{
  public final float estimatedModuleSize;

  public PatternCenter(float x, float y, float estimatedModuleSize)
  {
    super(x, y);
    this.estimatedModuleSize = estimatedModuleSize;
  }
}
