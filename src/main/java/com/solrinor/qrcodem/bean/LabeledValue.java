package com.solrinor.qrcodem.bean;

/**
 * Both fields are public and mutable, and nothing validates name or count.
 */
public class LabeledValue {
    public String name;
    public int count;

    public LabeledValue(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
