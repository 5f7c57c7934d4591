// Stand-in for the Play billing library's BillingClient (no registry serves it). There is no store
// on this machine: the connection succeeds, but the catalogue is empty, nothing is owned and every
// purchase flow is cancelled, unless a test's own call adds a product, an owned purchase or the
// purchase that the next flow returns. Consuming an owned purchase succeeds once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static Purchase nextFlowPurchase = null;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        synchronized (CATALOGUE) {
            for (String sku : params.getSkusList()) {
                if (CATALOGUE.containsKey(sku)) {
                    details.add(CATALOGUE.get(sku));
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (OWNED) {
            return new Purchase.PurchasesResult(new ArrayList<>(OWNED.values()));
        }
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase;
        synchronized (OWNED) {
            purchase = nextFlowPurchase;
            nextFlowPurchase = null;
            if (purchase != null) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned;
        synchronized (OWNED) {
            owned = OWNED.remove(params.getPurchaseToken()) != null;
        }
        responseListener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    /** For tests only: puts a product on sale at the given price. */
    public static void addTestProduct(String sku, String price) {
        synchronized (CATALOGUE) {
            CATALOGUE.put(sku, new SkuDetails(sku, price));
        }
    }

    /** For tests only: the player owns this purchase and it is not consumed yet. */
    public static void addTestOwnedPurchase(Purchase purchase) {
        synchronized (OWNED) {
            OWNED.put(purchase.getPurchaseToken(), purchase);
        }
    }

    /** For tests only: the next purchase flow is paid with this purchase instead of cancelled. */
    public static void setTestFlowPurchase(Purchase purchase) {
        synchronized (OWNED) {
            nextFlowPurchase = purchase;
        }
    }

    public static class Builder {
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
