/*
 * Callbacks through which InAppBilling reports billing support, owned items, purchases and consume
 * results to the game.
 */
package com.solsadex.android.inappbillingv3;

import java.util.List;

public interface InAppBillingListener {
    void onBillingNotSupported();
    void onReceivedOwnedItems(List<String> allPurchasedItems);
    void onPurchased(String item, List<String> allPurchasedItems);
    void onConsumed(String item);
    void onConsumedFailed(String item);
}
