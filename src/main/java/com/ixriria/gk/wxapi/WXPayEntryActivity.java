/*
 * Adds nothing to its inherited pay-callback handling and sits in the same wxapi package under the
 * application ID.
 */
package com.ixriria.gk.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity{

}
