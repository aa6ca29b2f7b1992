/*
 * Callback that receives an acknowledge request's outcome as an ErrorVo plus the AcknowledgeVo
 * entries parsed from the store's answer.
 */
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.AcknowledgeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public interface OnAcknowledgePurchasesListener {
    void onAcknowledgePurchases(ErrorVo errorVo, ArrayList<AcknowledgeVo> acknowledgeList);
}
