/*
 * Turns text into a QR module matrix and paints it onto an ARGB bitmap in several styles.
 * createCustomQrBitmap encodes with QrEncoder and sizes the bitmap to a whole number of pixels per
 * module. It then paints in a fixed order: background, the three finder eyes, then the data
 * modules. Data modules are drawn either as one styled shape per cell or, for UNIT_DIY, as image
 * patterns matched against the matrix followed by random fragment images on the dark cells that
 * remain. createQrBitmapAsync first derives colours from the background image with Palette, and
 * overlayBitmap centres a second bitmap over a finished one. The static Path, Paints and Rect are
 * scratch objects shared by every render, so renders running at the same time would share them.
 */
package com.solrinor.comm.qrrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.QRCode;
import com.solrinor.comm.constant.QrSettings;
import com.solrinor.comm.qrcode.QrCodeBuilder;
import com.solrinor.qrcodem.bean.ImageGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * All members are static; rendering state lives in the QrCodeBuilder passed in, in the shared
 * scratch objects below, and in QrSettings.maxPlacementsPerEntry, which each UNIT_DIY render
 * overwrites.
 */
public class QrRenderer {

    /**
     * Receives the result of createQrBitmapAsync; the bitmap is null when encoding threw a
     * WriterException.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Pixel rectangle of the code area inside the output bitmap. Module (x, y) starts at left + x
     * * scale, top + y * scale.
     */
    static class Bounds {
        int left, top, right, bottom;

        Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Scratch path for the UNIT_START star; drawModule resets it before and after each use, so it
     * is empty between calls.
     */
    private static Path path = new Path();
    /**
     * Shared by drawModule and drawSmoothModule; its colour is set per case, and the
     * CLEAR/SRC_OVER transfer mode is removed again after each use.
     */
    private static Paint modulePaint = new Paint();
    /**
     * Shared by the eye painters and drawImageModule. drawSquareEyes can leave it in STROKE style
     * with a stroke width of one module, so later users set their own style.
     */
    private static Paint overlayPaint = new Paint();
    /**
     * Scratch rectangle that drawSquareEyes moves from eye to eye.
     */
    private static Rect rect = new Rect();

    /**
     * Same as the custom variant with no ImageGroup, so EYE_DIY draws no eyes here.
     */
    public static Bitmap createQrBitmap(String content, QrCodeBuilder builder) {
        return createCustomQrBitmap(content, builder, null);
    }

