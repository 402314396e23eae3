/*
 * Empty subclass; all behaviour is inherited from AbsWXCallbackActivity in the DCloud share
 * library.
 */
package com.lg0351.wen.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
