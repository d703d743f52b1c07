/*
 * Chooses the wrapper class from zxing's parsed type. Types without a case get a plain ParsedCode,
 * which has no performAction, so callers cast to the subclass they expect.
 */
package com.solrinor.qrcodem.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ResultParser {

    /**
     * Parses the text with zxing and wraps it in the class that offers its type's action.
     */
    public static ParsedCode parse(Activity activity, Result result) {
        // Written fully qualified because this class has the same simple name as zxing's parser.
        ParsedResult parsed = com.google.zxing.client.result.ResultParser.parseResult(result);
        switch (parsed.getType()) {
            case ADDRESSBOOK:
                return new AddressBookResult(activity, parsed);
            case EMAIL_ADDRESS:
                return new EmailResult(activity, parsed);
            case PRODUCT:
                return new ProductResult(activity, parsed);
            case WIFI:
                return new WifiResult(activity, parsed);
            default:
                return new ParsedCode(activity, parsed);
        }
    }
}
