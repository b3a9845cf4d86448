// Stand-in for the Aliyun player SDK's UrlSource, written for this plug-in: a stream address.
package com.aliyun.player.source;

public class UrlSource {

    private String mUri;

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getUri() {
        return mUri;
    }
}
