/*
 * Built from a zxing Result through the second constructor, which fills the final fields through
 * the first constructor and then copies the metadata. The getters return the fields exactly as
 * stored.
 */
package com.solrinor.comm.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * A decoded code that can travel in an Intent: the parts of a zxing Result except its points.
 */
public class ScanResult implements Serializable {

    private final String text;
    private final byte[] rawBytes;
    private final int numBits;
    private final BarcodeFormat barcodeFormat;
    private final long timestamp;
    /**
     * Declared as EnumMap, which is Serializable, rather than Map. It is null when the Result had
     * no metadata or when the first constructor was used.
     */
    private EnumMap<ResultMetadataType, Object> resultMetadata;

    /**
     * resultPoints is not stored. rawBytes is kept as the same array, not a copy.
     */
    public ScanResult(String text, byte[] rawBytes, int numBits, ResultPoint[] resultPoints,
                      BarcodeFormat format, long timestamp) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.numBits = numBits;
        this.barcodeFormat = format;
        this.timestamp = timestamp;
    }

    public ScanResult(Result result) {
        this(result.getText(), result.getRawBytes(), result.getNumBits(), null,
                result.getBarcodeFormat(), result.getTimestamp());
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        if (metadata != null) {
            resultMetadata = new EnumMap<>(ResultMetadataType.class);
            for (Map.Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
                // Values that are not Serializable are left out, since any one of them would make
                // serializing this object throw NotSerializableException. If every value is left
                // out, the map is empty, not null.
                if (entry.getValue() instanceof Serializable) {
                    resultMetadata.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public int getNumBits() {
        return numBits;
    }

    /**
     * Points are not kept.
     */
    public ResultPoint[] getResultPoints() {
        return null;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<ResultMetadataType, Object> getResultMetadata() {
        return resultMetadata;
    }
}
