/*
 * Immutable once built: both fields are set only in the constructor and read through getters.
 */
package com.solrinor.qrcodem.bean;

/**
 * One action of the scan detail grid: its icon resource, which also identifies the action, and
 * its label.
 */
public class ActionItem {
    private int icon;
    private String name;

    public ActionItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
