/*
 * Holds the options for one render as public mutable fields that the renderer reads directly;
 * callers make an instance with create() or new and then set fields. The colour fields take
 * DEFAULT_COLOR when the builder is constructed, so a later change to DEFAULT_COLOR only affects
 * builders made after it.
 */
package com.solrinor.comm.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Render options read by QrRenderer. A fresh builder gives a plain square code in DEFAULT_COLOR on
 * white.
 */
public class QrCodeBuilder {

    /**
     * Colour of the built-in styles; the colour dialog changes it for the rest of the process.
     */
    public static int DEFAULT_COLOR = Color.BLACK;

    /**
     * Module colour for image styles whose picture has no dark swatch.
     */
    public static final int SECONDARY_COLOR = Color.argb(180, 0x33, 0x33, 0x33);

    /**
     * Each value belongs to one field by its prefix, as the defaults show: BG_ values go in
     * backgroundStyle, UNIT_ values in unitStyle and EYE_ values in eyeStyle.
     */
    public enum ShapeStyle {
        BG_COLOR, BG_IMAGE,
        UNIT_SQUARE, UNIT_SMOOTH, UNIT_START, UNIT_SQUARE_IMAGE, UNIT_DIY,
        EYE_SQUARE, EYE_CIRCLE, EYE_DIY
    }

    /**
     * Requested width and height in pixels.
     */
    public int width = 500;
    public int height = 500;

    public ShapeStyle backgroundStyle = ShapeStyle.BG_COLOR;
    public ShapeStyle unitStyle = ShapeStyle.UNIT_SQUARE;
    public ShapeStyle eyeStyle = ShapeStyle.EYE_SQUARE;

    public int bgColor = Color.WHITE;
    public int foregroundColor = DEFAULT_COLOR;
    /**
     * Foreground, eye and unit colours start equal, so a fresh builder draws every part in one
     * colour.
     */
    public int eyeColor = DEFAULT_COLOR;
    public int unitColor = DEFAULT_COLOR;
    /**
     * Colour of the light ring of an eye; 0 leaves it as the background.
     */
    public int eyePupilColor;
    /**
     * Colour of light modules; 0 leaves them as the background.
     */
    public int lightModuleColor;
    /**
     * Colour for image styles when the picture gives no dark swatch; 0 means SECONDARY_COLOR.
     */
    public int maskColor;

    /**
     * Background picture for BG_IMAGE, and the picture whose palette colours an async render.
     */
    public Bitmap bgImage;
    /**
     * Share of a cell that a module covers.
     */
    public float bgImageRatio = 1f;
    /**
     * Number of points of a UNIT_START star.
     */
    public int unitStyleParam = 4;

    public static QrCodeBuilder create() {
        return new QrCodeBuilder();
    }
}
