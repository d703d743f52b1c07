/*
 * Holds one history record as a LitePal model. Extending LitePalSupport lets an instance be saved
 * to and loaded from the database, with each private field mapped to a column. The class only
 * stores values: getters and setters copy them in and out with no checks or conversion.
 */
package com.solrinor.qrcodem.bean;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class HistoryItem extends LitePalSupport {
    /**
     * The database enforces this unique constraint, so saving a record whose codeId already exists
     * fails instead of adding a row.
     */
    @Column(unique = true)
    private String codeId;
    /**
     * rawText is declared not null, so the database rejects a record saved without it. The no-arg
     * constructor leaves it null until setRawText runs.
     */
    @Column(nullable = false)
    private String rawText;
    /**
     * Neither constructor sets timestamp, so it stays 0 unless setTimestamp is called.
     */
    private long timestamp;
    private String codeType;
    private String srcBitmapPath;
    private String displayText;
    private String codeFormat;
    private String metaData;
    private int numBits;
    private int from;
    public HistoryItem() {}

    /**
     * Sets only the two text fields. codeId and the other strings stay null and the numbers stay
     * 0, so callers fill the rest before saving.
     */
    public HistoryItem(String displayText, String rawText) {
        this.displayText = displayText;
        this.rawText = rawText;
    }

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public String getCodeId() {
        return codeId;
    }
    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
    public String getCodeType() {
        return codeType;
    }
    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
    public String getSrcBitmapPath() {
        return srcBitmapPath;
    }
    public void setSrcBitmapPath(String srcBitmapPath) {
        this.srcBitmapPath = srcBitmapPath;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
    public String getRawText() {
        return rawText;
    }
    public void setRawText(String rawText) {
        this.rawText = rawText;
    }
    public String getCodeFormat() {
        return codeFormat;
    }
    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }
    public String getMetaData() {
        return metaData;
    }
    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public int getNumBits() {
        return numBits;
    }
    public void setNumBits(int numBits) {
        this.numBits = numBits;
    }
}
