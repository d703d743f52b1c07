/*
 * encode must run before getQrCode, which returns null until an encode succeeds; a failed encode
 * leaves the previous code in place.
 */
package com.solrinor.comm.qrrender;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * Encodes text as a QR code with zxing and keeps the QRCode, whose module matrix the renderer draws
 * itself. Only QR_CODE is written; the size is the renderer's business.
 */
public class QrEncoder {

    private QRCode qrCode;

    public void encode(String contents, BarcodeFormat format, int width, int height,
                       Map<EncodeHintType, ?> hints) throws WriterException {
        ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
        if (hints != null && hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            // Going through toString and valueOf accepts the hint either as an
            // ErrorCorrectionLevel or as its name, such as "H". Any other string makes valueOf
            // throw IllegalArgumentException. Without the hint, the level is L.
            level = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
        }
        qrCode = Encoder.encode(contents, level, hints);
    }

    public QRCode getQrCode() {
        return qrCode;
    }
}
