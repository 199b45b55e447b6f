/*
 * Carries an SDK error's message, numeric code, HTTP status and cause, and turns them into one
 * display string.
 */
package com.dratalix.union.channel;

import android.text.TextUtils;

import com.dratalix.union.settings.AppConfig;

public class SdkError {

    private String message;
    private Integer errorCode;
    private Throwable cause;
    private Integer httpCode;

    public SdkError() {

    }

    public SdkError(Integer errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public SdkError(Integer httpCode, Integer errorCode, String message) {
        this.httpCode = httpCode;
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Priority order: a non-empty message wins, then the code's text from
     * AppConfig.getErrorMessage, then the cause's message, else "未知错误". Code -4 with an HTTP
     * status gets that status appended, for example 500 gives "...(httpCode:500)". A null or empty
     * message falls through to the code.
     */
    public String describe() {
        String res = "未知错误";
        if (!TextUtils.isEmpty(message)) {
            res = message;
        } else if (errorCode != null) {
            if (errorCode == -4 && httpCode != null) {
                res = AppConfig.getErrorMessage(errorCode) + "(httpCode:" + httpCode + ")";
            } else {
                res = AppConfig.getErrorMessage(errorCode);
            }
        } else if (cause != null) {
            res = cause.getMessage();
        }
        return res;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
