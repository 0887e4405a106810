/*
 * Base activity that wires in-app billing into a game screen. It creates the billing service, a
 * purchase observer and the purchase database, then reports billing support and owned items to
 * subclasses through two abstract hooks. Owned items come from database rows read on every start
 * and from purchases the observer reports as PURCHASED. The observer is registered with
 * ResponseHandler while the activity is started and unregistered on stop, and the service is
 * unbound on destroy.
 */
package com.solsadex.android.inappbilling;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BillingAdapter extends Activity  {

    private BillingService billingService;
    private GamePurchaseObserver gamePurchaseObserver;
    private PurchaseDatabase purchaseDatabase;

    /**
     * Collects item ids from both sources; each addition passes the whole list to
     * onOwnedItemsChange.
     */
    private ArrayList<String> ownedItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        billingService = new BillingService();
        billingService.setContext(this);

        gamePurchaseObserver = new GamePurchaseObserver();

        purchaseDatabase = new PurchaseDatabase(this);

        ResponseHandler.register(gamePurchaseObserver);

        // The subclass hook gets the service's answer directly, separately from the observer's own
        // onBillingSupported.
        onBillingSupported(billingService.checkBillingSupported());

    }

    private class GamePurchaseObserver extends PurchaseObserver {

        private static final String DB_INITIALIZED = "db_initialized";

        public GamePurchaseObserver() {
            super(BillingAdapter.this);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            // Transactions are restored only while the activity-private flag is unset. The flag is
            // set only on a RESULT_OK restore reply, so a failed restore is tried again on a later
            // supported callback.
            if (supported) {
                if (!BillingAdapter.this.getPreferences(MODE_PRIVATE).getBoolean(DB_INITIALIZED, false)) {
                    // Need to initialize db
                    billingService.restoreTransactions();
                }
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
            // Only PURCHASED states add the item; other states leave the list untouched.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                ArrayList<String> owned = new ArrayList<String>();
                owned.add(itemId);
                addOwnedItems(owned);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences.Editor edit = BillingAdapter.this.getPreferences(MODE_PRIVATE).edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            }
        }

    }

    public boolean buyItem(String item)
    {
        // The developer payload is sent as null; the result is whatever the service's request
        // returns.
        return billingService.requestPurchase(item, null);
    }

    @Override
    protected void onDestroy() {
        purchaseDatabase.close();
        billingService.unbind();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ResponseHandler.register(gamePurchaseObserver);
        initializeOwnedItems();
    }

    @Override
    protected void onStop() {
        ResponseHandler.unregister(gamePurchaseObserver);
        super.onStop();
    }

    private void initializeOwnedItems() {
        Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
        if (cursor == null) {
            // Nothing to do
            return;
        }

        final ArrayList<String> ownedItems = new ArrayList<String>();
        try {
            // Product ids come from the _id column; getColumnIndexOrThrow throws if it is absent,
            // and the finally still closes the cursor.
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                ownedItems.add(productId);
            }
        } finally {
            cursor.close();
        }

        // Stored ids are sorted case-insensitively before being appended, while purchases reported
        // later by the observer go to the end.
        Collections.sort(ownedItems, String.CASE_INSENSITIVE_ORDER);

        addOwnedItems(ownedItems);

    }

    private void addOwnedItems(ArrayList<String> boughtItems) {
        this.ownedItems.addAll(boughtItems);
        onOwnedItemsChange(ownedItems);
    }

    protected abstract void onOwnedItemsChange(ArrayList<String> ownedItems);
    protected abstract void onBillingSupported(boolean supported);

}
