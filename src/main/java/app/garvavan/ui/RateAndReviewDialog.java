/*
 * Asks the user to rate the app, wiring rate-now and no-thanks actions here and keeping the
 * remind-later view in a field.
 */
package app.garvavan.ui;

import android.app.Dialog;
import android.widget.TextView;

import com.torlera.garvavan.R;
import com.torlera.garvavan.view.MainActivity;

public final class RateAndReviewDialog extends Dialog {

	public final TextView remindLaterButton;

	public RateAndReviewDialog(MainActivity mainActivity) {
		super(mainActivity);

		setContentView(R.layout.dialog_rate_and_review);

		TextView rateItNowTV = findViewById(R.id.rateItNowTV);
		rateItNowTV.setOnClickListener(new androidx.appcompat.widget.c_2(this, 7, mainActivity));
		TextView noThanksTV = findViewById(R.id.noThanksTV);
		noThanksTV.setOnClickListener(new e.b_2(4, this));
		remindLaterButton = findViewById(R.id.remindMeLaterTV);

		// Back presses and outside touches do not close the dialog.
		setCancelable(false);
	}

}
