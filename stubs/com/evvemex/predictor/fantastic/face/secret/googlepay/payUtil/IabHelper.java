// Stand-in for the app's Google Play in-app billing helper. There is no store behind it: setup
// succeeds, the inventory holds no purchase and every purchase flow ends as "User cancelled"
// (response -1005). Only a test can make a purchase exist, by calling registerTestPurchase(); no
// key, setting or start argument enables purchases. Results reach the listeners on the main
// thread, posted after the call returns, as with the real helper.
package com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_SUBS = "subs";
    private static final long SERVICE_BIND_MILLIS = 800;

    /** SKU -> auto-renewing, registered by tests only. */
    private static final Map<String, Boolean> testPurchases = new LinkedHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private String debugTag = "IabHelper";
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation = "";

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests: from now on the user owns this SKU, and a purchase flow for it succeeds. */
    public static synchronized void registerTestPurchase(String sku, boolean autoRenewing) {
        testPurchases.put(sku, autoRenewing);
    }

    /** For tests: forgets every purchase registered with registerTestPurchase. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    private static synchronized Boolean testPurchase(String sku) {
        return testPurchases.get(sku);
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        // Binding to the store's billing service takes a moment; the setup answers after it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        }, SERVICE_BIND_MILLIS);
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (Map.Entry<String, Boolean> entry : testPurchases.entrySet()) {
                inventory.addPurchase(new Purchase(ITEM_TYPE_SUBS, entry.getKey(), entry.getValue()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener != null) {
                    listener.onQueryInventoryFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
                }
            }
        });
    }

    /**
     * No purchase screen is shown. The flow succeeds only for a SKU a test registered; otherwise
     * it ends as cancelled by the user.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, final String itemType,
                                   List<String> oldSkus, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        final Boolean autoRenewing = testPurchase(sku);
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (listener == null) {
                    return;
                }
                if (autoRenewing != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(itemType, sku, autoRenewing));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled."), null);
                }
            }
        });
    }

    /**
     * The helper starts no purchase activity, so no activity result is ever its own: always
     * false, leaving the result to the caller.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** After this no further results are reported. */
    public void dispose() throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                    + asyncOperation + ") is in progress.");
        }
        setupDone = false;
        disposed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        if (debugLog) {
            Log.d(debugTag, "Starting async operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
