/*
 * Stand-in for Google Play In-app Billing v3's Purchase: an owned item (see IabHelper).
 */
package com.solsadex.android.inappbillingv3;

public class Purchase {
	private final String sku;

	/**
	 * Takes the SKU directly; the v3 Purchase parses it from purchase JSON.
	 */
	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
