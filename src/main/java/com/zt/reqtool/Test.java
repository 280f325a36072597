/*
 * Builds a POST request that pulls configuration from a server. StrategyParamsBuilder supplies one
 * "body" entry holding a JSON document with a protocol version, a device block and an app block.
 * HttpUtil sends that entry with connection and read timeouts of 15 and reports the outcome
 * through RespCallback, whose two handlers do nothing here.
 */
package com.zt.reqtool;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Test {

    // 从服务端拉取配置
    private void loadStyFromServer(Context context) {
        IReqParam params = new StrategyParamsBuilder(context);
        HttpUtil httpUtil = new HttpUtil("http://server.example/api/task", HttpUtil.RequestMethod.POST);
        httpUtil.setParams(params);
        httpUtil.setConnectionTimeout(15);
        httpUtil.setReadTimeout(15);
        httpUtil.setUserAgent("");
        httpUtil.setRespCallback(new HttpUtil.RespCallback() {
            public void onSuccess(int code, String resp) {
                // 请求拉取配置信息成功
            }

            public void onError(int code, Throwable throwable) {
                // 请求拉取配置信息失败
            }
        });
        httpUtil.executeSync(true);
    }

    // 拉取配置接口参数
    class StrategyParamsBuilder implements IReqParam {

        private Context context;

        public StrategyParamsBuilder(Context context) {

        }

        public Map<String, Object> getParams() {
            // The map holds only the "body" key with the serialized JSON. If any put throws
            // JSONException, the map is returned empty.
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject data = new JSONObject();
            try {
                // 协议版本号
                data.put("protocol_ver", 1);
                // device
                data.put("device", buildDeviceParams());
                // app info
                data.put("app", buildAppParams());

                String body = data.toString();
                map.put("body", body);
            } catch (JSONException exception) {
                LogUtil.out("构建参数错误 \n" + exception);
            }

            return map;
        }

        /**
         * Only "os" has a value, fixed to "android". The other device fields are sent as empty
         * strings.
         */
        private JSONObject buildDeviceParams() throws JSONException {
            JSONObject device = new JSONObject();

            device.put("os", "android");
            device.put("ossdk_name", "");
            device.put("ossdk_ver", "");
            device.put("type", "");
            device.put("w", "");
            device.put("h", "");

            return device;
        }

        private JSONObject buildAppParams() throws JSONException {
            JSONObject app = new JSONObject();
            app.put("key", "");
            app.put("name", "");
            app.put("version", "");


            return app;
        }
    }
}
