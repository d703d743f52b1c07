package com.solrinor.qrcodem.bean;

/**
 * Both fields are public and mutable, and nothing validates name or icon.
 */
public class LabeledValue {
    public String name;
    public int icon;

    public LabeledValue(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
