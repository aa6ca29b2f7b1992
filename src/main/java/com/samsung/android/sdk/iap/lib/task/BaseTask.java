/*
 * Base of the request tasks: a subclass supplies the connector call and the JSON-to-VO parser.
 * doInBackground makes the call, reads the status code, error string and result list from the
 * returned Bundle, and builds one VO per entry. onPostExecute then hands that error and list to
 * the OnCompleteListener on the main thread. A RemoteException or JSONException anywhere turns the
 * whole result into error -1000 with no entries.
 */
package com.samsung.android.sdk.iap.lib.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.iap.IAPConnector;
import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.util.LogUtil;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Calls the store's IAP service off the main thread, turns its answer into one VO per id and
 * completes through the callback on the main thread. A cancelled task does not complete.
 */
public abstract class BaseTask<T> extends AsyncTask<String, Integer, Boolean> {
    /**
     * These are the answer Bundle's keys; IAPService builds its answers with these same constants,
     * so renaming one changes both sides.
     */
    public static final String KEY_STATUS_CODE = "STATUS_CODE";
    public static final String KEY_ERROR_STRING = "ERROR_STRING";
    public static final String KEY_RESULT_LIST = "RESULT_LIST";
    private static final String TAG = BaseTask.class.getSimpleName();
    private final Context context;
    protected final IAPConnector iapConnector;
    protected final String ids;
    protected final int mode;
    protected final String packageName;
    private final boolean showErrorDialog;
    private final OnCompleteListener onCompleteListener;
    /**
     * Both are filled on the background thread and read in onPostExecute. Each task owns its own
     * ErrorVo and list, and the listener receives these same objects.
     */
    private final ErrorVo errorVo = new ErrorVo();
    private final ArrayList<T> resultList = new ArrayList<>();

    protected BaseTask(Context context, IAPConnector iapConnector, String ids, boolean showErrorDialog, int mode, String packageName, OnCompleteListener onCompleteListener) {
        this.context = context;
        this.iapConnector = iapConnector;
        this.ids = ids;
        this.showErrorDialog = showErrorDialog;
        this.mode = mode;
        this.packageName = packageName;
        this.onCompleteListener = onCompleteListener;
    }

    /** The connector call for this task. */
    protected abstract Bundle request() throws RemoteException;

    /** One VO from one JSON entry of the answer's result list. */
    protected abstract T toVo(String json) throws JSONException;

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // A missing connector is reported like a failed call.
            if (iapConnector == null) {
                throw new RemoteException("no IAP connector");
            }
            Bundle answer = request();
            // A Bundle with no status code reads as 0, which means success. A missing or null
            // error string becomes the empty string.
            errorVo.setError(answer.getInt(KEY_STATUS_CODE), answer.getString(KEY_ERROR_STRING, ""));
            // A missing list leaves resultList empty without setting an error, so success then
            // depends on the status code alone.
            ArrayList<String> results = answer.getStringArrayList(KEY_RESULT_LIST);
            if (results != null) {
                for (String json : results) {
                    resultList.add(toVo(json));
                }
            }
        } catch (RemoteException | JSONException e) {
            LogUtil.e(TAG, e.toString());
            // This drops the entries parsed before the failure. For example, with two entries
            // where the second lacks a required key, the first VO is discarded and the listener
            // gets an empty list with -1000.
            resultList.clear();
            errorVo.setError(-1000, context.getString(R.string.mids_sapps_pop_unknown_error_occurred));
        }
        // This is set on both paths; BaseService.onEndProcess shows a dialog only when the flag is
        // set and the code is nonzero.
        errorVo.setShowDialog(showErrorDialog);
        return errorVo.getErrorCode() == 0;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The listener's parameter is typed Object, so the receiver must cast the list back to its
        // VO type.
        onCompleteListener.onCompleted(errorVo, resultList);
    }

    public interface OnCompleteListener {
        void onCompleted(ErrorVo errorVo, Object result);
    }
}
