/*
 * Each get call casts ua.a.b() to Boolean and returns it as an Object through FlagSupplier.
 */
package parcelables;

import com.google.android.gms.internal.measurement.sa;
import com.google.android.gms.internal.measurement.ua;

import java.util.List;

public final class BooleanFlagSupplier implements FlagSupplier {
    public static final BooleanFlagSupplier INSTANCE = new BooleanFlagSupplier();

    @Override // parcelables.FlagSupplier
    public final Object get() {
        List list = MeasurementConfig.FLAGS;
        sa.l.k.a();
        // Unboxing throws NullPointerException if the result is null.
        return ((Boolean) ua.a.b()).booleanValue();
    }
}
