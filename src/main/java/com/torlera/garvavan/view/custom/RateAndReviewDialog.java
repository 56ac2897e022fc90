/*
 * Shows a dialog that asks the user to rate the app and offers three choices. Rating and declining
 * both record in the preferences that the request should not appear again. The remind-later choice
 * does only what the listener attached afterwards by the caller does.
 */
package com.torlera.garvavan.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.preference.PreferencesService;

public class RateAndReviewDialog extends Dialog {
    private TextView remindMeLaterTV;

    public RateAndReviewDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_rate_and_review);
        ((TextView) findViewById(R.id.rateItNowTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the store is opened, so the choice is recorded
                // even when no activity can show the page.
                PreferencesService.INSTANCE.dontShowAppRatingRequestAnymore();
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String appPackageName = "com.torlera.garvavan";
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                // Limiting the intent to the store app's package keeps a browser from opening the
                // link. The resolveActivity check skips startActivity when no installed activity
                // handles the intent, because startActivity would otherwise throw.
                intent.setPackage("com.android.vending");
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
        ((TextView) findViewById(R.id.noThanksTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesService.INSTANCE.dontShowAppRatingRequestAnymore();
                // Calling cancel instead of dismiss also fires any cancel listener set on the
                // dialog before it closes.
                cancel();
            }
        });
        remindMeLaterTV = findViewById(R.id.remindMeLaterTV);
        // Back presses and outside touches are ignored, so the dialog closes only through the
        // button handlers.
        setCancelable(false);
    }

    /**
     * The remind-later view does nothing on a click until this is called. After such a click the
     * dialog stays open unless the given listener closes it.
     */
    public void setRemindMeLaterClickListener(View.OnClickListener onRemindMeLaterClickListener) {
        remindMeLaterTV.setOnClickListener(onRemindMeLaterClickListener);
    }
}
