/*
 * Runs one promotion-eligibility query as a queued service. runServiceProcess passes the item IDs
 * from setItemIDs to a task on the bound IAP connector. The task's callback stores the result list
 * and error and ends the process. releaseProcess then reports both to the caller's listener and
 * drops it so the report happens once. Failure to create or start the task ends the process with a
 * -1000 unknown-error result.
 */
package com.samsung.android.sdk.iap.lib.service;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.listener.OnGetPromotionEligibilityListener;
import com.samsung.android.sdk.iap.lib.task.GetPromotionEligibilityTask;
import com.samsung.android.sdk.iap.lib.util.LogUtil;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PromotionEligibilityVo;

import java.util.ArrayList;

public class PromotionEligibility extends BaseService {
    private static final String TAG = PromotionEligibility.class.getSimpleName();
    private OnGetPromotionEligibilityListener mOnGetPromotionEligibilityListener;
    /**
     * Starts as an empty list so the listener still gets a non-null list when the task never
     * completes.
     */
    protected ArrayList<PromotionEligibilityVo> mPromotionEligibility = new ArrayList<>();
    private String mItemIDs = "";

    public PromotionEligibility(Context context, boolean isShowDialog, int mode, String packageName, OnGetPromotionEligibilityListener listener) {
        super(context, isShowDialog, mode, packageName);
        mOnGetPromotionEligibilityListener = listener;
    }

    private boolean safeGetPromotionEligibility(String itemIDs) {
        LogUtil.i(TAG, "safeGetPromotionEligibility");
        try {
            baseTask = new GetPromotionEligibilityTask(context, ServiceBinder.getIapConnector(), itemIDs, showErrorDialog, mode, packageName, (ErrorVo errorVo, Object result) -> {
                LogUtil.i(TAG, "PromotionEligibility.onCompleted()");
                // Replaces the list with the task's result, cast unchecked to the expected type.
                PromotionEligibility.this.mPromotionEligibility = (ArrayList<PromotionEligibilityVo>) result;
                PromotionEligibility.this.errorVo = errorVo;
                onEndProcess(PromotionEligibility.this.errorVo);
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
        LogUtil.i(TAG, "PromotionEligibility.releaseProcess");
        try {
            if (mOnGetPromotionEligibilityListener != null) {
                mOnGetPromotionEligibilityListener.onGetPromotionEligibility(errorVo, mPromotionEligibility);
                // Nulling the listener turns repeated releaseProcess calls into no-ops.
                mOnGetPromotionEligibilityListener = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @Override
    public void runServiceProcess() {
        LogUtil.i(TAG, "GetPromotionEligibility has been started!");
        // Reads the IDs at run time, so setItemIDs must be called before the scheduler starts this
        // service.
        if (!safeGetPromotionEligibility(mItemIDs)) {
            errorVo.setError(-1000, context.getString(R.string.mids_sapps_pop_unknown_error_occurred));
            onEndProcess(errorVo);
        }
    }

    public void setItemIDs(String itemIDs) {
        // An unset value stays the empty string and is passed to the task as is.
        mItemIDs = itemIDs;
    }
}
