package pair;

import element.Score;
import element.Tag2;

import java.util.Objects;

/**
 * Immutable holder of two tags and a score. Equality compares all three fields, and null fields
 * are allowed.
 */
public final class Triple {
    public final Tag2 first;
    public final Tag2 second;
    public final Score third;

    public Triple(Tag2 first, Tag2 second, Score third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Triple)) {
            return false;
        } else {
            Triple triple = (Triple)obj;
            return Objects.equals(this.first, triple.first) && Objects.equals(this.second, triple.second) && Objects.equals(this.third, triple.third);
        }
    }

    @Override
    public final int hashCode() {
        // XOR of the three field hashes. Swapping first and second gives the same hash, which
        // still agrees with equals.
        return Objects.hashCode(this.first) ^ Objects.hashCode(this.second) ^ Objects.hashCode(this.third);
    }

    @Override
    public final String toString() {
        StringBuilder builder = (new StringBuilder("[ ")).append(this.first).append(" , ").append(this.second).append(" : ");
        Score score = this.third;
        // A null score prints as "null"; otherwise only its int value is shown.
        builder.append(score == null ? "null" : (Object) Integer.valueOf(score.value));
        return builder.append(" ]").toString();
    }
}
