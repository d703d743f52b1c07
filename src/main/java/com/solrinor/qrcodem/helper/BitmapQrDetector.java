/*
 * Finds where a QR code sits in an image file and returns its bounding square, reusing ZXing's QR
 * detector. locateQrCodeRect drives the flow: createDetector loads a downsampled bitmap through
 * getBitmap and binarizes it, detect with QR-only hints yields the three finder centres, and the
 * module size with computeDimension turns them into the square's edges. A missing file or a failed
 * detection ends in null rather than an exception.
 */
package com.solrinor.qrcodem.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.qrcode.detector.Detector;
import com.yzq.zxinglibrary.decode.BitmapLuminanceSource;
import com.yzq.zxinglibrary.decode.DecodeFormatManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class BitmapQrDetector extends Detector {
    private BitmapQrDetector(BitMatrix image) {
        super(image);
    }

    /**
     * Null for an empty path or an absent file; a binarization failure is logged and also gives
     * null.
     */
    private static BitmapQrDetector createDetector(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.exists()) return null;
        Bitmap bitmap = BitmapQrDetector.getBitmap(path);
        // All points found later are in pixels of this sampled bitmap, which can be smaller than
        // the file by the inSampleSize factor.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(new BitmapLuminanceSource(bitmap)));
        try {
            return new BitmapQrDetector(binaryBitmap.getBlackMatrix());
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Hashtable<DecodeHintType, Object> buildDecodeHints() {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);

        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        return hints;
    }

    public static RectF locateQrCodeRect(String path) {
        BitmapQrDetector detector = BitmapQrDetector.createDetector(path);
        if (detector == null) return null;
        try {
            DetectorResult detectorResult = detector.detect(buildDecodeHints());

            ResultPoint[] resultPoint = detectorResult.getPoints();
            // ZXing's detector returns the finder centres in the order bottom-left, top-left,
            // top-right.
            ResultPoint bottomLeft = resultPoint[0];
            ResultPoint topLeft = resultPoint[1];
            ResultPoint topRight = resultPoint[2];

            float moduleSize = detector.calculateModuleSize(topLeft, topRight, bottomLeft);
            int dimension = detector.computeDimension(topLeft, topRight, bottomLeft, moduleSize);

            // A finder centre lies 3.5 modules inside the code's outer edge, and one extra pixel
            // pads each side. E.g. module 4 and a top-left centre at (100, 100) give left 100 - 14
            // - 1 = 85; with dimension 25 the right edge is 85 + 100 + 2 = 187.
            float left = topLeft.getX() - 3.5f * moduleSize - 1;
            float top = topLeft.getY() - 3.5f * moduleSize - 1;

            return new RectF(left, top, left + dimension * moduleSize + 2, top + dimension * moduleSize + 2);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int computeDimension(ResultPoint topLeft, ResultPoint topRight,
                                ResultPoint bottomLeft, float moduleSize) throws NotFoundException {
        int tltrCentersDimension = MathUtils.round(ResultPoint.distance(topLeft, topRight) / moduleSize);
        int tlblCentersDimension = MathUtils.round(ResultPoint.distance(topLeft, bottomLeft) / moduleSize);
        // The two centre-to-centre distances in modules, averaged by integer division, plus 3.5
        // modules beyond each outer centre, hence the +7.
        int dimension = ((tltrCentersDimension + tlblCentersDimension) / 2) + 7;
        // A QR side is always 4k + 1 modules, so near misses are nudged: side distances of 18 and
        // 19 modules average to 18, and 18 + 7 = 25 stays, 24 becomes 25, 26 becomes 25, while a
        // remainder of 3 fails.
        switch (dimension & 0x03) { // mod 4
            case 0:
                dimension++;
                break;
            case 2:
                dimension--;
                break;

            case 3:
                throw NotFoundException.getNotFoundInstance();
        }
        return dimension;
    }

    public static Bitmap getBitmap(String filePath) {
        // Downsamples toward 1000 by 1000 pixels to limit memory; the factor is a power of two and
        // never shrinks either side below the target.
        return getBitmap(filePath, 1000, 1000);
    }

    private static Bitmap getBitmap(String imagePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapQrDetector.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Each pass halves both sides and doubles the factor only while both halves stay at least
        // the requested size. E.g. 4000x3000 against 1000: the first pass gives 2000x1500 and
        // factor 2, the second has width 1000 but height 750, so it stops at 2.
        while ((width >>= 1) >= reqWidth) {
            if ((height >>= 1) < reqHeight) {
                break;
            }
            inSampleSize <<= 1;
        }

        return inSampleSize;
    }

}
