// Stand-in for the uni-app runtime's UniVContainer, written for this plug-in: a component whose
// host view is a ViewGroup. The host calls createViewImpl() once; it makes the view through
// initComponentHostView(getContext()) and keeps it for getHostView().
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

public abstract class UniVContainer<T extends ViewGroup> extends AbsVContainer {
    private T mHost;

    public UniVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        super(instance, parent, data);
    }

    protected abstract T initComponentHostView(Context context);

    public void createViewImpl() {
        mHost = initComponentHostView(getContext());
    }

    public T getHostView() {
        return mHost;
    }
}
