/*
 * String codes for stream quality levels; the trailing comments give the resolution or format each
 * code stands for.
 */
package com.android.superoid.playerview.constants;

public class QualityValue {
    public static final String QUALITY_LOW = "LD";//流畅 240
    public static final String QUALITY_STAND = "SD";//标清 360
    public static final String QUALITY_HIGH = "HD";//高清 480
    public static final String QUALITY_FLUENT = "FD";//流畅 240,
    public static final String QUALITY_SQ = "SQ";//独立音轨 M4A
    public static final String QUALITY_HQ = "HQ";
    public static final String QUALITY_2K = "2K";
    public static final String QUALITY_4K = "4K";
    public static final String QUALITY_ORIGINAL = "OD";//超清 原画 1080
    public static final String QUALITY_INVALIDATE = "";

}
