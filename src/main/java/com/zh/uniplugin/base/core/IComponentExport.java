/*
 * Contract for a native view component of type V: creating and returning its host view, firing
 * named events with a map payload, and following activity pause, resume and destroy.
 */
package com.zh.uniplugin.base.core;

import android.content.Context;

import java.util.Map;

public interface IComponentExport<V> {
  V initComponentHostView(Context context);

  V getHostView();

  void fireEvent(String type, Map<String, Object> map);

  void onActivityPause();

  void onActivityResume();

  void onActivityDestroy();
}
