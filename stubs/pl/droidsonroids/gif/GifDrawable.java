// Stand-in for android-gif-drawable's GifDrawable, not usable here: the real library decodes
// through native code that cannot load under Robolectric. This one decodes every frame and its
// delay up front with Glide's pure-Java gifdecoder, and animates on the main looper.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap[] frames;
    /** Delay of each frame in milliseconds. */
    private final int[] delays;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private int current;
    /** How many times to play the animation; 0 loops forever. */
    private int loopCount;
    private int loopsDone;
    private boolean running;

    /** Decodes the GIF file at filePath. Throws IOException if it cannot be read or has no frames. */
    public GifDrawable(String filePath) throws IOException {
        this(readFile(filePath));
    }

    /** Decodes a GIF from the stream (read to its end, not closed). */
    public GifDrawable(InputStream stream) throws IOException {
        // Any stream is read to its end here, while the real constructor throws
        // IllegalArgumentException for a stream that does not support mark.
        this(readAll(stream));
    }

    /**
     * The loop count stored in the GIF itself is not read here, so playback loops forever until ac
     * sets a count, while the real GifDrawable uses the file's count.
     */
    private GifDrawable(byte[] data) throws IOException {
        StandardGifDecoder decoder = new StandardGifDecoder(new PlainBitmapProvider());
        decoder.setDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        int status = decoder.read(data);
        if (status != GifDecoder.STATUS_OK && status != GifDecoder.STATUS_PARTIAL_DECODE) {
            throw new IOException("Not a readable GIF (decoder status " + status + ")");
        }
        List<Bitmap> frameList = new ArrayList<>();
        List<Integer> delayList = new ArrayList<>();
        int count = decoder.getFrameCount();
        // Every frame is decoded and held as its own bitmap up front here, while the real library
        // decodes one frame at a time into a single buffer.
        for (int i = 0; i < count; i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame != null) {
                frameList.add(frame);
                delayList.add(decoder.getDelay(i));
            }
        }
        decoder.clear();
        if (frameList.isEmpty()) {
            throw new IOException("GIF has no frames");
        }
        frames = frameList.toArray(new Bitmap[0]);
        delays = new int[delayList.size()];
        for (int i = 0; i < delays.length; i++) {
            delays[i] = delayList.get(i);
        }
        width = frames[0].getWidth();
        height = frames[0].getHeight();
    }

    /** Sets how many times the animation plays (0 = forever) and starts it. */
    public void ac(int loopCount) {
        this.loopCount = loopCount;
        start();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        loopsDone = 0;
        scheduleNext();
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Stops the animation and frees the frame bitmaps; nothing is drawn afterwards. */
    public void recycle() {
        stop();
        for (Bitmap frame : frames) {
            frame.recycle();
        }
    }

    public int getNumberOfFrames() {
        return frames.length;
    }

    /** The decoded bitmap of frame index (owned by this drawable, do not recycle it). */
    public Bitmap getFrame(int index) {
        return frames[index];
    }

    /** Delay of frame index in milliseconds. */
    public int getFrameDuration(int index) {
        return delays[index];
    }

    private void scheduleNext() {
        handler.removeCallbacks(nextFrame);
        if (running && frames.length > 1) {
            handler.postDelayed(nextFrame, delays[current]);
        }
    }

    private void advance() {
        if (!running) {
            return;
        }
        if (current == frames.length - 1) {
            loopsDone++;
            if (loopCount > 0 && loopsDone >= loopCount) {
                // Played the requested number of times: stay on the last frame.
                running = false;
                return;
            }
            current = 0;
        } else {
            current++;
        }
        invalidateSelf();
        scheduleNext();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap frame = frames[current];
        if (!frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Hands the decoder fresh bitmaps and arrays; the frames it returns are kept, so nothing is pooled. */
    private static class PlainBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
