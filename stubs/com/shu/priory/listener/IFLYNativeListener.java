/*
 * Stand-in for the iFly ad SDK (com.shu.priory): what a native ad request reports.
 */
package com.shu.priory.listener;

import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;

public interface IFLYNativeListener {
    void onAdFailed(AdError error);

    void onAdLoaded(NativeDataRef nativeDataRef);

    void onConfirm();

    void onCancel();
}
