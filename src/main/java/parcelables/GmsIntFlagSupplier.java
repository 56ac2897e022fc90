/*
 * Each get call narrows the Long from n7.G.b() to an int and returns it boxed through
 * FlagSupplier.
 */
package parcelables;

import com.google.android.gms.internal.measurement.l7;
import com.google.android.gms.internal.measurement.n7;

import java.util.List;

public final class GmsIntFlagSupplier implements FlagSupplier {
    public static final GmsIntFlagSupplier INSTANCE = new GmsIntFlagSupplier();

    @Override // parcelables.FlagSupplier
    public final Object get() {
        List list = MeasurementConfig.FLAGS;
        l7.l.a();
        // The int cast keeps only the low 32 bits, so 4294967297L wraps to 1.
        return Integer.valueOf((int) ((Long) n7.G.b()).longValue());
    }
}
