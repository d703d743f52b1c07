/*
 * Render settings for the whole process, kept in mutable static fields. A value written by one
 * caller is seen by every later reader, and maxPlacementsPerEntry stays 0 until it is first
 * written.
 */
package com.solrinor.comm.constant;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class QrSettings {
    /**
     * Tile layout of a single-module template picture, as written in template file names.
     */
    public static String defaultSize = "1x1";

    /**
     * High correction, so a logo or a styled module still leaves the code readable.
     */
    public static ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.H;

    /**
     * Written by the renderer before each template render: the cap on placements per template tile.
     */
    public static int maxPlacementsPerEntry;
}
