/*
 * Binds to the IAP service and then starts whichever service ServiceScheduler has made current.
 * All state is static: the last context, the connector obtained from the binder, a binding flag
 * and the connection. bindIapService reuses an existing binding or binds by explicit component,
 * and funnels success or failure into onBindIapFinished, which runs the current service or ends it
 * with an error. dispose cancels the running task, unbinds and releases every pending service.
 */
package com.samsung.android.sdk.iap.lib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.iap.IAPConnector;
import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.util.InProgressHandler;
import com.samsung.android.sdk.iap.lib.util.LogUtil;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

public class ServiceBinder {
    private static final String TAG = ServiceBinder.class.getSimpleName();
    private static Context context;
    private static IAPConnector iapConnector;
    /**
     * 0 means unbound and 1 means bound with a non-null connector; a disconnect, a failed bind and
     * dispose all reset it to 0.
     */
    private static int serviceBindingState = 0;
    private static ServiceConnection serviceConnection;

    public static void bindIapService(Context context) {
        LogUtil.i(TAG, "bindIapService");
        // Saved before the early return because onBindIapFinished and dispose use it for resource
        // strings and unbinding.
        ServiceBinder.context = context;
        if (serviceBindingState >= 1) {
            onBindIapFinished(0);
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                LogUtil.i(ServiceBinder.TAG, "IAP Service Connected...");
                // Converts the raw binder into the IAPConnector interface; a null result is
                // treated as a failed bind.
                iapConnector = IAPConnector.Stub.asInterface(binder);
                if (iapConnector != null) {
                    serviceBindingState = 1;
                    onBindIapFinished(0);
                    return;
                }
                serviceBindingState = 0;
                onBindIapFinished(2);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LogUtil.i(ServiceBinder.TAG, "IAP Service Disconnected...");
                // After a disconnect getIapConnector returns null, so the next runNextService
                // binds again.
                serviceBindingState = 0;
                iapConnector = null;
            }
        };
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sec.android.app.samsungapps", "com.samsung.android.iap.service.IAPService"));
        try {
            // A null context or a false return from bindService reports failure at once; on
            // success the outcome arrives later through onServiceConnected.
            if (context == null || !context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                serviceBindingState = 0;
                onBindIapFinished(2);
            }
        } catch (SecurityException ex) {
            LogUtil.e(TAG, "SecurityException : " + ex);
            onBindIapFinished(2);
        }
    }

    public static void dispose() {
        LogUtil.i(TAG, "dispose");
        try {
            ServiceScheduler.cancelRunningTasks();
            if (null != context && null != serviceConnection) {
                context.unbindService(serviceConnection);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "dispose: " + ex.getMessage());
        } finally {
            // Reset happens in finally, so state is cleared even when unbinding throws;
            // releaseService then gives each pending service's listener its result.
            serviceBindingState = 0;
            serviceConnection = null;
            iapConnector = null;
            ServiceScheduler.releaseService();
            InProgressHandler.setEndFlag();
        }
    }

    static final IAPConnector getIapConnector() {
        return iapConnector;
    }

    /**
     * Code 0 runs the current service; any other code ends it with an unknown-error result tagged
     * "[Lib_Bind]" and forces the error dialog on. With no current service the binding is not
     * needed, and dispose tears it down.
     */
    private static void onBindIapFinished(int resultCode) {
        LogUtil.i(TAG, "onBindIapFinished: " + resultCode);
        if (null != ServiceScheduler.getCurrentService()) {
            if (0 == resultCode) {
                ServiceScheduler.getCurrentService().runServiceProcess();
                return;
            }

            ErrorVo errorVo = new ErrorVo();
            errorVo.setError(-1000, context.getString(R.string.mids_sapps_pop_unknown_error_occurred) + "[Lib_Bind]");
            errorVo.setShowDialog(true);
            ServiceScheduler.getCurrentService().onEndProcess(errorVo);
        } else {
            LogUtil.i(TAG, "onBindIapFinished: no current service to run");
            dispose();
        }
    }
}
