/*
 * Helpers for finished codes: a text mark, a rounded white frame, and a request to the system crop
 * app. The bitmap methods return new bitmaps and leave their input unchanged; cropImage only
 * starts an activity, and the caller handles its result.
 */
package com.solrinor.comm.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.h;

import java.io.File;

public class Watermark {

    /**
     * Returns a copy of the code with the app's name written along its bottom edge, text size px.
     */
    public static Bitmap workMaskOnCode(Bitmap bitmap, int px) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextSize(px);
        paint.setTextAlign(Paint.Align.RIGHT);
        String mark = h.S().getApplicationInfo().loadLabel(h.S().getPackageManager()).toString();
        // The right-aligned text ends px/2 from the right edge, with its baseline px/3 above the
        // bottom. For a 500 x 500 code and px 30, that is x 485 and baseline y 490.
        canvas.drawText(mark, copy.getWidth() - px / 2f, copy.getHeight() - px / 3f, paint);
        return copy;
    }

    /**
     * Asks the system crop app for a w x h crop of uri, written as JPEG to outFile; the result comes
     * back under requestCode.
     */
    public static void cropImage(Activity activity, Uri uri, File outFile, int w, int h, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        // Setting return-data to false together with EXTRA_OUTPUT asks for the crop in outFile
        // rather than inside the result Intent. Both the aspect and output extras use w and h, so
        // the crop gets that shape and pixel size.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the picture with rounded corners of the given radius, set in a white rounded frame
     * padding pixels wide.
     */
    public static Bitmap roundCorner(Bitmap bitmap, float radius, int padding) {
        // The output is padding larger on each side; for example, 100 x 80 with padding 10 gives
        // 120 x 100. The white rounded rectangle drawn across it becomes the frame.
        int width = bitmap.getWidth() + padding * 2;
        int height = bitmap.getHeight() + padding * 2;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        Bitmap inner = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas innerCanvas = new Canvas(inner);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        innerCanvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the picture only where the rounded mask just drawn is opaque, which rounds
        // its corners. Only the mask's alpha matters here, not its colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        innerCanvas.drawBitmap(bitmap, rect, rect, paint);
        // Cleared so that the last draw lays the inner picture over the frame normally instead of
        // with SRC_IN.
        paint.setXfermode(null);
        canvas.drawBitmap(inner, padding, padding, paint);
        return output;
    }
}
