/*
 * A full-size overlay that shows one prompt at a time, either a playback error or a mobile-network
 * warning, each with two buttons. show records which prompt is on screen. A button tap reads that
 * record, hides the overlay, and turns the tap into a listener call that depends on the prompt.
 * The back button goes to its own listener instead. The view starts hidden.
 */
package com.android.superoid.playerview.view.tipsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.superoid.playerview.R;
import com.android.superoid.playerview.listener.OnTipsViewBackClickListener;

/**
 * 盖在视频上的提示框：播放出错（重试/退出）与移动网络（继续播放/停止播放）
 */
public class TipsView extends FrameLayout {
    /**
     * The current prompt decides what both buttons mean. TIP_NONE means hidden, and a tap then
     * reaches no listener method.
     */
    private static final int TIP_NONE = 0;
    private static final int TIP_ERROR = 1;
    private static final int TIP_NET_CHANGE = 2;

    private final TextView mMsgView;
    private final Button mPositiveBtn;
    private final Button mNegativeBtn;
    /**
     * 当前显示的提示
     */
    private int mCurrentTip = TIP_NONE;
    /**
     * 重试次数
     */
    private int mRetryCount = 0;
    private OnTipClickListener mOnTipClickListener;
    private OnTipsViewBackClickListener mOnTipsViewBackClickListener;

    public TipsView(Context context) {
        super(context);
        setBackgroundResource(R.color.alivc_overlay_bg);
        LayoutInflater.from(context).inflate(R.layout.alivc_tips_view, this, true);
        mMsgView = findViewById(R.id.alivc_tips_msg);
        mPositiveBtn = findViewById(R.id.alivc_tips_positive);
        mNegativeBtn = findViewById(R.id.alivc_tips_negative);
        findViewById(R.id.alivc_tips_back).setOnClickListener(v -> {
            if (mOnTipsViewBackClickListener != null) {
                mOnTipsViewBackClickListener.onBackClick();
            }
        });
        mPositiveBtn.setOnClickListener(v -> onTipClick(true));
        mNegativeBtn.setOnClickListener(v -> onTipClick(false));
        setVisibility(GONE);
    }

    private void onTipClick(boolean positive) {
        // Copied before hideAll, which resets the prompt to TIP_NONE. Without the copy, no branch
        // below would ever match.
        int tip = mCurrentTip;
        hideAll();
        // The overlay is hidden even when no listener is set, so a tap always dismisses it.
        if (mOnTipClickListener == null) {
            return;
        }
        if (tip == TIP_ERROR) {
            if (positive) {
                // Pre-increment, so the first retry reports 1. The count is only ever increased,
                // so it keeps growing across every error this view shows.
                mOnTipClickListener.onRetryPlay(++mRetryCount);
            } else {
                mOnTipClickListener.onExit();
            }
        } else if (tip == TIP_NET_CHANGE) {
            if (positive) {
                mOnTipClickListener.onContinuePlay();
            } else {
                mOnTipClickListener.onStopPlay();
            }
        }
    }

    /**
     * 显示错误提示：错误信息与错误码
     */
    public void showErrorTipView(int code, String msg) {
        // The message and the code are passed as format arguments in that order, so the string
        // resource decides where each one appears.
        show(TIP_ERROR, getContext().getString(R.string.alivc_tips_error, msg, code),
                R.string.alivc_tips_retry, R.string.alivc_tips_exit);
    }

    /**
     * 显示移动网络提示
     */
    public void showNetChangeTipView() {
        show(TIP_NET_CHANGE, getContext().getString(R.string.alivc_tips_mobile_net),
                R.string.alivc_tips_continue_play, R.string.alivc_tips_stop_play);
    }

    /**
     * Calling show again while visible just replaces the text and the prompt; earlier prompts are
     * not queued.
     */
    private void show(int tip, String msg, int positiveText, int negativeText) {
        mCurrentTip = tip;
        mMsgView.setText(msg);
        mPositiveBtn.setText(positiveText);
        mNegativeBtn.setText(negativeText);
        setVisibility(VISIBLE);
    }

    public void hideAll() {
        mCurrentTip = TIP_NONE;
        setVisibility(GONE);
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        mOnTipClickListener = listener;
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        mOnTipsViewBackClickListener = listener;
    }

    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        void onRefreshSts();

        void onWait();

        void onReplay();

        void onRetryPlay(int retryCount);

        void onExit();
    }
}
