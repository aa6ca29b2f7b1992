/*
 * Callback that receives a promotion eligibility request's outcome as an ErrorVo plus the
 * PromotionEligibilityVo entries parsed from the store's answer.
 */
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PromotionEligibilityVo;

import java.util.ArrayList;

public interface OnGetPromotionEligibilityListener {
    void onGetPromotionEligibility(ErrorVo errorVo, ArrayList<PromotionEligibilityVo> promotionEligibilityList);
}
