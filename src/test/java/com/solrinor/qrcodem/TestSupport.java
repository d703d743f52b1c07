/*
 * Builds PNG test pictures in the app's cache folder from ZXing-encoded matrices, and reads QR
 * codes back from bitmaps with ZXing, so a test can check what a screen drew or saved. The picker
 * and share helpers drive an activity through Robolectric's shadows: pick consumes the started
 * picker intent and feeds a result back, and sharedIntent unwraps the chooser. Asynchronous work
 * is settled by idle, which runs the work queued on the main looper, and by waitFor, which repeats
 * idle between short sleeps so background threads can finish. historyRows relies on waitFor to
 * collect the result of an asynchronous LitePal query.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.yzq.zxinglibrary.decode.BitmapLuminanceSource;

import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: pictures with and without a code, decoding what the app draws,
 * answering the system picker, and waiting for background work.
 */
public final class TestSupport {

    /**
     * Grants both read and write external storage through the shadow application, so a permission
     * check made by the app under test sees them as held.
     */
    public static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a PNG of a plain QR code of text, with a white quiet zone, size px wide.
     */
    public static File qrPicture(String text, int size) throws Exception {
        return barcodePicture(text, BarcodeFormat.QR_CODE, size, size);
    }

    /**
     * Writes a PNG of a plain barcode of text in the format, with a white quiet zone.
     */
    public static File barcodePicture(String text, BarcodeFormat format, int width, int height) throws Exception {
        // The matrix already carries the writer's default margin, which becomes the white quiet
        // zone once the set modules are painted black below.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The name joins the format and the text's hash, so asking again for the same text and
        // format rewrites the same cache file, for example QR_CODE_<hash>.png.
        return png(bitmap, format + "_" + Math.abs(text.hashCode()) + ".png");
    }

    /**
     * A uniform 200x200 blue-grey square holds no code, so decode on it gives null; it serves as
     * the negative case.
     */
    public static File plainPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 160, 200));
        return png(bitmap, "plain.png");
    }

    /**
     * Writes into the application's cache folder and replaces any file of the same name; PNG is
     * lossless, so the quality argument of 100 does not change the pixels.
     */
    public static File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Decodes a QR code from a picture, first on a white margin so a code that fills the picture
     * edge to edge still has its quiet zone.
     */
    public static String decode(Bitmap bitmap) {
        // Adds 40 px of white on every side, so a 300x300 picture becomes 380x380 with the
        // original drawn at (40, 40).
        Bitmap framed = Bitmap.createBitmap(bitmap.getWidth() + 80, bitmap.getHeight() + 80, Bitmap.Config.ARGB_8888);
        framed.eraseColor(Color.WHITE);
        new android.graphics.Canvas(framed).drawBitmap(bitmap, 40, 40, null);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes ZXing search more thoroughly, and limiting the formats to QR_CODE stops
        // a barcode in the picture from being reported instead.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new BitmapLuminanceSource(framed))), hints).getText();
        } catch (NotFoundException e) {
            // When no code is found the result is null, so callers can assert on null rather than
            // catch an exception.
            return null;
        }
    }

    public static String decode(File file) {
        // Loads the file at full size and decodes it with the margin and hints above.
        return decode(BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * Answers the last picker the activity opened with the given file.
     */
    public static void pick(Activity activity, File file) {
        // Idling first runs the queued main-thread work, so a picker the activity starts from a
        // posted task is already recorded; getNextStartedActivityForResult then consumes that
        // recorded intent.
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The data is a file Uri of the picture, sent as RESULT_OK with the picker's own intent so
        // Robolectric can match it to the activity's request; the second idle runs whatever the
        // activity posts in response.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /**
     * The ACTION_SEND intent inside the share chooser that the activity started last.
     */
    public static Intent sharedIntent(Activity activity) {
        // Consumes the next started intent; the assertions fail the test if it is not a chooser or
        // if it does not wrap an ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * The history table, newest first, read as the history screen reads it.
     */
    public static List<HistoryItem> historyRows() throws InterruptedException {
        List<List<HistoryItem>> found = new ArrayList<>();
        // The query runs asynchronously and its listener adds the result list to found, so found
        // stays empty until delivery and then holds exactly one list.
        LitePal.order("timestamp desc").findAsync(HistoryItem.class).listen(found::add);
        waitFor(() -> !found.isEmpty());
        return found.get(0);
    }

    public static void idle() {
        // Runs the tasks that are due now on Robolectric's main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, letting background threads work meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep followed by an idle, about 5 s in all, stopping
        // early once the condition holds; otherwise the final check fails the test with "timed
        // out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
