/*
 * Asks the IAP connector for promotion eligibility. BaseTask runs request off the main thread with
 * the package, the ids and the mode, and parses each JSON entry of the answer into a
 * PromotionEligibilityVo before the listener is called.
 */
package com.samsung.android.sdk.iap.lib.task;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.iap.IAPConnector;
import com.samsung.android.sdk.iap.lib.vo.PromotionEligibilityVo;

import org.json.JSONException;

/**
 * Asks the store which promotion each of the comma-separated item ids is eligible for.
 */
public class GetPromotionEligibilityTask extends BaseTask<PromotionEligibilityVo> {
    public GetPromotionEligibilityTask(Context context, IAPConnector iapConnector, String itemIds, boolean showErrorDialog, int mode, String packageName, OnCompleteListener onCompleteListener) {
        super(context, iapConnector, itemIds, showErrorDialog, mode, packageName, onCompleteListener);
    }

    @Override
    protected Bundle request() throws RemoteException {
        // ids goes to the connector unsplit, as the one comma-separated item id string this task
        // was given.
        return iapConnector.getPromotionEligibility(packageName, ids, mode);
    }

    @Override
    protected PromotionEligibilityVo toVo(String json) throws JSONException {
        return new PromotionEligibilityVo(json);
    }
}
