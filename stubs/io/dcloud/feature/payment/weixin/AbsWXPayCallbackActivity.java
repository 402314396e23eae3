/*
 * Stand-in for the uni-app engine's WeChat pay callback activity: like the share one, it logs what
 * WeChat sent, then finishes.
 */
package io.dcloud.feature.payment.weixin;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
