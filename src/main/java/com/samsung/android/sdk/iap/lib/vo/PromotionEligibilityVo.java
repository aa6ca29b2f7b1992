/*
 * Parses one JSON entry of an eligibility answer into an item id and its pricing. Both keys are
 * required, so a missing one throws JSONException and BaseTask fails the whole request with -1000.
 */
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's answer for one item id: the promotion pricing it is eligible for.
 */
public class PromotionEligibilityVo {
    private final String itemId;
    private final String pricing;

    public PromotionEligibilityVo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        itemId = object.getString("itemId");
        pricing = object.getString("pricing");
    }

    public String getItemId() {
        return itemId;
    }

    public String getPricing() {
        return pricing;
    }

    @Override
    public String toString() {
        return "PromotionEligibilityVo{itemId=" + itemId + ", pricing=" + pricing + "}";
    }
}
