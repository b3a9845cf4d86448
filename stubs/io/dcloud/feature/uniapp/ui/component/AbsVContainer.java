// Stand-in for the uni-app runtime's AbsVContainer, written for this plug-in: a component holds
// its instance and parent, fires events to JS through the instance, and gets the host page's
// lifecycle through the onActivity* hooks, and destroy() when it leaves its page (these do
// nothing here; subclasses call super).
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class AbsVContainer {
    private final UniSDKInstance mInstance;
    private final AbsVContainer mParent;

    public AbsVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        mInstance = instance;
        mParent = parent;
    }

    public UniSDKInstance getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(type, params);
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
    }
}
