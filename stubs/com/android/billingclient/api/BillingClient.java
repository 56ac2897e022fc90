// Stand-in for Play Billing (com.android.billingclient), which cannot be had here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A store that sells nothing and where nothing was bought: it connects, finds no product details
 * and no purchases, and a billing flow ends with USER_CANCELED. Only a test's own calls of the
 * *ForTest methods put products and purchases in it. Answers come at once, on the calling thread.
 * Its own builder: newBuilder(context).setListener(listener).enablePendingPurchases().build().
 */
public final class BillingClient {
    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Product id to formatted price. */
    private static final Map<String, String> products = new HashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();

    /** For tests only: the store offers productId at formattedPrice. */
    public static void recordProductForTest(String productId, String formattedPrice) {
        products.put(productId, formattedPrice);
    }

    /**
     * For tests only, and the only way a purchase comes into being: the user has paid for
     * productId. The next billing flow for it delivers this purchase, and purchase queries list it.
     */
    public static void recordPurchaseForTest(String productId, String purchaseToken) {
        purchases.add(new Purchase(productId, purchaseToken, false));
    }

    public static void clearForTest() {
        products.clear();
        purchases.clear();
    }

    private PurchasesUpdatedListener listener;

    /**
     * The context is ignored here; Play Billing uses it to connect to the Play Store.
     */
    public static BillingClient newBuilder(Context context) { return new BillingClient(); }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() { return this; }

    /**
     * No checks here; Play Billing's build throws without a listener or without
     * enablePendingPurchases.
     */
    public BillingClient build() { return this; }

    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK, ""); }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(ok());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (products.containsKey(product.productId)) {
                found.add(new ProductDetails(product.productId, products.get(product.productId)));
            }
        }
        responseListener.onProductDetailsResponse(ok(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // The params are ignored here, so every recorded purchase is listed; Play Billing lists
        // only purchases of the requested product type.
        responseListener.onQueryPurchasesResponse(ok(), new ArrayList<>(purchases));
    }

    /**
     * Returns nothing, unlike Play Billing, which returns a BillingResult; here the outcome
     * reaches the caller only through the listener.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        for (Purchase purchase : purchases) {
            if (purchase.productId.equals(productId)) {
                listener.onPurchasesUpdated(ok(), Collections.singletonList(purchase));
                return;
            }
        }
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "No purchase was made."), null);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                purchases.set(i, new Purchase(purchases.get(i).productId, params.purchaseToken, true));
            }
        }
        responseListener.onAcknowledgePurchaseResponse(ok());
    }
}
