/*
 * Turns a parsed e-mail code into a compose intent for mail apps.
 */
package com.solrinor.qrcodem.result;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;

public class EmailResult extends ParsedCode {

    public EmailResult(Activity activity, ParsedResult parsedResult) {
        super(activity, parsedResult);
    }

    /**
     * Opens a mail app with the recipients, subject and body filled in.
     */
    public void performAction(int index) {
        EmailAddressParsedResult email = (EmailAddressParsedResult) getParsedResult();
        // SENDTO with a bare mailto: Uri limits the choice to mail apps. Recipients go in extras
        // as String arrays, which is the form EXTRA_EMAIL, EXTRA_CC and EXTRA_BCC expect.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, email.getTos());
        intent.putExtra(Intent.EXTRA_CC, email.getCCs());
        intent.putExtra(Intent.EXTRA_BCC, email.getBCCs());
        intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, email.getBody());
        activity.startActivity(intent);
    }
}
