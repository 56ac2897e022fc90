/*
 * Drives Google Play Billing for a single one-time product: it looks up the price, launches the
 * purchase, and restores or acknowledges it. Each public request first checks for internet and
 * then goes through executeBillingRequest. That method runs the request at once when the client is
 * connected, or connects first and runs it only after a successful setup. Product details are
 * cached after the first lookup and reused for purchases. Outcomes reach the caller as text
 * through BillingRequestCallback, while purchase updates from the billing flow go to the listener
 * given to the constructor.
 */
package com.torlera.garvavan.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.torlera.garvavan.GarvaVanApp;
import com.torlera.garvavan.FastUtils;
import com.torlera.garvavan.preference.PreferencesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager {
    public static final String TAG = "com.torlera.garvavan.billing.BillingManager";

    public static final String ITEM_ALREADY_OWNED = "Please wait until current purchase is completed.\nYour payment has probably been declined. Please allow some time and try again.";
    public static final String PURCHASE_TOKEN_UPDATED = "purchaseTokenUpdated";
    public static final String PURCHASE_CANCELLED_MESSAGE = "Purchase cancelled.";
    private final String NO_INTERNET_ERROR_MESSAGE = "No Internet connection available.";
    private final String RESTORE_PURCHASE_SUCCESS_MESSAGE = "Purchase successfully restored.";
    private final String RESTORE_PURCHASE_ERROR_MESSAGE = "We could not find any purchase to restore.\nIf you bought the app from another device, please allow some time so Google Play can sync your purchases on this device and try again later.";
    private final String PURCHASE_SUCCESS_MESSAGE = "Purchase successfully completed.";
    private final String PURCHASE_PENDING_MESSAGE = "Validating purchase. Please wait a bit until purchase is completed.";
    private final String EMPTY_ITEM_DETAILS = "We could not retrieve Pro Features details to proceed with the purchase.\nPlease wait and try again later.";
    /**
     * Product id that is queried, matched in details results and looked for in each purchase's
     * product list.
     */
    private final String PRO_FEATURES = "com.torlera.garvavan.billing.pro_features";

    /**
     * True between a successful setup and a disconnect; it decides whether a request must connect
     * first.
     */
    private boolean billingClientConnect;
    private BillingClient billingClient;
    /**
     * Cached by either details lookup so that purchaseProFeatures can launch without querying
     * again; it stays null until then.
     */
    private ProductDetails proProductDetails;

    public BillingManager(final PurchasesUpdatedListener listener) {
        final GarvaVanApp app = GarvaVanApp.getInstance();
        // enablePendingPurchases lets the client return purchases still awaiting payment, which
        // handlePurchases reports as pending. The listener receives the results of launched
        // purchase flows.
        this.billingClient = BillingClient.newBuilder(app)
                .enablePendingPurchases()
                .setListener(listener)
                .build();
    }

    public void checkPurchases(final BillingRequestCallback billingRequestCallback) {
        if (FastUtils.isInternetAvailable()) {
            executeBillingRequest(new Runnable() {
                @Override
                public void run() {
                    final QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();

                    billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // An empty or null list reports the restore error first.
                            // handlePurchases then finds nothing to match and clears the stored
                            // token, so the callback gets only this failure.
                            if (billingRequestCallback != null && (list == null || list.isEmpty())) {
                                billingRequestCallback.onFailure(RESTORE_PURCHASE_ERROR_MESSAGE);
                            }

                            handlePurchases(list, billingRequestCallback);
                        }
                    });
                }
            });
        } else if (billingRequestCallback != null) {
            billingRequestCallback.onFailure(NO_INTERNET_ERROR_MESSAGE);
        }
    }

    /**
     * Handles a list the caller already holds, such as one delivered to the constructor's
     * listener. It uses the same rules as a restore but without the empty-list failure.
     */
    public void processPurchases(final List<Purchase> purchasesList, final BillingRequestCallback billingRequestCallback) {
        handlePurchases(purchasesList, billingRequestCallback);
    }

    public void retrieveProFeaturesPrice(final BillingRequestCallback billingRequestCallback) {
        if (FastUtils.isInternetAvailable()) {
            executeBillingRequest(new Runnable() {
                @Override
                public void run() {
                    billingClient.queryProductDetailsAsync(getProductDetailsParams(), new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                            // Only an OK response with at least one entry is searched. The
                            // matching entry is cached and its formatted one-time price is sent as
                            // success, or missing details are reported if it has no one-time
                            // offer. If no entry has the product id, no callback is made.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                                for (final ProductDetails details : list) {
                                    if (PRO_FEATURES.equals(details.getProductId())) {
                                        proProductDetails = details;
                                        final ProductDetails.OneTimePurchaseOfferDetails purchaseOfferDetails = details.getOneTimePurchaseOfferDetails();

                                        if (purchaseOfferDetails != null && billingRequestCallback != null) {
                                            billingRequestCallback.onSuccess(purchaseOfferDetails.getFormattedPrice());
                                        } else if (billingRequestCallback != null) {
                                            billingRequestCallback.onFailure(EMPTY_ITEM_DETAILS);
                                        }

                                        break;
                                    }
                                }
                            } else if (list != null && list.isEmpty()) {
                                if (billingRequestCallback != null) {
                                    billingRequestCallback.onFailure(EMPTY_ITEM_DETAILS);
                                }
                            } else if (billingRequestCallback != null) {
                                billingRequestCallback.onFailure(billingResult.getDebugMessage());
                            }
                        }
                    });
                }
            });
        } else if (billingRequestCallback != null) {
            billingRequestCallback.onFailure(NO_INTERNET_ERROR_MESSAGE);
        }
    }

    /**
     * A successful purchase is not reported through the callback here. After launchBillingFlow the
     * result arrives at the constructor's listener, so the callback only sees lookup failures.
     */
    public void purchaseProFeatures(final Activity activity, final BillingRequestCallback billingRequestCallback) {
        if (FastUtils.isInternetAvailable()) {
            executeBillingRequest(new Runnable() {
                @Override
                public void run() {
                    // Reuses details cached by an earlier lookup, skipping a second query.
                    if (proProductDetails != null) {
                        launchPurchase(activity, proProductDetails);
                    } else {
                        billingClient.queryProductDetailsAsync(getProductDetailsParams(), new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                // Uses the same response handling as retrieveProFeaturesPrice,
                                // except that a match launches the flow instead of reporting a
                                // price.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                                    for (final ProductDetails details : list) {
                                        if (PRO_FEATURES.equals(details.getProductId())) {
                                            proProductDetails = details;
                                            launchPurchase(activity, details);
                                            break;
                                        }
                                    }
                                } else if (list != null && list.isEmpty()) {
                                    if (billingRequestCallback != null) {
                                        billingRequestCallback.onFailure(EMPTY_ITEM_DETAILS);
                                    }
                                } else if (billingRequestCallback != null) {
                                    billingRequestCallback.onFailure(billingResult.getDebugMessage());
                                }
                            }
                        });
                    }
                }
            });
        } else if (billingRequestCallback != null) {
            billingRequestCallback.onFailure(NO_INTERNET_ERROR_MESSAGE);
        }
    }

    private void handlePurchases(List<Purchase> purchasesList, final BillingRequestCallback billingRequestCallback) {
        // A null list is logged to Crashlytics and then handled as empty.
        if (purchasesList == null) {
            purchasesList = new ArrayList<>();
            FirebaseCrashlytics.getInstance().recordException(new Throwable("The list of purchases is null on handlePurchases"));
        }

        for (final Purchase purchase : purchasesList) {
            // Purchases of other products, and states other than PURCHASED or PENDING, are passed
            // over. The first matching PURCHASED or PENDING purchase decides the outcome and
            // returns.
            if (purchase.getProducts().contains(PRO_FEATURES)) {
                switch (purchase.getPurchaseState()) {
                    case Purchase.PurchaseState.PURCHASED:
                        final String purchaseToken = purchase.getPurchaseToken();
                        // The token is stored before acknowledgement, so ownership is recorded
                        // even if the acknowledge call later fails.
                        PreferencesService.INSTANCE.setPurchaseToken(purchaseToken);

                        // An unacknowledged purchase is acknowledged with its token, and success
                        // is reported only on an OK reply. An already acknowledged purchase counts
                        // as a restore.
                        if (!purchase.isAcknowledged()) {
                            final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();

                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingRequestCallback != null) {
                                        billingRequestCallback.onSuccess(PURCHASE_SUCCESS_MESSAGE);
                                    }
                                }
                            });
                        } else if (billingRequestCallback != null) {
                            billingRequestCallback.onSuccess(RESTORE_PURCHASE_SUCCESS_MESSAGE);
                        }

                        return;
                    // A pending payment is reported as a failure without touching the stored
                    // token.
                    case Purchase.PurchaseState.PENDING:
                        if (billingRequestCallback != null) {
                            billingRequestCallback.onFailure(PURCHASE_PENDING_MESSAGE);
                        }

                        return;
                    default:
                        break;
                }
            }
        }

        // Reached when no purchase matched. The stored token is cleared only when a callback was
        // supplied, so calls without one leave it as it is.
        if (billingRequestCallback != null) {
            PreferencesService.INSTANCE.setPurchaseToken(null);
        }
    }

    /**
     * Starts the Play purchase screen for exactly one product on the given activity; its result
     * goes to the constructor's listener.
     */
    private void launchPurchase(final Activity activity, final ProductDetails productDetails) {
        final BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();

        final BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * Builds a query for the single in-app product used by both details lookups.
     */
    private QueryProductDetailsParams getProductDetailsParams() {
        final QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRO_FEATURES)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        return QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build();
    }

    private void connectBillingClient(final Runnable callback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup marks the client connected and runs the waiting request. Any
                // other result leaves the flag false and the request never runs, so its callback
                // is never called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClientConnect = true;

                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect, the next request reconnects through executeBillingRequest.
                billingClientConnect = false;
            }
        });
    }

    /**
     * Requests issued while a connection is still starting each call startConnection themselves,
     * because the flag only turns true after setup finishes.
     */
    private void executeBillingRequest(final Runnable billingRequest) {
        if (billingClientConnect) {
            billingRequest.run();
        } else {
            connectBillingClient(billingRequest);
        }
    }
}
