/*
 * Stand-in for the BillingService of Google's in-app billing v2 sample (the Market's billing service is not
 * served): it answers unpaid. Billing is supported, restoring transactions finds nothing, and every purchase
 * request ends cancelled, so no purchase completes. Answers come on the main thread to the observer that
 * ResponseHandler holds.
 */
package com.solsadex.android.inappbilling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingService {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		answer(new Answer() {
			public void to(PurchaseObserver observer) {
				observer.onBillingSupported(true);
			}
		});
		return true;
	}

	public boolean restoreTransactions() {
		final RestoreTransactions request = new RestoreTransactions();
		answer(new Answer() {
			public void to(PurchaseObserver observer) {
				observer.onRestoreTransactionsResponse(request, Consts.ResponseCode.RESULT_OK);
			}
		});
		return true;
	}

	/** There is no store to pay in: the request ends as if the user cancelled it. */
	public boolean requestPurchase(String productId, String developerPayload) {
		final RequestPurchase request = new RequestPurchase();
		answer(new Answer() {
			public void to(PurchaseObserver observer) {
				observer.onRequestPurchaseResponse(request, Consts.ResponseCode.RESULT_USER_CANCELED);
			}
		});
		return true;
	}

	public void unbind() {
	}

	private void answer(final Answer answer) {
		handler.post(new Runnable() {
			public void run() {
				PurchaseObserver observer = ResponseHandler.observer();
				if (observer != null) {
					answer.to(observer);
				}
			}
		});
	}

	private interface Answer {
		void to(PurchaseObserver observer);
	}

	public class RequestPurchase {
	}

	public class RestoreTransactions {
	}
}
