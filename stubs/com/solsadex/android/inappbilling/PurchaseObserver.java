/*
 * Stand-in for the PurchaseObserver of Google's in-app billing v2 sample: what an activity hears from the billing
 * service, through ResponseHandler (see BillingService).
 */
package com.solsadex.android.inappbilling;

import android.app.Activity;

public abstract class PurchaseObserver {

	/**
	 * The activity is ignored here; the sample's observer keeps it.
	 */
	public PurchaseObserver(Activity activity) {
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
