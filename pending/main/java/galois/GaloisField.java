package galois;

/**
 * This class contains utility methods for performing mathematical operations over
 * the Galois Field GF(size).
 *
 * <p>Elements of GF(size) are represented as an {@code int}.
 * Only the bottom n bits are used, where n = log2(size).
 *
 */
public final class GaloisField {

  /**
   * Fields are shared singletons; field256 is the only one built with generatorBase 0, all others
   * use 1.
   */
  public static final GaloisField field4096 = new GaloisField(0x1069, 4096, 1);
  public static final GaloisField field1024 = new GaloisField(0x0409, 1024, 1);
  public static final GaloisField field64 = new GaloisField(0x43, 64, 1);
  public static final GaloisField field16 = new GaloisField(0x13, 16, 1);
  public static final GaloisField field256 = new GaloisField(0x011D, 256, 0);
  public static final GaloisField field256Alt = new GaloisField(0x012D, 256, 1);
  /**
   * These two are aliases of existing instances, not separate fields, so identity comparisons
   * against the originals succeed.
   */
  public static final GaloisField field256Copy = GaloisField.field256Alt;
  public static final GaloisField field64Copy = GaloisField.field64;
  public final int primitivePoly;
  public final int size;
  public final int generatorBase;
  public final int[] expTable;
  public final int[] logTable;
  public final GaloisPoly zeroPoly;
  public final GaloisPoly onePoly;

  /**
   * Create a representation of GF(size) using the given primitive polynomial.
   *
   * @param primitivePoly irreducible polynomial whose coefficients are represented by
   *  the bits of an int, where the least-significant bit represents the constant
   *  coefficient
   * @param size the size of the field
   * @param generatorBase the generator base of the field
   */
  public GaloisField(final int primitivePoly, final int size, final int generatorBase) {
    this.primitivePoly = primitivePoly;
    this.size = size;
    this.generatorBase = generatorBase;

    this.expTable = new int[size];
    this.logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i++) {
      this.expTable[i] = x;
      // Each step multiplies by 2; when the value reaches size it is reduced by XOR with
      // primitivePoly and masked to n bits. For size 16 and 0x13, 8 doubles to 16, and 16 ^ 0x13 =
      // 3.
      x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
      if (x >= size) {
        x ^= primitivePoly;
        x &= size - 1;
      }
    }
    // Stops before size-1, because entry size-1 wraps back to 1 and would overwrite logTable[1] =
    // 0 with size-1.
    for (int i = 0; i < size - 1; i++) {
      this.logTable[this.expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    this.zeroPoly = new GaloisPoly(this, new int[] {0});
    this.onePoly = new GaloisPoly(this, new int[] {1});
  }

  /**
   * @return the monomial representing coefficient * x^degree
   */
  public final GaloisPoly buildMonomial(final int degree, final int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    // A zero coefficient yields the shared zero polynomial whatever the degree; a negative degree
    // is rejected first.
    if (coefficient == 0) {
      return this.zeroPoly;
    }
    final int[] coefficients = new int[degree + 1];
    // Index 0 holds the x^degree coefficient, so the array is highest degree first.
    coefficients[0] = coefficient;
    return new GaloisPoly(this, coefficients);
  }

  /**
   * Inverts o.
   *
   * @param o element of the field
   * @return inverse of o in the field
   * @throws ArithmeticException if o is zero
   */
  public final int inverse(final int o) {
    if (o == 0) {
      throw new ArithmeticException();
    }
    // log(1/o) = (size-1) - log(o); o = 1 reads index size-1, which holds 1 again after the wrap.
    return this.expTable[this.size - this.logTable[o] - 1];
  }

  /**
   * @param a some element of the field
   * @param b some element of the field
   * @return product of a and b
   */
  public final int multiply(final int a, final int b) {
    // Zero has no logarithm (logTable[0] is only a placeholder), so it must be handled before the
    // lookup.
    if (a == 0 || b == 0) {
      return 0;
    }
    final int logSum = this.logTable[a] + this.logTable[b];
    // Exponents add modulo size-1, the order of the multiplicative group. In GF(16), logs 10 and 9
    // give 19 % 15 = 4.
    return this.expTable[logSum % (this.size - 1)];
  }

  @Override
  public final String toString() {
    return "GF(0x" + Integer.toHexString(this.primitivePoly) + ',' + this.size + ')';
  }

}
