/*
 * Runs one acknowledge-purchases request as a queued service. runServiceProcess starts a task on
 * the bound IAP connector with the IDs given to setPurchaseIds. The task's callback stores the
 * returned list and error and ends the process, and releaseProcess hands both to the caller's
 * listener once. If the task cannot be created or started, a -1000 unknown-error result ends the
 * process instead.
 */
package com.samsung.android.sdk.iap.lib.service;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.listener.OnAcknowledgePurchasesListener;
import com.samsung.android.sdk.iap.lib.task.AcknowledgePurchaseTask;
import com.samsung.android.sdk.iap.lib.util.LogUtil;
import com.samsung.android.sdk.iap.lib.vo.AcknowledgeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public class AcknowledgePurchase extends BaseService {
    private static final String TAG = AcknowledgePurchase.class.getSimpleName();
    /**
     * Starts empty so the listener receives an empty list when no task result arrived.
     */
    private ArrayList<AcknowledgeVo> acknowledgeList = new ArrayList<>();
    private OnAcknowledgePurchasesListener onAcknowledgePurchasesListener;
    private String purchaseIds = "";

    public AcknowledgePurchase(Context context, boolean isShowDialog, int mode, String packageName, OnAcknowledgePurchasesListener listener) {
        super(context, isShowDialog, mode, packageName);
        onAcknowledgePurchasesListener = listener;
    }

    private boolean safeAcknowledgePurchase() {
        try {
            baseTask = new AcknowledgePurchaseTask(context, ServiceBinder
                    .getIapConnector(), purchaseIds, showErrorDialog, mode, packageName, (ErrorVo errorVo, Object result) -> {
                        LogUtil.i(TAG, "AcknowledgePurchase.onCompleted()");
                        // The callback's result is cast without a check to the list type.
                        acknowledgeList = (ArrayList<AcknowledgeVo>) result;
                        AcknowledgePurchase.this.errorVo = errorVo;
                        onEndProcess(AcknowledgePurchase.this.errorVo);
            });
            baseTask.execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void releaseProcess() {
        LogUtil.i(TAG, "AcknowledgePurchase.releaseProcess");
        try {
            if (onAcknowledgePurchasesListener != null) {
                onAcknowledgePurchasesListener.onAcknowledgePurchases(errorVo, acknowledgeList);
                // Clearing the listener makes any later releaseProcess call, such as from
                // ServiceScheduler.releaseService, deliver nothing.
                onAcknowledgePurchasesListener = null;
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @Override
    public void runServiceProcess() {
        LogUtil.i(TAG, "AcknowledgePurchase has been started!");
        // A false return means an exception occurred while creating or executing the task.
        if (!safeAcknowledgePurchase()) {
            errorVo.setError(-1000, context.getString(R.string.mids_sapps_pop_unknown_error_occurred));
            onEndProcess(errorVo);
        }
    }

    /**
     * Must be set before the scheduler runs this service; otherwise the task receives the default
     * empty string.
     */
    public void setPurchaseIds(String purchaseIds) {
        this.purchaseIds = purchaseIds;
    }
}
