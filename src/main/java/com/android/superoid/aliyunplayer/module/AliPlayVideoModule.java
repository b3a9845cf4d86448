/*
 * Exposes two JS-callable methods through the uni-app bridge and sends native playback events back
 * to JS. gotoNativePlayPage validates the parameters and stores the JS callback in a static field.
 * It then starts NativeVideoPlayActivity from the module's Activity context, copying the source
 * and playback fields into intent extras. finishNativePlayPage delegates to
 * NativeVideoPlayActivity to close that page. EventBroadcastReceiver takes broadcasts with its
 * action string and passes state, currentTime and duration to the stored callback. Because the
 * callback is static, every receiver shares it, and each gotoNativePlayPage call replaces it.
 */
package com.android.superoid.aliyunplayer.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.superoid.playerview.utils.FastClickUtil;
import com.android.superoid.playerview.utils.LogUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 跳转到Android原生播放页播放视频，并把播放事件透传给js层
 */
public class AliPlayVideoModule extends UniModule {
    private static final String TAG = "AliPlayVideoModule";

    // callback
    // invokeAndKeepAlive(Object data) 可多次调用
    // invoke(Object data) 只能调用一次,调用后销毁回调
    private static UniJSCallback mUniJsCallback;

    /**
     * 跳转到Android原生的播放器页播放视频
     *
     * @param param    播放的参数
     */
    @UniJSMethod
    public void gotoNativePlayPage(JSONObject param, UniJSCallback uniJsCallback) {
        boolean checkResult = checkParamValid(param, uniJsCallback);
        LogUtils.d(TAG, "param: " + param);
        // A null instance or a non-Activity context returns silently, without invoking the
        // callback.
        if (checkResult && mUniSDKInstance != null) {
            if (mUniSDKInstance.getContext() instanceof Activity) {
                // The callback is stored before the fast-click check, so a rejected rapid call
                // still replaces the callback that later events go to.
                mUniJsCallback = uniJsCallback;
                Activity activity = (Activity) mUniSDKInstance.getContext();
                if (FastClickUtil.isFastClickActivity(activity.getClass().getSimpleName())) {
                    LogUtils.w(TAG, activity.getClass().getSimpleName() + " 被快速点击了");
                    return;
                }
                Intent videoPlayIntent = new Intent(activity, NativeVideoPlayActivity.class);
                videoPlayIntent.putExtra("src", param.getString("src"));
                videoPlayIntent.putExtra("vid", param.getString("vid"));
                videoPlayIntent.putExtra("playAuth", param.getString("playAuth"));
                // getBooleanValue and getIntValue yield false and 0 for absent keys, so vip,
                // previewTime and height always carry a value. The string extras may be null.
                videoPlayIntent.putExtra("vip", param.getBooleanValue("vip"));
                videoPlayIntent.putExtra("previewTime", param.getIntValue("previewTime"));
                videoPlayIntent.putExtra("encrypt", param.getString("encrypt"));
                videoPlayIntent.putExtra("height", param.getIntValue("height"));
                activity.startActivity(videoPlayIntent);
            }
        }
    }

    /**
     * 退出整个原生播放器页
     */
    @UniJSMethod
    public void finishNativePlayPage() {
        NativeVideoPlayActivity.finishVideoPlayAct();
    }

    /**
     * Returns true only when either src is non-empty, or both vid and playAuth are non-empty. Each
     * failure sends a "msg" through invokeAndKeepAlive, which keeps the callback usable, and
     * returns false. Example: src empty, vid "v1" and playAuth empty passes the first test because
     * vid is set, then fails the second.
     */
    private boolean checkParamValid(JSONObject param, UniJSCallback uniJsCallback) {
        if (param == null) {
            LogUtils.e(TAG, "param is null.");
            if (uniJsCallback != null) {
                uniJsCallback.invokeAndKeepAlive(new JSONObject().fluentPut("msg", "参数为null."));
            }
            return false;
        }

        // 判断播放的数据源的有效性
        if (TextUtils.isEmpty(param.getString("vid")) && TextUtils.isEmpty(param.getString("playAuth"))
                && TextUtils.isEmpty(param.getString("src"))) {
            LogUtils.e(TAG, "invalid datasource.");
            if (uniJsCallback != null) {
                uniJsCallback.invokeAndKeepAlive(new JSONObject().fluentPut("msg", "无效的播放源"));
            }
            return false;
        }

        // 没有src时，vid与playAuth都不能为空
        if (TextUtils.isEmpty(param.getString("src"))) {
            if (TextUtils.isEmpty(param.getString("vid")) || TextUtils.isEmpty(param.getString("playAuth"))) {
                LogUtils.e(TAG, "vid or playAuth is invalid.");
                if (uniJsCallback != null) {
                    uniJsCallback.invokeAndKeepAlive(new JSONObject().fluentPut("msg", "vid或playAuth为空"));
                }
                return false;
            }
        }

        return true;
    }

    /**
     * 广播事件，透传事件(发送消息)
     */
    public static class EventBroadcastReceiver extends BroadcastReceiver {
        /**
         * Senders must use exactly this action string, since onReceive drops intents with any
         * other action.
         */
        public static final String action = "com.superoid.module.event";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.d(TAG, "intent is null");
                return;
            }

            if (!action.equals(intent.getAction())) {
                LogUtils.d(TAG, "action不匹配");
                return;
            }

            // The callback comes from the latest gotoNativePlayPage call; events that arrive
            // before any such call are dropped.
            if (mUniJsCallback == null) {
                LogUtils.e(TAG, "UniJSCallback is null.");
                return;
            }

            Bundle bundle = intent.getExtras();
            // Missing keys default to 0, so a partial event still reaches JS with all three
            // fields.
            int state = bundle.getInt("state", 0);
            long currentTime = bundle.getLong("currentTime", 0);
            long duration = bundle.getLong("duration", 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", state);
            jsonObject.put("currentTime", currentTime);
            jsonObject.put("duration", duration);
            // invokeAndKeepAlive leaves the callback alive, so each later broadcast can reuse it.
            mUniJsCallback.invokeAndKeepAlive(jsonObject);
        }
    }
}
