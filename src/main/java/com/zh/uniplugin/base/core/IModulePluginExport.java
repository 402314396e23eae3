/*
 * Contract for the module operations callable from JS, each taking a fastjson params object and a
 * UniJSCallback for its result; destroy takes neither.
 */
package com.zh.uniplugin.base.core;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public interface IModulePluginExport {
  void toast(JSONObject params, UniJSCallback callback);
  void toastLong(JSONObject params, UniJSCallback callback);
  void exitApp(JSONObject params, UniJSCallback callback);
  void destroy();

  void showConfirmDialog(JSONObject params, UniJSCallback jsCallback);
}
