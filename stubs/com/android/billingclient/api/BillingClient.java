/* Stand-in for Google Play Billing 3.x, which the registry does not serve: only what the app calls. */
/* It holds a store's products on sale and purchases made, empty until a test's own call sets them; it takes no payment. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    private static final List<SkuDetails> onSale = new ArrayList<>();
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static Purchase nextFlowPurchase;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: empties the store. */
    public static void resetStore() {
        onSale.clear();
        purchases.clear();
        nextFlowPurchase = null;
    }

    /** For tests only: puts a product on sale. */
    public static void putOnSale(SkuDetails skuDetails) {
        onSale.add(skuDetails);
    }

    /** For tests only: records a purchase of the given type as made. */
    public static void addPurchase(String skuType, Purchase purchase) {
        purchases.computeIfAbsent(skuType, type -> new ArrayList<>()).add(purchase);
    }

    /** For tests only: the next billing flow ends paid, with this purchase, instead of cancelled. */
    public static void completeNextFlowWith(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports setup as finished with OK at once, on the caller's thread, and never reports a
        // disconnect; the Play Billing library connects asynchronously and may fail or disconnect.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> held = purchases.get(skuType);
        return new Purchase.PurchasesResult(held == null ? new ArrayList<Purchase>() : new ArrayList<>(held));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : onSale) {
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = nextFlowPurchase;
        nextFlowPurchase = null;
        // Shows no purchase screen and calls the listener before returning, unlike the Play
        // Billing library, which reports the outcome after the user acts.
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            addPurchase(params.getSkuDetails().getType(), purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Only checks that some held purchase has the token and records no acknowledgement, unlike
        // the Play Billing library.
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (List<Purchase> held : purchases.values()) {
            for (Purchase purchase : held) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    code = BillingResponseCode.OK;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
