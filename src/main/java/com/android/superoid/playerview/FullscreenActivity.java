/*
 * Shows an existing player view fullscreen by moving it out of its current parent into this
 * activity's root container, not by building a new one. The view is kept in a static field, so
 * callers must call setPlayerView before startFullScreenActivity. onResume locks landscape
 * (reverse landscape if the intent extra asks for it), hides the system bars unless
 * ComponentHelper reports an odd phone, and passes this activity to the view. onPause stops the
 * view, onStop asks for portrait again, and pressing back tells the view to change to portrait.
 */
package com.android.superoid.playerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.android.superoid.playerview.utils.LogUtils;
import com.android.superoid.playerview.widget.AliyunPlayerView;

/**
 * 全屏展示播放界面。
 */
public class FullscreenActivity extends Activity{

    private static final String TAG = "FullscreenActivity";

    /**
     * Intent extra key read in onResume; true picks reverse landscape, and false or missing picks
     * normal landscape.
     */
    public static final String isReverse = "isReverse";

    /**
     * Static so the caller's existing view is moved in rather than recreated; setPlayerView must
     * run before startFullScreenActivity. Null when the process was killed and this screen is
     * recreated on its own, and then onCreate closes it.
     */
    private static AliyunPlayerView mPlayerView;

    /**
     * The bundle is copied into the intent as extras, so it should carry the isReverse flag if
     * reverse landscape is wanted.
     */
    public static void startFullScreenActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FullscreenActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 必须先调用此方法。才能保证PlayerView被添加到根容器中
     */
    public static void setPlayerView(AliyunPlayerView playerView){
        // playerView must not be null, since hashCode is called on it before it is stored.
        LogUtils.i(TAG, "playView: " + playerView + ", hashCode: " + playerView.hashCode());
        mPlayerView = playerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //标记要去除系统的window帧，在setContentView前必须调用后再调用
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        // Returning here keeps the code below from calling getParent on a null view.
        if (mPlayerView == null) {
            finish();
            return;
        }
        //非常重要的一步，必须先remove，不然addView时会报错 already has a parent
        ((ViewGroup)mPlayerView.getParent()).removeView(mPlayerView);
        LogUtils.i(TAG, "FullscreenActivity playView: " + mPlayerView);
        ViewGroup rootView = findViewById(R.id.rootView);
        try {
            // MATCH_PARENT in both directions makes the moved view fill the whole root container.
            rootView.addView(mPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }catch (Exception e){
            //防止playerView被crash掉
            LogUtils.e(TAG, "FullscreenActivity add PlayView error.", e);
            //添加失败时用一个红色按钮占位
            Button button = new Button(FullscreenActivity.this);
            button.setBackgroundColor(Color.RED);
            rootView.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "FullscreenActivity, onResume()");
        if (getIntent() != null) {
            // With no extra set, the default false gives normal landscape.
            boolean isReverse = getIntent().getBooleanExtra(FullscreenActivity.isReverse,false);
            if (isReverse){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        //若不是刘海屏，则隐藏导航栏和状态栏
        if (!ComponentHelper.isStrangePhone()){
              //隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //隐藏导航栏
            ComponentHelper.hideSystemUI(mPlayerView);
        }
        // Hands this activity to the view first, then resumes playback each time the screen comes
        // back to the front.
        mPlayerView.setFullscreenActivity(this);
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.i(TAG, "FullscreenActivity, onPause()");
        super.onPause();
        if (mPlayerView != null) {
            // Playback is stopped every time this screen leaves the foreground, not only when it
            // closes.
            mPlayerView.onStop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "FullscreenActivity, onStop()");
        // Portrait is requested and the fullscreen flag cleared on stop, so the screen shown next
        // gets the status bar back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "FullscreenActivity, onDestroy()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the default handling; the orientation itself is set in onResume and
        // onStop.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.i(TAG, "FullscreenActivity, onBackPressed()");
        // Runs after the default back handling has already begun closing this activity, and tells
        // the view to go back to its portrait layout.
        mPlayerView.changedToPortrait(true);
    }
}
