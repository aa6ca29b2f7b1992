/*
 * Acknowledges purchases through the IAP connector. BaseTask runs request on its background
 * thread, passing the package, the ids and the mode to the connector, and turns each JSON entry of
 * the answer into an AcknowledgeVo.
 */
package com.samsung.android.sdk.iap.lib.task;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.iap.IAPConnector;
import com.samsung.android.sdk.iap.lib.vo.AcknowledgeVo;

import org.json.JSONException;

/**
 * Asks the store to acknowledge the comma-separated purchase ids.
 */
public class AcknowledgePurchaseTask extends BaseTask<AcknowledgeVo> {
    public AcknowledgePurchaseTask(Context context, IAPConnector iapConnector, String purchaseIds, boolean showErrorDialog, int mode, String packageName, OnCompleteListener onCompleteListener) {
        super(context, iapConnector, purchaseIds, showErrorDialog, mode, packageName, onCompleteListener);
    }

    @Override
    protected Bundle request() throws RemoteException {
        // ids goes to the connector unsplit, as the one comma-separated string this task was
        // given.
        return iapConnector.acknowledgePurchases(packageName, ids, mode);
    }

    @Override
    protected AcknowledgeVo toVo(String json) throws JSONException {
        return new AcknowledgeVo(json);
    }
}
