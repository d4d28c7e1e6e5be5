/*
 * Holds an immutable integer width and height and derives scaled copies that keep this aspect
 * ratio against a target size. Equality and hashing use both sides; ordering uses only the area.
 */
package app.scan;

public final class Size implements Comparable {
    public final int width;
    public final int height;

    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Ratios are compared by cross-multiplying, and the result always covers other. For example,
     * 4x3 against 16x9 gives 36 <= 48, so the result is 16x12.
     */
    public final Size scaleToFit(final Size other) {
        if (this.width * other.height <= other.width * this.height) {
            return new Size(other.width, other.width * this.height / this.width);
        } else {
            return new Size(this.width * other.height / this.height, other.height);
        }
    }

    /**
     * Opposite test, so the result fits inside other, with truncation: 16x9 against 4x3 gives 48
     * >= 36, so the result is 4x2.
     */
    public final Size scaleToFill(final Size other) {
        if (this.width * other.height >= other.width * this.height) {
            return new Size(other.width, other.width * this.height / this.width);
        } else {
            return new Size(this.width * other.height / this.height, other.height);
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (o != null) {
                if (Size.class == o.getClass()) {
                    final Size other = (Size) o;
                    if (this.width != other.width || this.height != other.height) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equals 31 * width + height; for example, 4x3 hashes to 127.
        return this.height + this.width * 31;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }

    /**
     * 依像素總數（寬 × 高）比較大小。
     */
    @Override
    public final int compareTo(final Object to) {
        // Sizes with equal area compare as 0 even when unequal, such as 4x3 and 2x6.
        final Size other = (Size) to;
        final int height = this.height * this.width;
        final int height2 = other.height * other.width;
        if (height2 < height) {
            return 1;
        }
        if (height2 > height) {
            return -1;
        }
        return 0;
    }
}
