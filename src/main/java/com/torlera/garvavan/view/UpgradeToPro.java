package com.torlera.garvavan.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.listeners.DialogClickListener;
import app.listeners.UpgradeCallback;
import app.task.TaskRunnable;

import com.torlera.garvavan.R;

import base.BaseActivity;

import common.AppFlags;
import common.Converters;

import billing.BillingAction;
import billing.BillingConnection;

import dialogs.DialogBuilder;

public class UpgradeToPro extends BaseActivity {

    public TextView upgradeToProTextView;
    public BillingConnection billingClient;

    /**
     * Shows a message with only an OK button. It skips empty messages and a finishing or destroyed
     * activity, since a result can arrive after the screen has closed.
     */
    public static void showMessageDialog(UpgradeToPro upgradeToPro, String message, DialogClickListener dialogClickListener) {
        if (!TextUtils.isEmpty(message) && !upgradeToPro.isFinishing() && !upgradeToPro.isDestroyed()) {
            try {
                DialogBuilder.createDialog(
                        upgradeToPro,
                        upgradeToPro.getString(R.string.upgrade_to_pro),
                        message,
                        upgradeToPro.getString(R.string.ok),
                        dialogClickListener,
                        null,
                        null
                ).show();
            } catch (WindowManager.BadTokenException badTokenException) {
                // The activity window is no longer valid; skip the dialog.
            }
        }
    }

    public void close(View view) {
        finish();
    }

    public void restoreUpgradePurchase(View view) {
        BillingConnection billingConnection = billingClient;
        UpgradeCallback upgradeCallback = new UpgradeCallback(this, 3);
        // When offline, billing is skipped and the message goes through the same callback a
        // billing result would use.
        if (Converters.isInternetAvailable()) {
            billingConnection.runWhenConnected(new BillingAction(
                    billingConnection,
                    upgradeCallback,
                    0
            ));
        } else {
            upgradeCallback.onMessage("No Internet connection available.");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_to_pro);

        upgradeToProTextView = findViewById(R.id.upgradeToProTV);

        Converters.setupWindow(this);

        // billingClient is set here, before any button handler can run, because restore and
        // upgrade use it without a null check.
        BillingConnection billingConnection = new BillingConnection(new UpgradeCallback(this, 0));
        billingClient = billingConnection;
        UpgradeCallback upgradeCallback1 = new UpgradeCallback(this, 1);
        if (Converters.isInternetAvailable()) {
            billingConnection.runWhenConnected(new BillingAction(
                    billingConnection,
                    upgradeCallback1,
                    1
            ));
        } else {
            upgradeCallback1.onMessage("No Internet connection available.");
        }

        View weightTrackingLL = findViewById(R.id.weightTrackingLL);
        boolean weightTrackingEnabled = AppFlags.weightTrackingEnabled;
        // There is no else branch, so with the flag off the row keeps the visibility the layout
        // gives it.
        if (weightTrackingEnabled) {
            weightTrackingLL.setVisibility(View.VISIBLE);
        }
    }

    public void upgradeToPro(View view) {
        BillingConnection billingConnection = billingClient;
        UpgradeCallback upgradeCallback = new UpgradeCallback(this, 2);
        // When offline, the purchase is not started and the message goes through the upgrade
        // callback.
        if (Converters.isInternetAvailable()) {
            billingConnection.runWhenConnected(new TaskRunnable(
                    billingConnection,
                    this,
                    upgradeCallback,
                    18
            ));
        } else {
            upgradeCallback.onMessage("No Internet connection available.");
        }
    }

}
