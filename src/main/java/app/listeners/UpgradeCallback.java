package app.listeners;

import android.text.TextUtils;

import actions.ActivityRef;

import billing.BillingCallback;

import com.torlera.garvavan.R;
import com.torlera.garvavan.view.UpgradeToPro;

import i1.g_2;
import i1.m_2;

import java.util.List;

/**
 * mode 1 only fills the price label and ignores errors. mode 2 shows plain message dialogs. Any
 * other mode also attaches a DialogAction to the result dialog.
 */
public final class UpgradeCallback implements m_2, BillingCallback {
    public final int mode;
    public final UpgradeToPro activity;

    public UpgradeCallback(UpgradeToPro upgradeToPro, int i) {
        this.mode = i;
        this.activity = upgradeToPro;
    }

    @Override // billing.BillingCallback
    public final void onResult(String str) {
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
                UpgradeToPro.showMessageDialog(this.activity, str, new DialogAction(11, this));
                return;
        }
    }

    @Override // billing.BillingCallback
    public final void onError(String str) {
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

    @Override // i1.m_2
    public final void l(g_2 result, List list) {
        int code = result.b;
        // Code 0 hands the list to billingClient.d. Codes 1 and 7 get fixed messages, and any
        // other code shows result.c.
        if (code == 0) {
            this.activity.billingClient.d(list, new ActivityRef(25, this));
        } else if (code == 1) {
            UpgradeToPro.showMessageDialog(this.activity, "Purchase cancelled.", null);
        } else if (code != 7) {
            UpgradeToPro.showMessageDialog(this.activity, result.c, null);
        } else {
            UpgradeToPro.showMessageDialog(this.activity, "Please wait until current purchase is completed.\nYour payment has probably been declined. Please allow some time and try again.", null);
        }
    }
}
