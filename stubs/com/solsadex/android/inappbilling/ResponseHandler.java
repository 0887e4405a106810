/*
 * Stand-in for the ResponseHandler of Google's in-app billing v2 sample: holds the one registered PurchaseObserver
 * that the billing service's answers go to (see BillingService).
 */
package com.solsadex.android.inappbilling;

public class ResponseHandler {
	private static PurchaseObserver purchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		purchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		purchaseObserver = null;
	}

	static synchronized PurchaseObserver observer() {
		return purchaseObserver;
	}
}
