/*
 * Parses one JSON entry of an acknowledge answer. purchaseId and statusCode are required, so a
 * missing one throws JSONException and BaseTask fails the whole request with -1000.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's answer for one purchase id: status code 0 when it was acknowledged.
 */
public class AcknowledgeVo {
    private final String purchaseId;
    private final int statusCode;
    private final String statusString;

    public AcknowledgeVo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        purchaseId = object.getString("purchaseId");
        statusCode = object.getInt("statusCode");
        // optString yields the empty string when the key is absent, so statusString never fails
        // parsing.
        statusString = object.optString("statusString");
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "AcknowledgeVo{purchaseId=" + purchaseId + ", statusCode=" + statusCode + ", statusString=" + statusString + "}";
    }
}
