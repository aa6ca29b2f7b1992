package com.samsung.android.sdk.iap.lib.service;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.dialog.BaseDialog;
import com.samsung.android.sdk.iap.lib.task.BaseTask;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

/**
 * A request queued on ServiceScheduler. It runs once bound, and ends in onEndProcess, which hands
 * the result to the listener through releaseProcess and lets the next service run.
 */
public abstract class BaseService {
    protected Context context;
    protected boolean showErrorDialog;
    protected int mode;
    protected String packageName;
    protected ErrorVo errorVo = new ErrorVo();
    protected BaseTask<?> baseTask = null;

    public BaseService(Context context, boolean showErrorDialog, int mode, String packageName) {
        this.context = context;
        this.showErrorDialog = showErrorDialog;
        this.mode = mode;
        this.packageName = packageName;
    }

    public abstract void releaseProcess();

    public abstract void runServiceProcess();

    public void cancelProcess() {
        if (baseTask != null) {
            baseTask.cancel(true);
        }
    }

    /**
     * The given error is what the listener gets. An error that asks for a dialog is shown first;
     * its OK ends the service.
     */
    public void onEndProcess(ErrorVo errorVo) {
        this.errorVo = errorVo;
        if (errorVo.isShowDialog() && errorVo.getErrorCode() != 0) {
            new BaseDialog(context)
                    .setDialogTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                    .setDialogMessageText(errorVo.getErrorString())
                    .setDialogMessageExtra(String.valueOf(errorVo.getErrorCode()))
                    .setDialogPositiveButton(null, this::endProcess)
                    .show();
        } else {
            endProcess();
        }
    }

    private void endProcess() {
        releaseProcess();
        ServiceScheduler.clearCurrentServiceAndRunNext();
    }
}
