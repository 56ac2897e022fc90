/*
 * Upgrade screen that creates a BillingManager in onCreate, asks it for the pro price, and lets
 * the user buy or restore the pro purchase. Each billing call is preceded by an internet check;
 * when offline, the matching UpgradeCallback's onFailure gets a fixed message and billing is not
 * contacted. Each operation builds its own UpgradeCallback with a different integer from 0 to 3,
 * and the click handlers rely on the billingClient field set in onCreate. showMessageDialog shows
 * a single-button dialog only while this activity can still host one.
 */
package com.torlera.garvavan.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.DialogClickListener;
import app.listeners.UpgradeCallback;

import com.torlera.garvavan.BuildConfig;
import com.torlera.garvavan.FastDialogs;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.R;
import com.torlera.garvavan.billing.BillingManager;

public class UpgradeToPro extends AppCompatActivity {

    public TextView upgradeToProTextView;
    public BillingManager billingClient;

    public static void showMessageDialog(UpgradeToPro upgradeToPro, String message, DialogClickListener dialogClickListener) {
        // Null or empty messages show nothing, and a finishing or destroyed activity is skipped
        // because its window can no longer take a dialog.
        if (!TextUtils.isEmpty(message) && !upgradeToPro.isFinishing() && !upgradeToPro.isDestroyed()) {
            try {
                FastDialogs.getAlertDialog(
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
        BillingManager billingConnection = billingClient;
        UpgradeCallback upgradeCallback = new UpgradeCallback(this, 3);
        if (FastUtils.isInternetAvailable()) {
            billingConnection.checkPurchases(upgradeCallback);
        } else {
            upgradeCallback.onFailure("No Internet connection available.");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_to_pro);

        upgradeToProTextView = findViewById(R.id.upgradeToProTV);

        FastUtils.fixStatusBarForXiaomiDevices(this);

        // The manager is kept in billingClient for later purchase and restore taps.
        BillingManager billingConnection = new BillingManager(new UpgradeCallback(this, 0));
        billingClient = billingConnection;
        UpgradeCallback upgradeCallback1 = new UpgradeCallback(this, 1);
        if (FastUtils.isInternetAvailable()) {
            billingConnection.retrieveProFeaturesPrice(upgradeCallback1);
        } else {
            upgradeCallback1.onFailure("No Internet connection available.");
        }

        View weightTrackingLL = findViewById(R.id.weightTrackingLL);
        boolean weightTrackingEnabled = BuildConfig.WEIGHT_TRACKING;
        // Nothing here hides the row, so when the flag is off its visibility is whatever the
        // layout declares.
        if (weightTrackingEnabled) {
            weightTrackingLL.setVisibility(View.VISIBLE);
        }
    }

    public void upgradeToPro(View view) {
        BillingManager billingConnection = billingClient;
        UpgradeCallback upgradeCallback = new UpgradeCallback(this, 2);
        if (FastUtils.isInternetAvailable()) {
            billingConnection.purchaseProFeatures(this, upgradeCallback);
        } else {
            upgradeCallback.onFailure("No Internet connection available.");
        }
    }

}
