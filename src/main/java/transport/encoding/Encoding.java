/*
 * Value type for an encoding name that must not be null; equality, hash and text form all depend
 * on the name alone.
 */
package transport.encoding;

import errors.ErrorReporter;

public final class Encoding {
  public final String name;

  public Encoding(String name) {
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof Encoding) {
      Encoding that = (Encoding) o;
      return (this.name.equals(that.name));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is 1000003 XOR the name's hash, so equal names always give equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return ErrorReporter.appendAndBuild(new StringBuilder("Encoding{name=\""), name, "\"}");
  }
}
