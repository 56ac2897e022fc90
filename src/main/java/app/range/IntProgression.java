/*
 * Holds an arithmetic progression of ints from first toward last by step. The constructor rejects
 * a zero or Integer.MIN_VALUE step and pulls last in to the final value actually reached from
 * first. Iteration passes the three stored values to a new IntProgressionIterator, which depends
 * on last being exactly reachable.
 */
package app.range;

import java.util.Iterator;

/**
 * Step must be non-zero. It may be negative.
 */
public abstract class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = first;
            if (step > 0) {

                // Move last down to the nearest value reachable from first by step
                if (first < last) {
                    int lastMod = last % step;
                    // Java's % keeps the dividend's sign, so a negative result is shifted into
                    // 0..step-1; for last -1 and step 3, -1 % 3 is -1 and becomes 2.
                    int lastRemainder = lastMod < 0 ? lastMod + step : lastMod;
                    int firstMod = first % step;
                    int difference = (lastRemainder - (firstMod < 0 ? firstMod + step : firstMod)) % step;
                    // For first 0, last 10 and step 3 the remainders are 0 and 1, so difference is
                    // 1 and last becomes 9, the final value of 0, 3, 6, 9.
                    last -= difference < 0 ? difference + step : difference;
                }
            } else {
                if (step >= 0) {
                    throw new IllegalArgumentException("Step is zero.");
                }

                // Move last up to the nearest value reachable from first by step
                if (first > last) {
                    // Negation can't overflow because MIN_VALUE was rejected above; for first 10,
                    // last 0 and step -3 the difference is 1 and last rises to 1.
                    int positiveStep = -step;
                    int firstMod = first % positiveStep;
                    int firstRemainder = firstMod < 0 ? firstMod + positiveStep : firstMod;
                    int lastMod = last % positiveStep;
                    int difference = (firstRemainder - (lastMod < 0 ? lastMod + positiveStep : lastMod)) % positiveStep;
                    last += difference < 0 ? difference + positiveStep : difference;
                }
            }

            this.last = last;
            this.step = step;
        }
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
