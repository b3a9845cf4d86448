/*
 * Groups the string constants the player shares: error messages, names of events sent to
 * listeners, intent extra keys, a trace id and player parameter keys.
 */
package com.android.superoid.playerview.constants;

/**
 * 定义播放器用到的相关配置
 */
public interface KeysDefine {
    /**
     * msg is the key, and the other three are the message texts stored under it for a null
     * parameter, an empty vid or playAuth, and an invalid source.
     */
    interface ErrorKey{
        String msg = "msg";
        String param_null = "参数为null.";
        String invalid_vidAuth = "vid或playAuth为空";
        String invalid_source = "无效的播放源";
    }

    /**
     * 事件名称定义
     */
    interface EventNames{
        /*以下事件名称为播放器主逻辑相关事件*/
        String infoEvent = "onInfoEvent";//info消息
        String errorEvent = "onErrorEvent" ;//error消息
        String screenChangeEvent = "onScreenChangeEvent";//屏幕发生变化
        String screenModeToPort = "onScreenClickToPortEvent";//用户点击全屏模式回退
        String screenModeToLand = "onScreenClickToLandEvent";//用户点击竖屏切换至全屏
        String tipsBackClickEvent = "onTipsBackEvent";//用户点击列表/重播界面顶部返回按钮
        String playStateEvent = "onPlayStateChangedEvent";//播放器状态发生变化
        String playCompleteEvent = "onPlayCompleteEvent";//播放器播放完成
        /*以下事件名称为自定义事件名称，非播放器主逻辑相关*/
        String timeExpiredEvent = "onTimeExpiredEvent";//播放器时间过期
        String skipVipClickEvent = "vipClickEvent";//vip过期但视频可以试看，点击提示查看更多（此时的提示是：试看结束）
        String timeUpdate = "timeupdate";//播放器计时更新
    }

    /**
     * Keys for the playback state, the current time and the duration, with both times in seconds.
     */
    interface IntentKeys{
        String playState = "state";//当前播放器的播放状态
        String currentTime = "currentTime";//当前播放时间(s)
        String duration = "duration";//视频时长或剩余适应时长(s)
    }

    interface Ids{
        String traceId = "hyVideo";
    }

    /**
     * Parameter names for the video source: vid and playAuth together, or src, plus preview time
     * in seconds, height and the vip and encrypt flags.
     */
    interface ParamKey {
        String vid = "vid";//视频id
        String playAuth = "playAuth";//auth
        String previewTime = "previewTime";//预览时间(单位：s)
        String vip = "vip";//是否是收费视频
        String height = "height";//当前视频高度
        String encrypt = "encrypt";//是否加密视频
        String src = "src";//视频源
    }
}
