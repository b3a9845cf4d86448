// Stand-in for the Aliyun player SDK's VidPlayerConfigGen, written for this plug-in: the
// encryption type and preview time of a vid source, kept as given.
package com.aliyun.player;

public class VidPlayerConfigGen {

    public enum EncryptType { Unencrypted, AliyunVodEncryption, HLSEncryption }

    private EncryptType mEncryptType = EncryptType.Unencrypted;
    private int mPreviewTime;

    public void setEncryptType(EncryptType encryptType) {
        mEncryptType = encryptType;
    }

    public EncryptType getEncryptType() {
        return mEncryptType;
    }

    /** Preview length in seconds. */
    public void setPreviewTime(int seconds) {
        mPreviewTime = seconds;
    }

    public int getPreviewTime() {
        return mPreviewTime;
    }
}
