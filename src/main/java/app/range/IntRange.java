/*
 * A closed int range with step 1 that adds bounds checks and value equality, under which every
 * empty range equals any other.
 */
package app.range;

public final class IntRange extends IntProgression {

    static {
        new IntRange(1, 0);
    }

    public final boolean contains(int value) {
        // Checks the bounds only, since step 1 reaches every int between them.
        return this.first <= value && value <= this.last;
    }

    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
                IntRange r = (IntRange)other;
                if (this.first != r.first) {
                    return false;
                }

                if (this.last != r.last) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Empty ranges all hash to -1 to agree with equals; otherwise 1..3 gives 31 * 1 + 3 = 34.
        return this.isEmpty() ? -1 : 31 * this.first + this.last;
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }
}
