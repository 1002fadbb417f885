/*
 * Manages the vip_month and vip_year subscriptions through an IabHelper. initBilling must run
 * first: it creates the helper and, once setup succeeds, queries owned purchases through
 * InventoryListener. That listener records the active SKU and VIP flags and notifies the
 * SubscriptionStateListener. subscribe launches a purchase only after that query has succeeded,
 * and before then it reports onBillingNotReady and restarts initialization. The purchase and
 * inventory callbacks return early once release has cleared the helper.
 */
package com.evvemex.predictor.fantastic.face.secret.subscription;

import android.app.Activity;
import android.text.TextUtils;

import com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil.IabHelper;
import com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil.IabResult;
import com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil.Inventory;
import com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil.Purchase;
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManager {

    private IabHelper billingHelper;
    private boolean setupDone;
    private boolean inventoryQueried = false;
    /**
     * isVip is true only when the recorded purchase is auto-renewing, while hasSubscription is
     * true when either SKU is owned at all.
     */
    private boolean isVip;
    private boolean hasSubscription;
    /**
     * Holds an empty string when no auto-renewing subscription was found, and is used as the SKU
     * to replace on a plan change.
     */
    private String currentSku;
    private Activity activity;
    private SubscriptionStateListener listener;

    /**
     * Readiness means the inventory query succeeded, not merely that setup finished.
     */
    private boolean isReady() {
        return inventoryQueried;
    }

    private void launchPurchase(final String purchaseKey, final PurchaseCallback callback) {
        List<String> oldSkus = null;
        // If currentSku is "vip_month" and purchaseKey is "vip_year", oldSkus becomes
        // ["vip_month"] and the flow replaces it; the same SKU or an empty currentSku passes null.
        if (!TextUtils.isEmpty(currentSku) && !currentSku.equals(purchaseKey)) {
            oldSkus = new ArrayList<String>();
            oldSkus.add(currentSku);
        }
        try {
            billingHelper.flagEndAsync();
            billingHelper.launchPurchaseFlow(activity, purchaseKey, "subs", oldSkus, 1001, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        if (billingHelper == null) return;

                        if (result.isFailure()) {
                            LogUtils.debug("Error purchasing: " + result + ";  code:" + result.getResponse());
                            // Only response -1005 is reported as a cancellation; every other
                            // failure goes to onFailure with the result message.
                            if (result.getResponse() == -1005) {
                                callback.onCancelled();
                            } else {
                                callback.onFailure(result.getMessage());
                            }
                            return;
                        }

                        // onSuccess runs before the fields are updated, so getCurrentSku called
                        // inside the callback still returns the previous SKU.
                        if (purchase.getSku().equals("vip_month") || purchase.getSku().equals("vip_year") ) {
                            callback.onSuccess(purchase.getSku());
                            hasSubscription = true;
                            isVip = purchase.isAutoRenewing();
                            currentSku = purchase.getSku();

                        } else {
                            // Any SKU other than the two known ones is reported as a failure even
                            // though the purchase itself completed.
                            callback.onFailure("sub  checkSku error  sku:" + purchase.getSku());
                        }

                }
            }, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            callback.onFailure("sub launchPurchaseFlow error: " +
                    e.getMessage());
            e.printStackTrace();
        }
    }

    public void release() {
        if (activity != null) {
            activity = null;
        }
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        // Cleared even if dispose throws, so late purchase and inventory results are ignored.
        billingHelper = null;
    }

    public IabHelper getBillingHelper() {
        return billingHelper;
    }

    public String getCurrentSku() {
        return currentSku;
    }

    /**
     * Each call replaces the helper and resets readiness, so subscribe reports not ready until the
     * new inventory query succeeds.
     */
    public void initBilling(final Activity activity) {
        this.activity = activity;
        inventoryQueried = false;
        billingHelper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(false, "billing");
        final IabHelper helper = billingHelper;
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtils.debug("onIabSetupFinished result:" + result.toString());
                // A failed setup leaves inventoryQueried false, so the next subscribe call starts
                // initBilling again.
                if (!result.isSuccess()) {
                   LogUtils.debug("Problem setting up In-app Billing: " + result);
                    return;
                }
                // Setup can finish after release() or after a retry replaced this helper; skip the
                // inventory query in that case.
                if (billingHelper != helper) return;
                try {
                    setupDone = true;
                    billingHelper.queryInventoryAsync(new InventoryListener());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setListener(SubscriptionStateListener listener) {
        this.listener = listener;
    }

    public void subscribe(String key, PurchaseCallback callback) {
        if (!isReady()) {
            callback.onBillingNotReady();
            // After release the activity is null, so no retry happens.
            if (activity != null)
                initBilling(activity);
            return;
        }

        launchPurchase(key, callback);
    }


    private class InventoryListener implements IabHelper.QueryInventoryFinishedListener {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                LogUtils.debug( "Failed to query inventory: " + result);
                return;
            }
            if (billingHelper == null) return;
            // The failure check runs first, so a failed query leaves readiness false and never
            // notifies the listener.
            inventoryQueried = true;

            LogUtils.debug("Query inventory was successful.");
            Purchase yearProductInfo = inventory.getPurchase("vip_year");
            Purchase monthProductInfo = inventory.getPurchase("vip_month");
            // The year plan wins when both SKUs are auto-renewing.
            if (yearProductInfo != null && yearProductInfo.isAutoRenewing()) {
                currentSku = "vip_year";
                isVip = true;
            }
            else if (monthProductInfo != null && monthProductInfo.isAutoRenewing()) {
                currentSku = "vip_month";
                isVip = true;
            }
            else {
                currentSku = "";
                isVip = false;
            }

            // For example, a vip_month purchase that is not auto-renewing gives currentSku "",
            // isVip false and hasSubscription true.
            hasSubscription = monthProductInfo != null || yearProductInfo != null;

            if (listener != null) {
                listener.onInventoryQueried(hasSubscription);
            }

        }
    }

}
