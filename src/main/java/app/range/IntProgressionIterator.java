/*
 * Walks a progression one int at a time, adding step until the current value equals finalElement,
 * which it returns once before clearing hasMore. It stops only on exact equality, so finalElement
 * must be reachable from first by step, as IntProgression's constructor arranges.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public final int step;
    public boolean hasMore;
    public final int finalElement;
    public int nextValue;

    public final int nextInt() {
        int value = this.nextValue;
        // The last value is returned without adding step, so a progression ending at
        // Integer.MAX_VALUE never overflows.
        if (value == this.finalElement) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }

            this.hasMore = false;
        } else {
            this.nextValue = value + this.step;
        }

        return value;
    }

    public IntProgressionIterator(int first, int finalElement, int step) {
        this.step = step;
        this.finalElement = finalElement;
        boolean hasNext = true;
        // An empty progression, such as 5 to 3 with step 1, starts at finalElement with hasMore
        // false, so nextInt throws NoSuchElementException at once.
        if (step > 0 ? first > finalElement : first < finalElement) {
            hasNext = false;
        }
        this.hasMore = hasNext;
        this.nextValue = !hasNext ? finalElement : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    public final Object nextBoxed() {
        return this.nextInt();
    }

    public final void throwReadOnly() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void remove() {
        this.throwReadOnly();
        throw null;
    }

    @Override
    public final Object next() {
        return nextBoxed();
    }
}
