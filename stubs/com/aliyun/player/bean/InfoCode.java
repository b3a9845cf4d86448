// Stand-in for the Aliyun player SDK's InfoCode, written for this plug-in.
package com.aliyun.player.bean;

/**
 * Only CurrentPosition here; the SDK's InfoCode has more codes, such as BufferedPosition.
 */
public enum InfoCode {
    /** extra value: the playback position in ms. */
    CurrentPosition
}
