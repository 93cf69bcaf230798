/*
 * An immutable pair of ints with value equality, so it can serve as a hash key.
 */
package unnamed;

public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        return this.second;
    }

    public final int getFirst() {
        return this.first;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof IntPair)) {
            return false;
        } else {
            IntPair other = (IntPair)o;
            boolean result;
            if (this.first == other.first && this.second == other.second) {
                result = true;
            } else {
                result = false;
            }

            return result;
        }
    }

    public final int hashCode() {
        // XOR hashing gives equal pairs equal hashes, but also collides swapped pairs: (1,2) and
        // (2,1) both hash to 3.
        return this.first ^ this.second;
    }

    public final String toString() {
        // Formats as first(second), so (3,4) prints "3(4)".
        StringBuilder builder = new StringBuilder();
        builder.append(this.first);
        builder.append("(");
        builder.append(this.second);
        builder.append(")");
        return builder.toString();
    }

}
