/*
 * Handles the log-weight choice by always dismissing the choice dialog first. It then opens an
 * AddEditWeightDialog around a new WeightTracking when pro is unlocked, or starts the UpgradeToPro
 * screen otherwise. The pro flag is the one captured when the choice dialog was built.
 */
package app.garvavan.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.view.UpgradeToPro;

public final class UpgradeOrAddClickListener implements View.OnClickListener {
    public final AddWeightChoiceDialog dialog;
    public final boolean proUnlocked;
    public final Context context;

    public UpgradeOrAddClickListener(final AddWeightChoiceDialog dialog, final boolean proUnlocked, final Context context) {
        this.dialog = dialog;
        this.proUnlocked = proUnlocked;
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        dialog.dismiss();
        final boolean unlocked = proUnlocked;
        final Context context = this.context;
        if (unlocked) {
            new AddEditWeightDialog(context, new WeightTracking()).show();
        } else {
            final Intent intent = new Intent(context, UpgradeToPro.class);
            context.startActivity(intent);
        }
    }
}
