package app.garvavan.ui;

import android.content.IntentFilter;
import android.os.Bundle;

import e.g0_2;

import java.util.ArrayList;

/**
 * Receives "purchaseTokenUpdated" broadcasts between onCreate and onDestroy; subclasses react in
 * onPurchaseTokenUpdated.
 */
public abstract class PurchaseAwareActivity extends e.o {

	public final g0_2 purchaseTokenReceiver;

	public PurchaseAwareActivity() {
		purchaseTokenReceiver = new g0_2(1, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		u0.b_2 broadcastManager = u0.b_2.a(this);
		g0_2 receiver = purchaseTokenReceiver;
		IntentFilter filter = new IntentFilter("purchaseTokenUpdated");
		// register the receiver and index it under each action of the filter
		synchronized (broadcastManager.b) {
			u0.a_2 record = new u0.a_2(receiver, filter);
			// b indexes records by receiver and c by action. Both maps change under the same lock
			// on b that onDestroy takes, so they stay consistent.
			ArrayList records = (ArrayList) broadcastManager.b.get(receiver);
			if (records == null) {
				records = new ArrayList<>(1);
				broadcastManager.b.put(receiver, records);
			}
			records.add(record);
			for (int i = 0; i < filter.countActions(); i++) {
				String action = filter.getAction(i);
				ArrayList actionRecords = (ArrayList) broadcastManager.c.get(action);
				if (actionRecords == null) {
					actionRecords = new ArrayList<>(1);
					broadcastManager.c.put(action, actionRecords);
				}
				actionRecords.add(record);
			}
		}
	}

	@Override
	public void onDestroy() {
		u0.b_2 broadcastManager = u0.b_2.a(this);
		g0_2 receiver = purchaseTokenReceiver;
		// unregister the receiver from every action it was indexed under
		synchronized (broadcastManager.b) {
			// Removing the receiver's entry first means a second onDestroy finds nothing and does
			// nothing.
			ArrayList records = (ArrayList) broadcastManager.b.remove(receiver);
			if (records != null) {
				for (int i = records.size() - 1; i >= 0; i--) {
					u0.a_2 record = (u0.a_2) records.get(i);
					record.d = true;
					for (int j = 0; j < record.a.countActions(); j++) {
						String action = record.a.getAction(j);
						ArrayList actionRecords = (ArrayList) broadcastManager.c.get(action);
						if (actionRecords != null) {
							// Iterating backwards keeps remove(k) from skipping the next record.
							for (int k = actionRecords.size() - 1; k >= 0; k--) {
								u0.a_2 actionRecord = (u0.a_2) actionRecords.get(k);
								if (actionRecord.b == receiver) {
									actionRecord.d = true;
									actionRecords.remove(k);
								}
							}
							// An empty action list is dropped so c keeps no keys without records.
							if (actionRecords.size() <= 0) {
								broadcastManager.c.remove(action);
							}
						}
					}
				}
			}
		}

		// Unregistering happens before super.onDestroy.
		super.onDestroy();
	}

	public abstract void onPurchaseTokenUpdated();

}
