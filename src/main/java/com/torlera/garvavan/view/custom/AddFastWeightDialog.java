/*
 * Bottom-aligned menu dialog with three actions: cancel, add a fast by hand through AddEditFast,
 * or log a weight. The weight action depends on the flag passed in. With pro features on, it opens
 * AddEditWeightTrackingDialog for a new, empty WeightTracking. Otherwise the label gets a pro-only
 * note and the action opens UpgradeToPro. Each action closes this dialog before opening the next
 * screen.
 */
package com.torlera.garvavan.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.persistence.entity.WeightTracking;
import com.torlera.garvavan.view.AddEditFast;
import com.torlera.garvavan.view.UpgradeToPro;

public class AddFastWeightDialog extends Dialog {

    public AddFastWeightDialog(final Context context, final boolean areProFeaturesEnabled) {
        super(context);

        setContentView(R.layout.dialog_add_fast_weight);

        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        TextView cancelTV = findViewById(R.id.cancelTV);
        // cancel() also runs any cancel listener before dismissing, unlike the dismiss() used by
        // the other actions.
        cancelTV.setOnClickListener(v -> cancel());

        TextView addFastManuallyTV = findViewById(R.id.addFastManuallyTV);
        addFastManuallyTV.setOnClickListener(v -> {
            dismiss();
            context.startActivity(new Intent(context, AddEditFast.class));
        });

        TextView logWeightTV = findViewById(R.id.logWeightTV);
        if (areProFeaturesEnabled) {
            // An empty argument fills the placeholder in log_weight with nothing.
            logWeightTV.setText(context.getString(R.string.log_weight, ""));
        } else {
            logWeightTV.setText(context.getString(R.string.log_weight, "(" + context.getText(R.string.pro_only) + ")"));
        }
        logWeightTV.setOnClickListener(v -> {
            dismiss();
            // The flag is fixed when the dialog is built, so a purchase made while it is open does
            // not change this branch.
            if (areProFeaturesEnabled) {
                new AddEditWeightTrackingDialog(context, new WeightTracking()).show();
            } else {
                context.startActivity(new Intent(context, UpgradeToPro.class));
            }
        });

    }

}
