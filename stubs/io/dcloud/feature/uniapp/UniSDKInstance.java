// Stand-in for the uni-app runtime's UniSDKInstance, written for this plug-in (the runtime is not
// available here). It is made on the page's Context and hands every fired event, with its params,
// to the listener that the host side (an example or a test) sets: that is what JS would receive.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    /** Receives what JS would receive: each fired event's type and params (params may be null). */
    public interface OnEventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context mContext;
    private OnEventListener mListener;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setOnEventListener(OnEventListener listener) {
        mListener = listener;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        OnEventListener listener = mListener;
        // With no listener set, the event is dropped here; the runtime sends it to the page's JS.
        if (listener != null) {
            listener.onEvent(type, params);
        }
    }
}
