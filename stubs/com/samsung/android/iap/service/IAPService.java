package com.samsung.android.iap.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.android.iap.IAPConnector;
import com.samsung.android.sdk.iap.lib.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the store app's IAP service, a billing host that is not rebuilt here: compiled for
 * the tests and the example only. It answers unpaid: it knows no paid purchase unless a test's own
 * call to addPaidPurchase adds one, and answers each asked id from that state.
 */
public class IAPService extends Service {
    /** Failure status of an acknowledge for a purchase that is not paid. */
    public static final int STATUS_NOT_PAID = 1;
    /** Paid purchase ids and the item id each bought. */
    private static final HashMap<String, String> paidPurchases = new HashMap<>();

    public static void addPaidPurchase(String purchaseId, String itemId) {
        paidPurchases.put(purchaseId, itemId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IAPConnector.Stub() {
            @Override
            public Bundle acknowledgePurchases(String packageName, String purchaseIds, int mode) {
                ArrayList<String> results = new ArrayList<>();
                for (String purchaseId : purchaseIds.split(",")) {
                    boolean paid = paidPurchases.containsKey(purchaseId);
                    results.add(json("purchaseId", purchaseId, "statusCode", paid ? 0 : STATUS_NOT_PAID,
                            "statusString", paid ? "Acknowledged" : "No paid purchase " + purchaseId));
                }
                return answer(results);
            }

            @Override
            public Bundle getPromotionEligibility(String packageName, String itemIds, int mode) {
                ArrayList<String> results = new ArrayList<>();
                for (String itemId : itemIds.split(",")) {
                    // A free trial until the item has been bought.
                    results.add(json("itemId", itemId, "pricing", paidPurchases.containsValue(itemId) ? "None" : "FreeTrial"));
                }
                return answer(results);
            }
        };
    }

    private static Bundle answer(ArrayList<String> results) {
        Bundle bundle = new Bundle();
        bundle.putInt(BaseTask.KEY_STATUS_CODE, 0);
        bundle.putString(BaseTask.KEY_ERROR_STRING, "");
        bundle.putStringArrayList(BaseTask.KEY_RESULT_LIST, results);
        return bundle;
    }

    private static String json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
