/*
 * Builds one contact insert-or-edit intent from a parsed card and lets the contacts app save it.
 */
package com.solrinor.qrcodem.result;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.solrinor.qrcodem.content.contact.ContactFieldKeys;

public class AddressBookResult extends ParsedCode {

    public AddressBookResult(Activity activity, ParsedResult parsedResult) {
        super(activity, parsedResult);
    }

    /**
     * Opens the contacts app to add the card's name, company, phones and e-mails.
     */
    public void performAction(int index) {
        AddressBookParsedResult card = (AddressBookParsedResult) getParsedResult();
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // CONTENT_ITEM_TYPE asks for the editor of a single contact.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        String[] names = card.getNames();
        // Only the first name is sent; a card with no names leaves the field empty.
        if (names != null && names.length > 0) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, names[0]);
        }
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, card.getOrg());
        putAll(intent, ContactFieldKeys.phoneKeys, card.getPhoneNumbers());
        putAll(intent, ContactFieldKeys.emailKeys, card.getEmails());
        activity.startActivity(intent);
    }

    /**
     * Pairs keys and values by index up to the shorter array. With two phone keys and three
     * numbers, the third number is dropped; a null array adds nothing.
     */
    private static void putAll(Intent intent, String[] keys, String[] values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < keys.length && i < values.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
    }
}
