/*
 * Status codes that ResultCaller writes into JS results by default, and a detail page key.
 */
package com.zh.uniplugin.tvcontrol;

public interface PluginConstant {
    /**
     * 正常状态
     */
    int NORMAL_CODE = 0;

    /**
     * 错误状态
     */
    int ERROR_CODE = -1;

    /**
     * 详情页面
     */
    String DETAIL = "detail";
}
