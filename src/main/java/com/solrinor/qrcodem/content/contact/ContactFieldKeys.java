/*
 * Holds key strings for up to three phone and three email entries. Index i of each key array
 * matches index i of its type-key array.
 */
package com.solrinor.qrcodem.content.contact;

public final class ContactFieldKeys {

    /**
     * The array references are final, but their elements can still be reassigned by any caller.
     */
    public static
    final String[] phoneKeys = {"phone", "secondary_phone", "tertiary_phone"};

    public static
    final String[] phoneTypeKeys =
            {"phone_type", "secondary_phone_type", "tertiary_phone_type"};


    public static
    final String[] emailKeys = {"email", "secondary_email", "tertiary_email"};


    public static
    final String[] emailTypeKeys =
            {"email_type", "secondary_email_type", "tertiary_email_type"};

}
