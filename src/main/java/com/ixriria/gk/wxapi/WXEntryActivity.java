/*
 * Adds nothing to its inherited callback handling and sits in the wxapi package under the
 * application ID.
 */
package com.ixriria.gk.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{

}
