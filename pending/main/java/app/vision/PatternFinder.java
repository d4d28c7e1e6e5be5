package app.vision;

import java.util.ArrayList;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

public final class PatternFinder
{
  public final ResultPointCallback callback;
  public final BitMatrix image;
  public final float moduleSize;
  public final ArrayList possibleCenters;
  public final int searchHeight;
  public final int searchWidth;
  public final int startX;
  public final int startY;
  public final int[] stateCount;

  public PatternFinder(BitMatrix image, int startX, int startY, int searchWidth, int searchHeight, float moduleSize, ResultPointCallback callback)
  {
    this.image = image;
    this.possibleCenters = new ArrayList<>(5);
    this.startX = startX;
    this.startY = startY;
    this.searchWidth = searchWidth;
    this.searchHeight = searchHeight;
    this.moduleSize = moduleSize;
    this.stateCount = new int[3];
    this.callback = callback;
  }

   /**
    * Each count must lie strictly within half a module of moduleSize. With moduleSize 4, only
    * counts 3 to 5 pass.
    */
   public final boolean isWithinTolerance(int[] counts) {
      float moduleSize = this.moduleSize;
      float maxVariance = moduleSize / 2.0F;

      for (int index = 0; index < 3; ++index) {
         if (Math.abs(moduleSize - counts[index]) >= maxVariance) {
            return false;
         }
      }

      return true;
   }

   /**
    * Returns a center only when it confirms a stored one. A first sighting is stored and sent to
    * callback, and the method returns null.
    */
   public final PatternCenter handlePossibleCenter(int row, int endColumn, int[] counts) {
      int stateCountTotal = counts[0] + counts[1] + counts[2];
      // The middle of the middle run: endColumn 20 with counts 4,4,4 gives 20-4-2 = 14.
      float centerX = endColumn - counts[2] - counts[1] / 2.0F;
      int column = (int) centerX;
      // Any run longer than twice the middle count stops the vertical check.
      int maxCount = counts[1] * 2;
      BitMatrix image = this.image;
      int maxRow = image.getHeight();
      // This scratch array is shared by every call, so it is cleared first and calls must not
      // overlap.
      int[] stateCount = this.stateCount;
      stateCount[0] = 0;
      stateCount[1] = 0;
      stateCount[2] = 0;

      // Cross-check vertically: walk up from the row, then down.
      int up;
      for (up = row; up >= 0 && image.get(column, up); --up) {
         if (stateCount[1] > maxCount) {
            break;
         }

         stateCount[1]++;
      }

      float centerY = Float.NaN;
      if (up >= 0 && stateCount[1] <= maxCount) {
         for (; up >= 0 && !image.get(column, up); --up) {
            if (stateCount[0] > maxCount) {
               break;
            }

            stateCount[0]++;
         }

         if (stateCount[0] <= maxCount) {
            int down;
            for (down = row + 1; down < maxRow && image.get(column, down); ++down) {
               if (stateCount[1] > maxCount) {
                  break;
               }

               stateCount[1]++;
            }

            if (down != maxRow && stateCount[1] <= maxCount) {
               for (; down < maxRow && !image.get(column, down); ++down) {
                  if (stateCount[2] > maxCount) {
                     break;
                  }

                  stateCount[2]++;
               }

               int lastCount = stateCount[2];
               // The vertical total must be within 40% of the horizontal one. With a total of 12,
               // the difference must be under 4.8.
               if (lastCount <= maxCount && Math.abs(stateCount[0] + stateCount[1] + lastCount - stateCountTotal) * 5 < stateCountTotal * 2 && this.isWithinTolerance(stateCount)) {
                  centerY = down - stateCount[2] - stateCount[1] / 2.0F;
               }
            }
         }
      }

      if (!Float.isNaN(centerY)) {
         float estimatedModuleSize = (counts[0] + counts[1] + counts[2]) / 3.0F;
         ArrayList possibleCenters = this.possibleCenters;

         for (PatternCenter center : (ArrayList<PatternCenter>) possibleCenters) {
            float centerSize = center.estimatedModuleSize;
            float knownX = center.a;
            float knownY = center.b;
            // Near means within one module size on both axes, with sizes differing by at most 1 or
            // by at most the stored size.
            if (Math.abs(centerY - knownY) <= estimatedModuleSize && Math.abs(centerX - knownX) <= estimatedModuleSize) {
               float sizeDiff = Math.abs(estimatedModuleSize - centerSize);
               if (sizeDiff <= 1.0F || sizeDiff <= centerSize) {
                  // Close to a known center: return the average of both.
                  return new PatternCenter((knownX + centerX) / 2.0F, (knownY + centerY) / 2.0F, (center.estimatedModuleSize + estimatedModuleSize) / 2.0F);
               }
            }
         }

         PatternCenter point = new PatternCenter(centerX, centerY, estimatedModuleSize);
         possibleCenters.add(point);
         ResultPointCallback callback = this.callback;
         if (callback != null) {
            callback.a(point);
         }
      }

      return null;
   }
}
