package com.samsung.android.sdk.iap.lib.vo;

/**
 * The outcome of a service: 0 with an empty string is success. showDialog asks the service to
 * show the error in a dialog before the listener gets it.
 */
public class ErrorVo {
    private int errorCode = 0;
    private String errorString = "";
    private boolean showDialog = false;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setError(int errorCode, String errorString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
