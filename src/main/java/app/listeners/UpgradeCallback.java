package app.listeners;

import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.torlera.garvavan.R;
import com.torlera.garvavan.billing.BillingRequestCallback;
import com.torlera.garvavan.view.UpgradeToPro;

import java.util.List;

/**
 * mode 1 only fills the price label and ignores errors. mode 2 shows plain message dialogs. Any
 * other mode also attaches DialogClickListener 11 to the result dialog.
 */
public final class UpgradeCallback implements PurchasesUpdatedListener, BillingRequestCallback {
    public final int mode;
    public final UpgradeToPro activity;

    public UpgradeCallback(UpgradeToPro upgradeToPro, int i) {
        this.mode = i;
        this.activity = upgradeToPro;
    }

    @Override // BillingRequestCallback
    public final void onSuccess(String str) {
        switch (this.mode) {
            case 1:
                // TextUtils.isEmpty covers both null and "", which leaves the previous label text
                // in place.
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                this.activity.upgradeToProTextView.setText(this.activity.getString(R.string.upgrade_to_pro_price, str));
                return;
            case 2:
                UpgradeToPro.showMessageDialog(this.activity, str, null);
                return;
            default:
                UpgradeToPro.showMessageDialog(this.activity, str, new DialogClickListener(11, this));
                return;
        }
    }

    @Override // BillingRequestCallback
    public final void onFailure(String str) {
        switch (this.mode) {
            case 1:
                return;
            case 2:
                UpgradeToPro.showMessageDialog(this.activity, str, null);
                return;
            default:
                UpgradeToPro.showMessageDialog(this.activity, str, null);
                return;
        }
    }

    @Override // PurchasesUpdatedListener
    public final void onPurchasesUpdated(BillingResult result, List list) {
        int code = result.getResponseCode();
        // Code 0 hands the list to processPurchases, whose result dialog closes the screen on OK.
        // Codes 1 and 7 get fixed messages, and any other code shows the debug message.
        if (code == 0) {
            this.activity.billingClient.processPurchases(list, this);
        } else if (code == 1) {
            UpgradeToPro.showMessageDialog(this.activity, "Purchase cancelled.", null);
        } else if (code != 7) {
            UpgradeToPro.showMessageDialog(this.activity, result.getDebugMessage(), null);
        } else {
            UpgradeToPro.showMessageDialog(this.activity, "Please wait until current purchase is completed.\nYour payment has probably been declined. Please allow some time and try again.", null);
        }
    }
}
