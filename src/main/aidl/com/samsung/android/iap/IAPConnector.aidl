package com.samsung.android.iap;

import android.os.Bundle;

/**
 * The store app's IAP service. Each call takes the caller's package name, the ids as one
 * comma-separated string and the operation mode, and answers with a Bundle: STATUS_CODE (int),
 * ERROR_STRING (String) and RESULT_LIST (one JSON object a String, one per id).
 */
interface IAPConnector {
    Bundle acknowledgePurchases(String packageName, String purchaseIds, int mode);

    Bundle getPromotionEligibility(String packageName, String itemIds, int mode);
}
