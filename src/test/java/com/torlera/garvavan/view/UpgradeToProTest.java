/*
 * Exercises the pro purchase and restore flows against a BillingClient whose product and purchase
 * each test records through recordProductForTest and recordPurchaseForTest. Billing results arrive
 * as dialogs and screen updates posted to the main looper, so latestMessage and banner drain it
 * before reading. Pro status is read back from PreferencesService, and the tests treat a stored
 * purchase token as pro.
 */
package com.torlera.garvavan.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.torlera.garvavan.R;
import com.torlera.garvavan.AppFixture;
import com.torlera.garvavan.preference.PreferencesService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** Upgrade to pro through the billing stand-in, which stays unpaid unless a test records a purchase. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeToProTest {

    /**
     * Product id under which the tests record the price and the purchase.
     */
    private static final String PRO = "com.torlera.garvavan.billing.pro_features";

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
    }

    private static String latestMessage() {
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static int banner(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        return main.findViewById(R.id.upgradeToProBannerLL).getVisibility();
    }

    @Test
    public void withoutAPurchaseTheAppStaysUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpgradeToPro upgrade = Robolectric.buildActivity(UpgradeToPro.class).setup().get();
        assertEquals(upgrade.getString(R.string.upgrade_to_pro), upgrade.upgradeToProTextView.getText().toString());

        upgrade.findViewById(R.id.upgradeToProTV).performClick();
        // With no product recorded, the details can't be loaded, so the click shows the retrieval
        // error.
        assertTrue(latestMessage().startsWith("We could not retrieve Pro Features details"));
        // A product without a purchase lets the flow start, but it ends as cancelled and pro stays
        // off.
        BillingClient.recordProductForTest(PRO, "4,99 €");
        upgrade.findViewById(R.id.upgradeToProTV).performClick();
        assertEquals("Purchase cancelled.", latestMessage());
        assertFalse(PreferencesService.INSTANCE.areProFeaturesEnabled());
        assertEquals(View.VISIBLE, banner(main));
    }

    @Test
    public void aRecordedPurchaseUnlocksProOnTheOpenMainScreen() {
        BillingClient.recordProductForTest(PRO, "4,99 €");
        BillingClient.recordPurchaseForTest(PRO, "token-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The purchase is only recorded, not yet applied, so the already-open main screen still
        // shows the banner.
        assertEquals(View.VISIBLE, banner(main));
        UpgradeToPro upgrade = Robolectric.buildActivity(UpgradeToPro.class).setup().get();
        // The label carries the recorded price through the upgrade_to_pro_price format.
        assertEquals(upgrade.getString(R.string.upgrade_to_pro_price, "4,99 €"), upgrade.upgradeToProTextView.getText().toString());

        upgrade.findViewById(R.id.upgradeToProTV).performClick();
        assertEquals("Purchase successfully completed.", latestMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog closes the upgrade screen. The open main screen then hides
        // its banner without being recreated.
        shadowOf(getMainLooper()).idle();
        assertTrue(upgrade.isFinishing());
        assertTrue(PreferencesService.INSTANCE.areProFeaturesEnabled());
        assertEquals(View.INVISIBLE, banner(main));

        main.editTime(null);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPickerNP)).setValue(28); // 36 hours
        picker.findViewById(R.id.okTV).performClick();
        // A 36-hour goal, which RunningFastTest shows is refused without pro, is now stored.
        assertEquals(36, (int) PreferencesService.INSTANCE.getDefaultFastHours());
    }

    @Test
    public void restoreWithoutAPurchaseClearsTheToken() {
        PreferencesService.INSTANCE.setPurchaseToken("old-token");
        UpgradeToPro upgrade = Robolectric.buildActivity(UpgradeToPro.class).setup().get();

        // No purchase is recorded, so restore reports that nothing was found and the earlier token
        // no longer counts as pro.
        upgrade.restoreUpgradePurchase(null);
        assertTrue(latestMessage().startsWith("We could not find any purchase to restore."));
        assertFalse(PreferencesService.INSTANCE.areProFeaturesEnabled());
    }
}
