// Stand-in for the Aliyun player SDK's ErrorCode, written for this plug-in: only the codes that
// the stand-in player reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_DATASOURCE_INVALID(0x1001),
    ERROR_PLAYBACK(0x1002),
    ERROR_PLAYAUTH_EXPIRED(0x1003);

    private final int mValue;

    ErrorCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
