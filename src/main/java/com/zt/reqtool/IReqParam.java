/*
 * Supplies request parameters; HttpUtil reads them once per executeSync.
 */
package com.zt.reqtool;

import java.util.Map;

/**
 * 请求参数
 */
public interface IReqParam {
    Map<String, Object> getParams();
}
