/*
 * A full-size overlay shown when a trial ends, offering replay or membership. Each button forwards
 * to the single listener if one is set, and does nothing otherwise. A tap does not hide the
 * overlay; the owner has to call hide.
 */
package com.android.superoid.playerview.view.trailer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.superoid.playerview.R;

/**
 * 试看结束时显示：重新播放 / 开通会员
 */
public class TrailersView extends FrameLayout {
    private OnTrailerViewClickListener mOnTrailerViewClickListener;

    public TrailersView(Context context) {
        super(context);
        setBackgroundResource(R.color.alivc_overlay_bg);
        LayoutInflater.from(context).inflate(R.layout.alivc_trailers_view, this, true);
        findViewById(R.id.alivc_trailer_play_again).setOnClickListener(v -> {
            if (mOnTrailerViewClickListener != null) {
                mOnTrailerViewClickListener.onTrailerPlayAgainClick();
            }
        });
        findViewById(R.id.alivc_trailer_open_vip).setOnClickListener(v -> {
            if (mOnTrailerViewClickListener != null) {
                mOnTrailerViewClickListener.onOpenVipClick();
            }
        });
        // Starts hidden. show and hide only toggle visibility, so the listener and layout stay in
        // place from one trial to the next.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnTrailerViewClickListener(OnTrailerViewClickListener listener) {
        mOnTrailerViewClickListener = listener;
    }

    public interface OnTrailerViewClickListener {
        void onTrailerPlayAgainClick();

        void onOpenVipClick();
    }
}
