/*
 * Holds one parsed entry as six final fields: a long id, an EntryUnit, an EntryFilter, two doubles
 * named low and high, and an int rank, all set once by the constructor.
 */
package app.weight.data;

import model.EntryUnit;

public final class ParsedEntry {
    public final long id;
    public final EntryUnit unit;
    public final EntryFilter filter;
    public final double low;
    public final double high;
    public final int rank;

    public ParsedEntry(final long id, final EntryUnit unit, final EntryFilter filter,
                       final double low, final double high, final int rank) {
        this.id = id;
        this.unit = unit;
        this.filter = filter;
        this.low = low;
        this.high = high;
        this.rank = rank;
    }
}
