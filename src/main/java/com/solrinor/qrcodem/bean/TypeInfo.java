/*
 * Pairs an icon and a type name with a QrContentType, plus a selection flag. Only checked can
 * change after construction, through setChecked.
 */
package com.solrinor.qrcodem.bean;

import com.solrinor.comm.QrContentType;

/**
 * checked always starts false. contentType is stored as given, with no null check.
 */
public class TypeInfo {
    private int icon;
    private String typeName;
    private boolean checked = false;
    private QrContentType contentType;

    public TypeInfo(int icon, String typeName, QrContentType contentType) {
        this.icon = icon;
        this.typeName = typeName;
        this.contentType = contentType;
    }

    public int getIcon() {
        return icon;
    }
    public String getTypeName() {
        return typeName;
    }
    public boolean isChecked() {
        return checked;
    }
    /**
     * Changes only this object's flag. Nothing here clears the flag on other TypeInfo instances.
     */
    public void setChecked(boolean check) {
        this.checked = check;
    }
    public QrContentType getContentType() {
        return contentType;
    }
}
