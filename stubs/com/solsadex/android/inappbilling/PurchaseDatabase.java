/*
 * Stand-in for the PurchaseDatabase of Google's in-app billing v2 sample: the items that the user owns. It holds
 * only what a test recorded with setOwnedItems, because no purchase completes (see BillingService).
 */
package com.solsadex.android.inappbilling;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseDatabase {
	private static final List<String> ownedItems = new ArrayList<String>();

	public PurchaseDatabase(Context context) {
	}

	/** For tests only: the items that the user owns from now on. */
	public static void setOwnedItems(String... productIds) {
		synchronized (ownedItems) {
			ownedItems.clear();
			ownedItems.addAll(Arrays.asList(productIds));
		}
	}

	/** One row an owned item, its product id in the column "_id". */
	public Cursor queryAllPurchasedItems() {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
		synchronized (ownedItems) {
			for (String productId : ownedItems) {
				cursor.addRow(new Object[] {productId});
			}
		}
		return cursor;
	}

	public void close() {
	}
}
