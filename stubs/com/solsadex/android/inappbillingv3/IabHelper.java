/*
 * Stand-in for Google Play In-app Billing v3's IabHelper (the store itself is not here): it answers unpaid.
 * Setup succeeds, the inventory owns only what a test recorded with setOwnedItems, a purchase flow ends
 * unpaid and consuming an owned item removes it from the inventory. Answers come on the main thread.
 */
package com.solsadex.android.inappbillingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final List<String> ownedItems = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed = false;

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: the items that the user owns from now on. */
	public static void setOwnedItems(String... skus) {
		synchronized (ownedItems) {
			ownedItems.clear();
			ownedItems.addAll(Arrays.asList(skus));
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		final Inventory inventory = new Inventory();
		synchronized (ownedItems) {
			for (String sku : ownedItems) {
				inventory.addPurchase(new Purchase(sku));
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void flagEndAsync() {
	}

	/** There is no store to pay in: every purchase ends unpaid, as if the user cancelled it. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		handler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkNotDisposed();
		final boolean owned;
		synchronized (ownedItems) {
			owned = ownedItems.remove(purchase.getSku());
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, owned
						? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
						: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	public void dispose() {
		disposed = true;
	}

	private void checkNotDisposed() {
		if (disposed) {
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
