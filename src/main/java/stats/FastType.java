package stats;

import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.R;

public enum FastType {
    DEFAULT(R.string.Default),
    EXTENDED(R.string.extended_fasts);

    public final int labelRes;

    FastType(int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * This resolves the label through GarvaVanApp.instance on every call, so that instance must
     * be set before the enum is printed.
     */
    @Override
    public final String toString() {
        return GarvaVanApp.instance.getString(labelRes);
    }
}
