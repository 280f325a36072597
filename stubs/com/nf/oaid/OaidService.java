/*
 * Stand-in for the device's OAID service (com.nf.oaid): it answers with the device's
 * Settings.Secure ANDROID_ID, or "" when the device has none.
 */
package com.nf.oaid;

import android.app.Application;
import android.provider.Settings;

public class OaidService {

    public interface OaidCallBack {
        void OnOaid(String oaid);
    }

    private static OaidService instance;

    public static OaidService getInstance() {
        if (instance == null) {
            instance = new OaidService();
        }
        return instance;
    }

    public void getOAID(Application application, OaidCallBack callBack) {
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        callBack.OnOaid(id == null ? "" : id);
    }
}
