/*
 * Wraps the in-app billing helper so a game can learn which items are owned, buy items and consume
 * them. Every outcome goes to the InAppBillingListener given at construction. The constructor
 * starts helper setup, and a successful setup triggers an inventory query. That query fills the
 * cached inventory and owned-item list that getPurchase, consumeItem and the purchase callback
 * rely on. Purchases come back through the activity result, so the hosting activity must pass its
 * results to handleActivityResult. After release, or when billing is unsupported, the helper is
 * null and the buy and result methods do nothing.
 */
package com.solsadex.android.inappbillingv3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.util.L;

import java.util.ArrayList;
import java.util.List;

public class InAppBilling {

    private InAppBillingListener listener;

    public InAppBilling(Context context, String publicKey, final InAppBillingListener listener) {

        this.listener = listener;

        // Build.VERSION.SDK holds the API level as a string. Levels below 5 and BlackBerry devices
        // are reported as unsupported, and the constructor returns before any helper exists, so
        // mHelper stays null.
        int sdk = Integer.valueOf(Build.VERSION.SDK).intValue();
        if (sdk<5 || GeneralUtils.isBlackBerry()) {
            listener.onBillingNotSupported();
            return;
        }

        mHelper = new IabHelper(context, publicKey);

        // Create listener
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            // Runs only after setup succeeds. A failed query is reported exactly like unsupported
            // billing, so the listener cannot tell the two apart.
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    L.d(this, "got inventory error");
                    listener.onBillingNotSupported();
                } else {
                    L.d(this, "got inventory");
                    InAppBilling.this.inventory = inventory;
                    InAppBilling.this.allOwnedItems = inventory.getAllOwnedSkus();
                    listener.onReceivedOwnedItems(inventory.getAllOwnedSkus());
                }

            }
        };

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    L.d(this, "Problem setting up In-app Billing: " + result);
                    listener.onBillingNotSupported();
                    return;
                }

                // Skips the query if release nulled the helper while setup was in progress.
                if (mHelper != null) {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });

    }

    // The helper object
    private IabHelper mHelper;

    public void buyItem(Activity activity, String name) {
        buyItem(activity, name, "");
    }

    public void buyItem(Activity activity, String item, String params) {

        try {
            if (mHelper != null) {
                mHelper.flagEndAsync();
                // Request code 101 marks this purchase when the activity result is forwarded
                // through handleActivityResult. Any exception from the launch is only printed.
                mHelper.launchPurchaseFlow(activity, item, 101,
                        mPurchaseFinishedListener, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected List<String> allOwnedItems = new ArrayList<String>();

    /**
     * A failed purchase is only logged, with no listener call. On success the SKU is appended to
     * the owned list without checking for duplicates, and the purchase is added to the cached
     * inventory before onPurchased is called.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                L.d(this, "Error purchasing: " + result);
                return;
            }

            L.d(this, "purchased item " + purchase.getSku());

            allOwnedItems.add(purchase.getSku());

            inventory.addPurchase(purchase);
            listener.onPurchased(purchase.getSku(), allOwnedItems);

        }
    };

    /**
     * Disposes the helper, ignoring any error, then nulls it so buyItem and handleActivityResult
     * become no-ops.
     */
    public void release() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
            }
        }

        mHelper = null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // Returns false whenever there is no helper, either after release or when billing was
        // unsupported.
        return mHelper != null
                && mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private Inventory inventory;

    /**
     * Returns null until the inventory query has completed, or when the item is not owned.
     */
    public Purchase getPurchase(String name) {
        if (inventory == null || !inventory.hasPurchase(name)) {
            return null;
        }
        return inventory.getPurchase(name);
    }

    /**
     * Reports each request exactly once. When the consume is started, the async callback calls
     * onConsumed or onConsumedFailed and the method returns early. A missing inventory, an unowned
     * item or an IllegalStateException from the helper falls through to the synchronous
     * onConsumedFailed at the end.
     */
    public void consumeItem(final String name) {
        L.d(this, "consumeItem " + name);
        if (inventory != null) {
            L.d(this, "not null");
            if (inventory.hasPurchase(name)) {
                L.d(this, "has purchase " + name);
                try {
                    mHelper.consumeAsync(inventory.getPurchase(name),
                            new IabHelper.OnConsumeFinishedListener() {
                                public void onConsumeFinished(Purchase purchase,
                                                              IabResult result) {

                                    if (result.isSuccess()) {
                                        L.d(this, "consumed " + name);
                                        listener.onConsumed(name);
                                    } else {
                                        L.d(this, "consume error");
                                        listener.onConsumedFailed(name);
                                    }

                                }
                            });

                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    L.error(this, "excepton", e);
                }
            }
        }

        listener.onConsumedFailed(name);
    }

}
