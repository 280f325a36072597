/*
 * Stand-in for the iFly ad SDK (com.shu.priory): the error that a failed ad request reports.
 */
package com.shu.priory.config;

public class AdError {
    private final int mErrorCode;
    private final String mErrorDescription;

    public AdError(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
