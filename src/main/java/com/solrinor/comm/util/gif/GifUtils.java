/*
 * The loading helpers return null instead of throwing when a GIF is missing or unreadable, so
 * callers must check the result. writeGifWithOverlay takes each frame from the GifDrawable,
 * flattens it onto white and draws the overlay on the centred square. It then passes RGB pixels to
 * a gifencoder GifEncoder, one image per frame, and finishes the file.
 */
package com.solrinor.comm.util.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.squareup.gifencoder.DisposalMethod;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads GIFs into GifDrawables, and writes a copy of a GIF with a bitmap (a QR code) drawn over
 * every frame.
 */
public final class GifUtils {
    /**
     * One generator is shared by all getRandomFrame calls, instead of making a new Random per
     * call.
     */
    private static final Random RANDOM = new Random();

    private GifUtils() {
    }

    /** True when path ends in ".gif", in any case. */
    public static boolean isGifUrl(String path) {
        // Locale.US keeps lowercasing independent of the device language; under a Turkish locale,
        // for example, "GIF" would lowercase to a dotless-i form that no longer matches.
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /** The GIF at path, or null if the file is missing or cannot be decoded as a GIF. */
    public static GifDrawable loadGifFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new GifDrawable(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The GIF in the app's assets under name, or null if it is missing or not a GIF. */
    public static GifDrawable loadGifFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new GifDrawable(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** A copy of one frame of gif, picked at random. */
    public static Bitmap getRandomFrame(GifDrawable gif) {
        // nextInt throws IllegalArgumentException if the GIF reports zero frames. The result is an
        // immutable ARGB_8888 copy that the caller owns.
        Bitmap frame = gif.getFrame(RANDOM.nextInt(gif.getNumberOfFrames()));
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** The smaller of the GIF's width and height. */
    public static int getSquareSize(GifDrawable gif) {
        return Math.min(gif.getIntrinsicWidth(), gif.getIntrinsicHeight());
    }

    /**
     * Writes gif to path with overlay drawn over each frame, scaled to the frame's centred square.
     * Frame delays are kept and the result loops forever. path is used as given (a bare name is
     * relative to the working directory); missing parent folders are created.
     *
     * @return path, or null if writing failed
     */
    public static String writeGifWithOverlay(GifDrawable gif, Bitmap overlay, String path) {
        int width = gif.getIntrinsicWidth();
        int height = gif.getIntrinsicHeight();
        // For a 300 x 200 GIF, side is 200, left is 50 and top is 0, so the overlay fills Rect(50,
        // 0, 250, 200).
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        Rect square = new Rect(left, top, left + side, top + side);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs fails, opening the stream throws FileNotFoundException, which is an
        // IOException, so the method returns null.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // One buffer of width * height ints is reused for every frame.
        int[] pixels = new int[width * height];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            // The last argument is the loop count, where 0 means endless.
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            for (int i = 0; i < gif.getNumberOfFrames(); i++) {
                // GIF frames carry no alpha, so transparent areas are flattened onto white.
                Bitmap composed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(composed);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(gif.getFrame(i), 0, 0, null);
                canvas.drawBitmap(overlay, null, square, paint);
                composed.getPixels(pixels, 0, width, 0, 0, width, height);
                // The composed bitmap is recycled right after its pixels are copied, so only one
                // composed bitmap holds memory at a time.
                composed.recycle();
                for (int p = 0; p < pixels.length; p++) {
                    // Clears the alpha byte so each int holds only RGB; for example, 0xFF336699
                    // becomes 0x336699.
                    pixels[p] &= 0xFFFFFF;
                }
                // Nearest-colour mapping (no dithering) keeps the code's module edges sharp.
                ImageOptions options = new ImageOptions()
                        .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                        .setDitherer(NearestColorDitherer.INSTANCE)
                        .setDisposalMethod(DisposalMethod.DO_NOT_DISPOSE)
                        .setDelay(gif.getFrameDuration(i), TimeUnit.MILLISECONDS);
                encoder.addImage(pixels, width, options);
            }
            // Must run after the last addImage and before the try block closes the stream.
            encoder.finishEncoding();
        } catch (IOException e) {
            return null;
        }
        return path;
    }
}
