package com.lg0351.wen.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * 微信支付的时候，必须放置在wxapi包下，起名字必须是WXPayEntryActivity
 * */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
