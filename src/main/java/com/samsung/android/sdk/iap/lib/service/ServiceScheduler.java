/*
 * Keeps a first-in, first-out queue of services and runs them one at a time through the static
 * currentService slot. runNextService takes the head and runs it at once when a connector exists.
 * Otherwise it asks ServiceBinder to bind, which runs the service after connecting. When the queue
 * is empty and nothing is running, the binding is disposed.
 */
package com.samsung.android.sdk.iap.lib.service;

import com.samsung.android.sdk.iap.lib.util.LogUtil;

import java.util.ArrayList;

public class ServiceScheduler {
    private static final String TAG = ServiceScheduler.class.getSimpleName();
    private static BaseService currentService = null;
    private static final ArrayList<BaseService> serviceQueue = new ArrayList<>();

    public static void addService(BaseService baseService) {
        // Only enqueues; nothing runs until runNextService is called.
        serviceQueue.add(baseService);
    }

    public static void cancelRunningTasks() {
        if (currentService != null) {
            currentService.cancelProcess();
        }
    }

    public static void clearCurrentServiceAndRunNext() {
        // Frees the slot first, since runNextService does nothing while a service is current.
        currentService = null;
        runNextService();
    }

    public static BaseService getCurrentService() {
        return currentService;
    }

    private static BaseService getNextService() {
        if (serviceQueue.isEmpty()) {
            return null;
        }
        BaseService baseService = serviceQueue.get(0);
        serviceQueue.remove(0);
        return baseService;
    }

    /**
     * Notifies the current service first, then each queued one in order, before emptying the
     * queue.
     */
    public static void releaseService() {
        if (currentService != null) {
            currentService.releaseProcess();
            currentService = null;
        }
        for (BaseService baseService : serviceQueue) {
            baseService.releaseProcess();
        }
        serviceQueue.clear();
    }

    public static void runNextService() {
        // Only one service runs at a time, so a call while one is active is ignored.
        if (currentService != null) {
            LogUtil.i(TAG, "RunNextService - currentService is in progress. skip");
            return;
        }
        BaseService nextService = getNextService();
        if (nextService != null) {
            currentService = nextService;
            if (ServiceBinder.getIapConnector() != null) {
                currentService.runServiceProcess();
                return;
            } else {
                ServiceBinder.bindIapService(currentService.context);
                return;
            }
        }
        // Reaching here means the queue was empty, so disposal unbinds the IAP service.
        LogUtil.i(TAG, "RunNextService - no more service");
        if (currentService == null) {
            ServiceBinder.dispose();
        } else {
            LogUtil.i(TAG, "currentService is in progress");
        }
    }
}