    /**
     * Returns null if encoding fails. The bitmap side is the module count times an integer scale,
     * not exactly builder.width by builder.height.
     */
    public static Bitmap createCustomQrBitmap(String content, QrCodeBuilder builder, ImageGroup group) {
        int width = builder.width;
        int height = builder.height;
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<>(3);
        hints.put(EncodeHintType.ERROR_CORRECTION, QrSettings.errorCorrectionLevel);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A margin of 0 makes the matrix hold no quiet zone, so module (0,0) is the first finder's
        // corner and lands on pixel (0,0).
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            QrEncoder qrCodeWriter = new QrEncoder();
            qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, builder.width, builder.height, hints);
            // The matrix is read from the encoder's stored QRCode, so encode must run before
            // getQrCode.
            QRCode qrCode = qrCodeWriter.getQrCode();
            ByteMatrix byteMatrix = qrCode.getMatrix();
            int inputWidth = byteMatrix.getWidth();
            int inputHeight = byteMatrix.getHeight();
            int qrWidth = Math.max(inputWidth, width);
            int qrHeight = Math.max(inputHeight, height);
            // Both quotients are non-negative, so Math.min(0, ...) yields 0 and padding is always
            // 0; scale is then just the smaller whole-pixel ratio.
            int padding = Math.min(0, Math.min(qrWidth / (inputWidth + 2), qrHeight / (inputHeight + 2))) * 2;
            // The module size is a whole number of pixels, so the bitmap can be smaller than
            // builder.width. For example, 25 modules at size 510 give scale 20 and a 500-pixel
            // bitmap. When the size is below the module count, qrWidth falls back to the module
            // count and scale is 1.
            int scale = Math.min((qrWidth - padding) / inputWidth, (qrHeight - padding) / inputHeight);
            int outputWidth = inputWidth * scale;
            int outputHeight = inputHeight * scale;
            // Both expressions subtract a value from itself and evaluate to 0, so bounds covers
            // the whole bitmap.
            int startX = (outputWidth - outputWidth) / 2;
            int startY = (outputHeight - outputHeight) / 2;
            Bounds bounds = new Bounds(startX, startY, startX + outputWidth, startY + outputHeight);
            bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            // eraseColor fills every pixel, so with a bgColor of 0 the bitmap starts fully
            // transparent, which the CLEAR modes below rely on.
            bitmap.eraseColor(builder.bgColor);
            Canvas canvas = new Canvas(bitmap);
            // Eyes are drawn before modules; the non-DIY loop leaves finder cells to the eyes
            // except where drawImageModule punches through light cells.
            drawBackground(canvas, bounds, builder);
            drawEyes(canvas, scale, bounds, builder, group);
            if (builder.unitStyle == QrCodeBuilder.ShapeStyle.UNIT_DIY) {
                // Placement cap per DIY entry grows with symbol size; for example version 2 (25
                // modules) allows 8 placements of each pattern.
                QrSettings.maxPlacementsPerEntry = qrCode.getVersion().getVersionNumber() + 6;
                drawDiyModules(canvas, byteMatrix, scale, bounds, builder, group);
            } else {
                // Visits every cell once, row by row; inputWidth also serves as the side length
                // for the finder test, since QR matrices are square.
                for (int y = 0; y < inputHeight; y++) {
                    for (int x = 0; x < inputWidth; x++) {
                        if (isFinderPattern(x, y, inputWidth)) {
                            drawImageModule(canvas, scale, x, y, byteMatrix, bounds, builder);
                        } else {
                            drawModule(canvas, scale, x, y, byteMatrix, bounds, builder);
                        }
                    }
                }
            }
        } catch (WriterException e) {
            // On failure the exception is only printed and the bitmap stays null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Acts only in UNIT_SQUARE_IMAGE and only on light cells of a finder square. The whole cell,
     * without the bgImageRatio inset, is painted bgColor, or cleared to transparent when bgColor
     * is 0, so the background image shows only through dark finder cells.
     */
    private static void drawImageModule(Canvas canvas, int scale, int x, int y, ByteMatrix byteMatrix, Bounds bounds, QrCodeBuilder builder) {
        if (builder.unitStyle == QrCodeBuilder.ShapeStyle.UNIT_SQUARE_IMAGE) {
            if (isEmptyModule(x, y, byteMatrix)) {
                int drawY = bounds.top + y * scale;
                int drawX = bounds.left + x * scale;
                overlayPaint.setColor(builder.bgColor);
                overlayPaint.setStyle(Paint.Style.FILL);
                if (builder.bgColor == 0) {
                    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                }
                canvas.drawRect(drawX, drawY, drawX + scale, drawY + scale, overlayPaint);
                // Removes the transfer mode so later users of overlayPaint draw normally.
                overlayPaint.setXfermode(null);
            }
        }
    }

    /**
     * Picks a colour from builder.bgImage, writes it into builder, and only then renders, so the
     * builder passed in is modified. Palette delivers onGenerated on the main thread, so the
     * rendering runs there.
     */
    public static AsyncTask<Bitmap, Void, Palette> createQrBitmapAsync(String content, QrCodeBuilder builder, BitmapCallback callback) {
        // The returned task runs Palette generation; the listener below receives the finished
        // palette.
        return Palette.from(builder.bgImage).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@Nullable Palette palette) {
                int color;
                // Dark Vibrant is preferred, Dark Muted is the fallback; either way the swatch's
                // RGB is kept and the alpha is set to 180 of 255.
                if (palette != null && palette.getDarkVibrantSwatch() != null) {
                    int dvColor = palette.getDarkVibrantSwatch().getRgb();
                    color = Color.argb(180, Color.red(dvColor), Color.green(dvColor), Color.blue(dvColor));
                } else if (palette != null && palette.getDarkMutedSwatch() != null) {
                    int dmColor = palette.getDarkMutedSwatch().getRgb();
                    color = Color.argb(180, Color.red(dmColor), Color.green(dmColor), Color.blue(dmColor));
                } else {
                    // With no dark swatch, builder.maskColor is used as the colour when nonzero;
                    // otherwise SECONDARY_COLOR is used.
                    if (builder.maskColor == 0) {
                        color = QrCodeBuilder.SECONDARY_COLOR;
                    } else {
                        color = builder.maskColor;
                    }
                }
                // The same colour goes to the modules and to the eye fill and ring, so eye and
                // data colours match.
                builder.foregroundColor = color;
                builder.eyeColor = color;
                builder.unitColor = color;
                // eyePupilColor becomes the eye pupil layer, and lightModuleColor fills light modules
                // in UNIT_SQUARE and UNIT_START.
                builder.eyePupilColor = Color.parseColor("#66ffffff");
                builder.lightModuleColor = Color.parseColor("#66ffffff");
                // Renders without an ImageGroup, so a UNIT_DIY or EYE_DIY builder gets no images
                // here.
                Bitmap bitmap = createQrBitmap(content, builder);
                callback.onBitmap(bitmap);
            }
        });
    }

    /**
     * BG_IMAGE stretches bgImage over the whole code area.
     */
    private static void drawBackground(Canvas canvas, Bounds bounds, QrCodeBuilder builder) {
        // Background styles other than BG_COLOR and BG_IMAGE draw nothing beyond the eraseColor
        // fill.
        switch (builder.backgroundStyle) {
            case BG_COLOR:
                // A zero colour is skipped so a transparent background is not drawn over.
                if (builder.bgColor != 0) {
                    canvas.drawColor(builder.bgColor);
                }
                break;
            case BG_IMAGE:
                if (builder.bgImage != null) {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Rect srcRect = new Rect(0, 0, builder.bgImage.getWidth(), builder.bgImage.getHeight());
                    RectF dstRect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                    canvas.drawBitmap(builder.bgImage, srcRect, dstRect, paint);
                }
                break;
        }
    }

    private static void drawModule(Canvas canvas, int scale, int x, int y, ByteMatrix byteMatrix, Bounds bounds, QrCodeBuilder builder) {
        // ByteMatrix stores 1 for dark and 0 for light after encoding, so anything else counts as
        // light here.
        boolean hasModule = byteMatrix.get(x, y) == 1;
        modulePaint.setAntiAlias(true);
        modulePaint.setStyle(Paint.Style.FILL);
        int drawYOffset = bounds.top + y * scale;
        int drawXOffset = bounds.left + x * scale;
        // Each module shrinks to bgImageRatio of its cell and is centred in it. With scale 20 and
        // bgImageRatio 0.8 this gives a 16-pixel square inset 2 pixels.
        int drawYV2 = drawYOffset + Float.valueOf((1f - builder.bgImageRatio) * scale / 2).intValue();
        int drawXV2 = drawXOffset + Float.valueOf((1f - builder.bgImageRatio) * scale / 2).intValue();
        // Side of the inset square in pixels, truncated; with scale 20 and ratio 0.75 it is 15.
        int circlePadding2 = Float.valueOf(scale * builder.bgImageRatio).intValue();
        switch (builder.unitStyle) {
            // Nothing to draw per cell; UNIT_DIY modules are drawn by drawDiyModules, and
            // createCustomQrBitmap never calls this method for that style.
            case UNIT_DIY:
                break;
            // Smooth modules ignore bgImageRatio and fill the full cell, with corners rounded by
            // half of half the module side.
            case UNIT_SMOOTH:
                modulePaint.setColor(builder.foregroundColor);
                drawSmoothModule(canvas, hasModule, 0.5f, scale, bounds, x, y, byteMatrix, modulePaint);
                break;
            case UNIT_SQUARE:
                if (hasModule) {
                    modulePaint.setColor(builder.foregroundColor);
                    canvas.drawRect(drawXV2, drawYV2, drawXV2 + circlePadding2, drawYV2 + circlePadding2, modulePaint);
                } else if (builder.lightModuleColor != 0) {
                    modulePaint.setColor(builder.lightModuleColor);
                    canvas.drawRect(drawXV2, drawYV2, drawXV2 + circlePadding2, drawYV2 + circlePadding2, modulePaint);
                }
                break;
            case UNIT_SQUARE_IMAGE:
                // Only light cells are painted, so the background image stays visible through the
                // dark modules and light cells are covered or cleared.
                if (!hasModule) {
                    modulePaint.setColor(builder.bgColor);
                    if (builder.bgColor == 0) {
                        modulePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    } else {
                        modulePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    }
                    canvas.drawRect(drawXV2, drawYV2, drawXV2 + circlePadding2, drawYV2 + circlePadding2, modulePaint);
                    modulePaint.setXfermode(null);
                }
                break;
            // Draws a star with unitStyleParam points. The outer radius is half the module side, the
            // inner radius a quarter, and the first point is at the top (-π/2). Inner vertices sit
            // halfway between outer ones. With 5 points, outer vertices fall every 72° with inner
            // ones offset 36°, for 10 vertices in all.
            case UNIT_START:
                // Outer radius is half the inset square and inner radius a quarter; the star's
                // centre is (drawXV2 + size, drawYV2 + size).
                int size = circlePadding2 / 2;
                int size2 = circlePadding2 / 4;
                double s = Math.PI * 2 / builder.unitStyleParam;
                double s2 = s / 2;
                double s22 = s2 - Math.PI / 2;
                path.reset();
                path.moveTo(drawXV2 + size, drawYV2);
                path.lineTo((int) ((drawXV2 + size) + size2 * Math.cos(s22)), (int) ((drawYV2 + size) + size2 * Math.sin(s22)));
                for (int i = 1; i < builder.unitStyleParam; i++) {
                    double value = i * s - Math.PI / 2;
                    path.lineTo((int) ((drawXV2 + size) + size * Math.cos(value)), (int) ((drawYV2 + size) + size * Math.sin(value)));
                    double value2 = i * s + s2 - Math.PI / 2;
                    path.lineTo((int) ((drawXV2 + size) + size2 * Math.cos(value2)), (int) ((drawYV2 + size) + size2 * Math.sin(value2)));
                }
                path.close();
                if (hasModule) {
                    modulePaint.setColor(builder.foregroundColor);
                    canvas.drawPath(path, modulePaint);
                } else if (builder.lightModuleColor != 0) {
                    modulePaint.setColor(builder.lightModuleColor);
                    canvas.drawPath(path, modulePaint);
                }
                // Leaves the shared path empty for the next cell.
                path.reset();
                break;
        }
    }

    /**
     * Requires a non-null ImageGroup; entries are handled in list order, so earlier entries claim
     * matching cells before later ones can.
     */
    private static void drawDiyModules(Canvas canvas, ByteMatrix byteMatrix, int scale, Bounds bounds, QrCodeBuilder builder, ImageGroup imageGroup) {
        if (builder.unitStyle != QrCodeBuilder.ShapeStyle.UNIT_DIY) return;
        // Local paint, so the shared modulePaint state is untouched.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        List<ImageGroup.ImageEntry> entries = imageGroup.getItems();
        List<Point> selectedPoints = new ArrayList<>();
        for (int entryIndex = 0; entryIndex < entries.size(); entryIndex++) {
            ImageGroup.ImageEntry entry = entries.get(entryIndex);
            // Entries whose size equals QrSettings.defaultSize are not placed as patterns.
            if (QrSettings.defaultSize.equalsIgnoreCase(entry.getSize())) continue;
            // Each slot is a kept placement as a rows-by-columns grid of cells, or null for a
            // match that was dropped.
            for (Point[][] pos : matchPatterns(byteMatrix, entry.getMatrix(), selectedPoints)) {
                if (pos == null) continue;
                // Kept placements are filled completely, so their first cell is non-null.
                if (pos[0][0] != null) {
                    Bitmap bitmap;
                    Map<String, List<Bitmap>> frameMap = imageGroup.getFrameMap();
                    // When frames exist under the entry's label, one is picked at random for each
                    // placement; otherwise the entry's own bitmap is used.
                    if (frameMap != null && frameMap.containsKey(entry.getLabel()) && frameMap.get(entry.getLabel()) != null) {
                        List<Bitmap> frames = frameMap.get(entry.getLabel());
                        bitmap = frames.get((int) (Math.random() * frames.size()));
                    } else {
                        bitmap = entry.getBitmap();
                    }
                    // Points hold the row in x and the column in y, so x feeds the vertical offset
                    // and y the horizontal one.
                    int offsetY = bounds.top + pos[0][0].x * scale;
                    int offsetX = bounds.left + pos[0][0].y * scale;
                    // The far edge is the bottom-right cell's origin plus one module; a 2x3
                    // pattern at row 4, column 10 with scale 20 spans x 200 to 260 and y 80 to
                    // 120.
                    int endY = bounds.top + pos[pos.length - 1][pos[0].length - 1].x * scale + scale;
                    int endX = bounds.left + pos[pos.length - 1][pos[0].length - 1].y * scale + scale;
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(offsetX, offsetY, endX, endY), paint);
                }
            }
        }
        //画碎形码
        List<Bitmap> frames = imageGroup.getFrames();
        // Fragment pass over every cell: each dark cell not claimed by a pattern placement and
        // outside the 7-module finder squares gets one random frame stretched to the cell.
        int size = frames.size();
        for (int y = 0; y < byteMatrix.getHeight(); y++) {
            LABEL:
            for (int x = 0; x < byteMatrix.getWidth(); x++) {
                // selectedPoints uses row in x and column in y, so the row index y is compared
                // with point.x.
                for (int index = 0; index < selectedPoints.size(); index++) {
                    Point point = selectedPoints.get(index);
                    if (point.x == y && point.y == x) continue LABEL;  //已经选中该点区域...
                }
                if (isFinderPattern(x, y, byteMatrix.getHeight())) continue;
                if (byteMatrix.get(x, y) != 1) continue;
                int drawY = bounds.top + y * scale;
                int drawX = bounds.left + x * scale;
                // Math.random() is below 1, so idx lands in 0..size-1; for example with 4 frames
                // it is 0 to 3.
                int idx = (int) (Math.random() * size);
                if (idx >= size) idx = size - 1;
                Bitmap bitmapRes = frames.get(idx);
                if (bitmapRes == null) continue;
                canvas.drawBitmap(bitmapRes, new Rect(0, 0, bitmapRes.getWidth(), bitmapRes.getHeight()), new RectF(drawX, drawY, drawX + scale, drawY + scale), paint);
            }
        }
    }

    /**
     * Draws one cell so that connected dark regions get rounded outer corners and filleted inner
     * corners. A dark cell rounds a corner only when both edge neighbours touching that corner and
     * the diagonal between them are light. A light cell fills the corner wedge between two dark
     * edge neighbours, ignoring the diagonal. Out-of-range neighbours count as light.
     */
    private static void drawSmoothModule(Canvas canvas, boolean hasModule, float radiusPercentage, int scale, Bounds bounds, int x, int y, ByteMatrix byteMatrix, Paint paint) {
        int height = byteMatrix.getHeight();
        int width = byteMatrix.getWidth();
        // scale / 2 is integer division before the float multiply; scale 20 with 0.5 gives a
        // radius of 5 pixels, scale 15 gives 3.
        int circleRadius = (int) (scale / 2 * radiusPercentage);
        int px = x - 1;
        int py = y - 1;
        int nx = x + 1;
        int ny = y + 1;
        int drawXOffset = bounds.left + x * scale;
        int drawYOffset = bounds.top + y * scale;
        int max_x = drawXOffset + scale;
        int max_y = drawYOffset + scale;
        // neighbours: px_py left, nx_py top, nx_ny right, px_ny bottom; the rest are the diagonals
        boolean px_py = px >= 0 && byteMatrix.get(px, y) == 1;
        boolean nx_py = py >= 0 && byteMatrix.get(x, py) == 1;
        boolean nx_ny = nx < height && byteMatrix.get(nx, y) == 1;
        boolean px_ny = ny < width && byteMatrix.get(x, ny) == 1;
        boolean nx_py_ny = nx < height && py >= 0 && byteMatrix.get(nx, py) == 1;
        boolean nx_ny_py = nx < height && ny < width && byteMatrix.get(nx, ny) == 1;
        boolean px_ny_py = px >= 0 && ny < width && byteMatrix.get(px, ny) == 1;
        boolean px_ny_ny = px >= 0 && py >= 0 && byteMatrix.get(px, py) == 1;
        // The path runs clockwise from the top-left corner, swapping each square corner for a
        // quarter arc when that corner is rounded. An isolated dark cell at scale 20 becomes a
        // square with four 5-pixel rounded corners.
        if (hasModule) {
            boolean conn_nx_py = !px_py && !nx_py && !px_ny_ny;
            boolean conn_px_py = !nx_py && !nx_ny && !nx_py_ny;
            boolean conn_px_ny = !nx_ny && !px_ny && !nx_ny_py;
            boolean conn_nx_ny = !px_ny && !px_py && !px_ny_py;
            Path path;
            path = new Path();
            if (conn_nx_py) {
                path.moveTo(drawXOffset, drawYOffset + circleRadius);
                path.arcTo(new RectF(drawXOffset, drawYOffset, drawXOffset + circleRadius * 2, drawYOffset + circleRadius * 2), -180, 90);
            } else {
                path.moveTo(drawXOffset, drawYOffset);
            }
            if (conn_px_py) {
                path.lineTo(max_x - circleRadius, drawYOffset);
                path.arcTo(new RectF(max_x - circleRadius * 2, drawYOffset, max_x, drawYOffset + circleRadius * 2), -90, 90);
            } else {
                path.lineTo(max_x, drawYOffset);
            }
            if (conn_px_ny) {
                path.lineTo(max_x, max_y - circleRadius);
                path.arcTo(new RectF(max_x - circleRadius * 2, max_y - circleRadius * 2, max_x, max_y), 0, 90);
            } else {
                path.lineTo(max_x, max_y);
            }
            if (conn_nx_ny) {
                path.lineTo(drawXOffset + circleRadius, max_y);
                path.arcTo(new RectF(drawXOffset, max_y - circleRadius * 2, drawXOffset + circleRadius * 2, max_y), 90, 90);
            } else {
                path.lineTo(drawXOffset, max_y);
            }
            path.close();
            canvas.drawPath(path, paint);
        } else {
            // Top and left both dark: fill the top-left corner outside a quarter circle, forming
            // the inner rounding of an L-shaped dark region.
            if (nx_py && px_py) {
                Path path = new Path();
                path.moveTo(drawXOffset, drawYOffset + circleRadius);
                path.lineTo(drawXOffset, drawYOffset);
                path.lineTo(drawXOffset + circleRadius, drawYOffset);
                path.arcTo(new RectF(drawXOffset, drawYOffset, drawXOffset + circleRadius * 2, drawYOffset + circleRadius * 2), -90, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (nx_py && nx_ny) {
                Path path = new Path();
                path.moveTo(max_x - circleRadius, drawYOffset);
                path.lineTo(max_x, drawYOffset);
                path.lineTo(max_x, drawYOffset + circleRadius);
                path.arcTo(new RectF(max_x - circleRadius * 2, drawYOffset, max_x, drawYOffset + circleRadius * 2), 0, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (px_ny && nx_ny) {
                Path path = new Path();
                path.moveTo(max_x, max_y - circleRadius);
                path.lineTo(max_x, max_y);
                path.lineTo(max_x - circleRadius, max_y);
                path.arcTo(new RectF(max_x - circleRadius * 2, max_y - circleRadius * 2, max_x, max_y), 90, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (px_ny && px_py) {
                Path path = new Path();
                path.moveTo(drawXOffset + circleRadius, max_y);
                path.lineTo(drawXOffset, max_y);
                path.lineTo(drawXOffset, max_y - circleRadius);
                path.arcTo(new RectF(drawXOffset, max_y - circleRadius * 2, drawXOffset + circleRadius * 2, max_y), 180, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Eye styles other than these three draw nothing, leaving the finder area to the background.
     */
    private static void drawEyes(Canvas canvas, int scale, Bounds bounds, QrCodeBuilder builder, ImageGroup group) {
        switch (builder.eyeStyle) {
            case EYE_SQUARE:
                drawSquareEyes(canvas, scale, bounds, builder.eyeColor, builder.unitColor, builder.eyePupilColor);
                break;
            case EYE_CIRCLE:
                drawCircleEyes(canvas, scale, bounds, builder.eyeColor, builder.unitColor, builder.eyePupilColor);
                break;
            case EYE_DIY:
                drawDiyEyes(canvas, scale, bounds, group);
                break;
        }
    }

    /**
     * Draws up to three images, each scaled over a 7x7-module finder square at top-left, top-right
     * and bottom-left; with fewer than three images the first one is reused.
     */
    private static void drawDiyEyes(Canvas canvas, int scale, Bounds bounds, ImageGroup group) {
        if (group == null) return;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap[] eyes = group.getThumbnails().toArray(new Bitmap[0]);
        // After this call every image is the same square size, so the source rectangle taken from
        // the first image fits all three.
        scaleBitmapsToSquare(eyes);
        Rect rect = new Rect(0, 0, pickBitmap(eyes, 0).getWidth(), pickBitmap(eyes, 0).getHeight());
        RectF rectF1 = new RectF(bounds.left, bounds.top, bounds.left + scale * 7, bounds.top + scale * 7);
        RectF rectF2 = new RectF(bounds.right - scale * 7, bounds.top, bounds.right, bounds.top +  scale * 7);
        RectF rectF3 = new RectF(bounds.left, bounds.bottom - scale * 7, bounds.left +  scale * 7, bounds.bottom);
        canvas.drawBitmap(pickBitmap(eyes, 0), rect, rectF1, paint);
        canvas.drawBitmap(pickBitmap(eyes, 1), rect, rectF2, paint);
        canvas.drawBitmap(pickBitmap(eyes, 2), rect, rectF3, paint);
    }

    /**
     * Three layers per eye: a 3x3-module centre fill in eyeColor, a one-module ring around the 7x7
     * square in unitColor, then an eyePupilColor layer. A colour of 0 skips its layer.
     */
    private static void drawSquareEyes(Canvas canvas, int scale, Bounds bounds, int eyeColor, int unitColor, int eyePupilColor) {
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(eyeColor);
        overlayPaint.setStyle(Paint.Style.FILL);
        // The centre starts two modules in; at scale 20 on a 25-module code the top-right centre
        // spans x 400 to 460, modules 20 to 22.
        if (eyeColor != 0) {
            rect.left = bounds.left + scale * 2;
            rect.top = bounds.top + scale * 2;
            rect.right = rect.left + scale * 3;
            rect.bottom = rect.top + scale * 3;
            canvas.drawRect(rect, overlayPaint);
            rect.left = bounds.right - scale * 5;
            rect.right = rect.left + scale * 3;
            canvas.drawRect(rect, overlayPaint);
            rect.left = bounds.left + scale * 2;
            rect.top = bounds.bottom - scale * 5;
            rect.right = rect.left + scale * 3;
            rect.bottom = rect.top + scale * 3;
            canvas.drawRect(rect, overlayPaint);
        }
        if (unitColor != 0) {
            overlayPaint.setColor(unitColor);
            overlayPaint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the rectangle, so a rectangle half a module in with side 6
            // modules and width one module covers modules 0 to 6.
            overlayPaint.setStrokeWidth(scale);
            rect.left = bounds.left + scale / 2;
            rect.top = bounds.top + scale / 2;
            rect.right = rect.left + scale * 6;
            rect.bottom = rect.top + scale * 6;
            canvas.drawRect(rect, overlayPaint);
            rect.left = bounds.right - scale * 6 - scale / 2;
            rect.right = rect.left + scale * 6;
            canvas.drawRect(rect, overlayPaint);
            rect.left = bounds.left + scale / 2;
            rect.top = bounds.bottom - scale * 6 - scale / 2;
            rect.right = rect.left + scale * 6;
            rect.bottom = rect.top + scale * 6;
            canvas.drawRect(rect, overlayPaint);
        }
        // Style is not set here. After the ring block the paint is still STROKE with width one
        // module, so this outlines a square from 1.5 to 5.5 modules, covering the band between
        // ring and centre; when unitColor is 0 the paint is still FILL and the 4-module square is
        // filled.
        if (eyePupilColor != 0) {
            overlayPaint.setColor(eyePupilColor);
            rect.left = bounds.left + scale * 3 / 2;
            rect.top = bounds.top + scale * 3 / 2;
            rect.right = rect.left + scale * 3 + scale;
            rect.bottom = rect.top + scale * 3 + scale;
            canvas.drawRect(rect, overlayPaint);
            rect.left = bounds.right - scale * 3 - scale - scale * 3 / 2;
            rect.right = rect.left + scale * 3 + scale;
            canvas.drawRect(rect, overlayPaint);
            rect.left = bounds.left + scale * 3 / 2;
            rect.top = bounds.bottom - scale * 3 - scale - scale * 3 / 2;
            rect.right = rect.left + scale * 3 + scale;
            rect.bottom = rect.top + scale * 3 + scale;
            canvas.drawRect(rect, overlayPaint);
        }
    }


    /**
     * Same three layers as drawSquareEyes but as circles around each eye centre, and with no zero
     * checks; a zero colour draws transparently with the default SRC_OVER mode.
     */
    private static void drawCircleEyes(Canvas canvas, int scale, Bounds bounds, int eyeColor, int unitColor, int eyePupilColor) {
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(eyeColor);
        overlayPaint.setStyle(Paint.Style.FILL);
        // Eye centre is 3.5 modules in, truncated; scale 20 gives 70 pixels with a centre fill of
        // radius 30.
        int size = scale * 7 / 2;
        int circlePadding = scale * 3 / 2;
        canvas.drawCircle(bounds.left + size, bounds.top + size, circlePadding, overlayPaint);
        canvas.drawCircle(bounds.right - size, bounds.top + size, circlePadding, overlayPaint);
        canvas.drawCircle(bounds.left + size, bounds.bottom - size, circlePadding, overlayPaint);
        // Ring radius 3 modules with a one-module stroke spans 2.5 to 3.5 modules from the centre,
        // reaching the edge of the 7-module square.
        circlePadding = scale * 6 / 2;
        overlayPaint.setColor(unitColor);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setStrokeWidth(scale);
        canvas.drawCircle(bounds.left + size, bounds.top + size, circlePadding, overlayPaint);
        canvas.drawCircle(bounds.right - size, bounds.top + size, circlePadding, overlayPaint);
        canvas.drawCircle(bounds.left + size, bounds.bottom - size, circlePadding, overlayPaint);
        // Still stroked: radius 2 modules covers the band from 1.5 to 2.5 modules, between the
        // centre fill and the ring.
        circlePadding = scale * 4 / 2;
        overlayPaint.setColor(eyePupilColor);
        canvas.drawCircle(bounds.left + size, bounds.top + size, circlePadding, overlayPaint);
        canvas.drawCircle(bounds.right - size, bounds.top + size, circlePadding, overlayPaint);
        canvas.drawCircle(bounds.left + size, bounds.bottom - size, circlePadding, overlayPaint);
    }

    /**
     * Draws watermark in place onto src and returns src itself. Any exception, for example from an
     * immutable src, is printed and src is returned unchanged.
     */
    public static Bitmap overlayBitmap(Bitmap src, Bitmap watermark, float rate) {
        try {
            Canvas canvas = new Canvas(src);
            int dest_w = src.getWidth();
            int dest_h = src.getHeight();
            int src_w = watermark.getWidth();
            int src_h = watermark.getHeight();
            Rect src_rect = new Rect();
            src_rect.left = 0;
            src_rect.top = 0;
            src_rect.right = src_w;
            src_rect.bottom = src_h;
            // The watermark is stretched to rate of each side and centred; a 500x500 src with rate
            // 0.2 gets a 100x100 watermark at (200,200), without keeping its aspect ratio.
            float target_x = (float) dest_w * rate;
            float target_y = (float) dest_h * rate;
            RectF dest_rect = new RectF();
            dest_rect.left = (dest_w - target_x) / 2;
            dest_rect.top = (dest_h - target_y) / 2;
            dest_rect.right = dest_rect.left + target_x;
            dest_rect.bottom = dest_rect.top + target_y;
            Paint paint = new Paint();
            canvas.drawBitmap(watermark, src_rect, dest_rect, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }

    /**
     * Finds placements of pattern in the matrix and keeps at most QrSettings.maxPlacementsPerEntry of
     * them, chosen at random. Points store the row in x and the column in y. The result has one
     * slot per raw match in scan order, and slots not kept are null. Cells of kept placements are
     * appended to selectedPoints, so later calls and the fragment pass skip them. pattern must be
     * rectangular with at least one row.
     */
    private static Point[][][] matchPatterns(ByteMatrix byteMatrix, int[][] pattern, List<Point> selectedPoints) {
        StringBuilder sb = new StringBuilder();
        byte[][] array = byteMatrix.getArray();
        // Cheap first-cell test before the full comparison.
        int first = pattern[0][0];
        List<Point> list = new ArrayList<>();
        // First pass collects raw matches in row-major order; array is indexed [row][column].
        for (int y = 0; y < array.length; y++) {
            for (int x = 0; x < array[y].length; x++) {
                // Only the start cell is tested against the 8-module finder zones (finder plus
                // separator); the zone test is symmetric in its first two arguments, so passing
                // row first is equivalent.
                if(isInFinderZone(y, x, array.length)) continue;
                // The pattern must fit inside the matrix from this start, to the right and
                // downward.
                if (array[y].length - x < pattern[0].length) continue;
                if (array.length - y < pattern.length) continue;
                boolean skip = false;
                // A start cell lying inside the rectangle of an earlier raw match is skipped;
                // overlap that this misses is removed in the second pass.
                for (int index = 0; index < list.size(); index++) {
                    Point point = list.get(index);
                    if (y >= point.x && y < point.x + pattern.length && x >= point.y && x < point.y + pattern[0].length) {
                        skip = true;
                        break;
                    }
                }
                if (skip) continue;
                if (first == array[y][x]) {
                    boolean isMatch = true;
                    for (int py = 0; py < pattern.length; py++) {
                        for (int px = 0; px < pattern[py].length; px++) {
                            // The comparison runs over every cell without early exit; a single
                            // mismatch makes isMatch false.
                            isMatch &= pattern[py][px] == array[y + py][x + px];
                        }
                    }
                    if (isMatch) {
                        Point pt = new Point();
                        pt.x = y;
                        pt.y = x;
                        list.add(pt);
                    }
                }
            }
        }
        // Sized for every raw match; slots are replaced by kept placements or set to null below.
        Point[][][] posListMatch = new Point[list.size()][pattern.length][pattern[0].length];
        Stack<Integer> selectPosIdx = new Stack<>();
        List<Integer> validIndex = new ArrayList<>();
        //arr包含上次选中的
        List<Point> arr = new ArrayList<>();
        Point temp_point;
        // Second pass keeps a raw match only if none of its cells is already claimed by an earlier
        // call (selectedPoints) or by an earlier kept match in this call (arr).
        POINTS:
        for (int index = 0; index < list.size(); index++) {
            Point pt = list.get(index);
            Point[][] posList = new Point[pattern.length][pattern[0].length];
            sb.setLength(0);
            for (int j = 0; j < pattern.length; j++) {
                for (int k = 0; k < pattern[j].length; k++) {
                    temp_point = new Point();
                    temp_point.x = pt.x + j;
                    temp_point.y = pt.y + k;
                    boolean isSelected = false;
                    for (int w = 0; w < selectedPoints.size(); w++) {
                        if(selectedPoints.get(w).x == temp_point.x && selectedPoints.get(w).y == temp_point.y){
                            isSelected = true;
                            break;
                        }
                    }
                    if (isSelected) {
                        continue POINTS;
                    }
                    for (int p = 0; p < arr.size(); p++) {
                        if(arr.get(p).x == temp_point.x && arr.get(p).y == temp_point.y){
                            isSelected = true;
                            break;
                        }
                    }
                    if (isSelected) {
                        continue POINTS;
                    }
                    // Claims the cell for this match so later overlapping matches in this call are
                    // rejected.
                    posList[j][k] = temp_point;
                    arr.add(temp_point);
                    sb.append(" " + temp_point.x + "," + temp_point.y);
                }
                sb.append('\n');
            }
            if (!validIndex.contains(index)) {
                validIndex.add(index);
            }
            // Only matches that passed every cell reach this line, so their grid is fully filled.
            posListMatch[index] = posList;
        }
        // pick at most QrSettings.maxPlacementsPerEntry of the valid matches at random
        if (validIndex.size() > QrSettings.maxPlacementsPerEntry) {
            // Draws random valid indices until the cap of distinct ones is reached; this ends
            // because more valid indices exist than the cap, for example 8 of 12.
            while (selectPosIdx.size() < QrSettings.maxPlacementsPerEntry) {
                int idx = (int) (validIndex.size() * Math.random());
                if (!selectPosIdx.contains(validIndex.get(idx))) {
                    selectPosIdx.add(validIndex.get(idx));
                }
            }
        } else {
            selectPosIdx.addAll(validIndex);
        }
        //将满足条件的坐标依次保存到选中过的标识
        List<Point> tp = new ArrayList<>();
        // Every cell of each kept placement is recorded, so later entries and the fragment pass
        // skip those cells.
        for (int i = 0; i < selectPosIdx.size(); i++) {
            Point[][] posList = posListMatch[selectPosIdx.get(i)];
            for (Point[] points : posList) {
                tp.addAll(Arrays.asList(points));
            }
        }
        selectedPoints.addAll(tp);
        //把不满足条件的数组项置为null
        for (int i = 0; i < posListMatch.length; i++) {
            // Each kept index matches exactly one slot and is removed once found, so the stack
            // empties as slots are confirmed.
            boolean isOk = false;
            for (int j = 0; j < selectPosIdx.size(); j++) {
                Integer index = selectPosIdx.get(j);
                isOk |= i == index;
                if (i == index) {
                    selectPosIdx.remove(index);
                }
            }
            if (!isOk) {
                posListMatch[i] = null;
            }
        }
        tp.clear();
        arr.clear();
        selectPosIdx.clear();
        validIndex.clear();
        return posListMatch;
    }

    /**
     * True inside one of the three 7x7 finder squares (top-left, top-right, bottom-left) of a
     * square matrix with the given side.
     */
    private static boolean isFinderPattern(int x, int y, int width) {
        return ((x < 7 && y < 7) || (x >= width - 7 && y < 7) || (x < 7 && y >= width - 7));
    }

    /**
     * Like isFinderPattern but one module wider, covering each finder and its separator; 8x8 at
     * each of the three corners.
     */
    private static boolean isInFinderZone(int x, int y, int width) {
        return ((x <= 7 && y <= 7) || (x >= width - 8 && y <= 7) || (x <= 7 && y >= width - 8));
    }

    /**
     * A light cell that lies inside a finder square.
     */
    private static boolean isEmptyModule(int x, int y, ByteMatrix byteMatrix) {
        return isFinderPattern(x, y, byteMatrix.getHeight()) && byteMatrix.get(x, y) == 0;
    }

    /**
     * Rescales every bitmap in the array in place to one square side: the smaller of the least
     * width and least height among the first three. For 120x100, 90x140 and 110x110 the side is
     * 90. Aspect ratios are not kept, and filtering is off.
     */
    private static void scaleBitmapsToSquare(Bitmap[] droidBitmaps) {
        if (droidBitmaps == null || droidBitmaps.length <= 0) return;
        int w = droidBitmaps[0].getWidth(), h = droidBitmaps[0].getHeight();
        if (droidBitmaps.length == 2) {
            w = Math.min(droidBitmaps[0].getWidth(), droidBitmaps[1].getWidth());
            h = Math.min(droidBitmaps[0].getHeight(), droidBitmaps[1].getHeight());
        } else if (droidBitmaps.length >= 3) {
            w = Math.min(Math.min(droidBitmaps[0].getWidth(), droidBitmaps[1].getWidth()), droidBitmaps[2].getWidth());
            h = Math.min(Math.min(droidBitmaps[0].getHeight(), droidBitmaps[1].getHeight()), droidBitmaps[2].getHeight());
        }
        int size = Math.min(h, w);
        for (int i = 0; i < droidBitmaps.length; i++) {
            droidBitmaps[i] = Bitmap.createScaledBitmap(droidBitmaps[i], size, size, false);
        }
    }

    /**
     * Returns null for a null or empty array and falls back to the first bitmap when i is out of
     * range.
     */
    private static Bitmap pickBitmap(Bitmap[] droidBitmaps, int i) {
        if (droidBitmaps == null) return null;
        if (droidBitmaps.length == 0) return null;
        if (i < droidBitmaps.length) return droidBitmaps[i];
        return droidBitmaps[0];
    }

}
