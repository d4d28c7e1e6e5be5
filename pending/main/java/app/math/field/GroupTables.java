package app.math.field;

import com.google.android.gms.internal.measurement.z1_2;

// Arithmetic tables for the prime field of order 929, built from the generator 3.
public final class GroupTables {
   public static final GroupTables INSTANCE = new GroupTables();
   public final int[] logs;
   public final z1_2 oneElement;
   public final int[] powers;
   public final z1_2 zeroElement;

   public GroupTables() {
      powers = new int[929];
      logs = new int[929];
      int res = 1;

      for(int i = 0; i < 929; ++i) {
         powers[i] = res;
         res = (3 * res) % 929;
      }

      // Stops before 928: powers[928] wraps back to 1, and logging it would overwrite logs[1] = 0.
      for(int i = 0; i < 929 - 1; ++i) {
         logs[powers[i]] = i;
      }

      zeroElement = new z1_2(this, new int[]{0});
      oneElement = new z1_2(this, new int[]{1});
   }

   public final int add(int x, int y) {
      int res = (x + y) % 929;
      return res;
   }

   // The inverse of 3^k is 3^(928 - k).
   public final int inverse(int element) {
      if (element == 0) {
         throw new ArithmeticException();
      } else {
         // For element 1 the log is 0 and the exponent is 928, which is why powers holds 929
         // entries.
         int exponent = 929 - 1 - logs[element];
         return powers[exponent];
      }
   }

   // Multiplies by adding the discrete logarithms of both factors.
   public final int multiply(int x, int y) {
      // Zero has no logarithm, so it is handled first.
      if (x != 0 && y != 0) {
         int exponent = (logs[x] + logs[y]) % (929 - 1);
         return powers[exponent];
      } else {
         return 0;
      }
   }
}
