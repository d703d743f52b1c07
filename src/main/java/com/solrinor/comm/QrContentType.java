/*
 * Eight content kinds as plain constants, with no fields or behaviour.
 */
package com.solrinor.comm;

/**
 * The kinds of content a code can be generated for. It travels in a Bundle as a Serializable.
 */
public enum QrContentType {
    URI, TEXT, ADDRESSBOOK, TEL, EMAIL, GEO, WIFI, SMS
}
