/*
 * Base activity that calls onPurchaseTokenUpdated whenever a local broadcast with the action
 * purchaseTokenUpdated arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy, before the superclass teardown.
 */
package app.garvavan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class PurchaseAwareActivity extends AppCompatActivity {

	public final BroadcastReceiver purchaseTokenReceiver;

	/**
	 * A single receiver instance is kept, so the object unregistered in onDestroy is the one
	 * registered in onCreate.
	 */
	public PurchaseAwareActivity() {
		purchaseTokenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onPurchaseTokenUpdated();
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(this).registerReceiver(purchaseTokenReceiver, new IntentFilter("purchaseTokenUpdated"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseTokenReceiver);

		super.onDestroy();
	}

	public abstract void onPurchaseTokenUpdated();

}
