/*
 * Shared keys and result codes for reporting plugin results back to JS.
 */
package com.zh.uniplugin.base;

public interface PluginConstant {
    String DETAIL = "detail";
    /**
     * uni请求成功
     */
    int NORMAL_CODE = 0;
    /**
     * uni请求失败
     */
    int ERROR_CODE = -1;
}
