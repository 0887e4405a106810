/*
 * Stand-in for the Consts of Google's in-app billing v2 sample: the purchase states and response codes that
 * the stand-in's BillingService and its callers use.
 */
package com.solsadex.android.inappbilling;

public class Consts {
	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
