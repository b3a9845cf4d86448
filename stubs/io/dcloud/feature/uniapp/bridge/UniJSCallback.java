// Stand-in for the uni-app runtime's UniJSCallback, written for this plug-in: a JS callback that
// the host implements. invoke may be called once; invokeAndKeepAlive keeps it usable.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
