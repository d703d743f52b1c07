/*
 * Base wrapper that pairs a zxing ParsedResult with the Activity used to start follow-up intents;
 * the type and display text come straight from the parsed result.
 */
package com.solrinor.qrcodem.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * A decoded code with its zxing parsed form; subclasses add the action their type offers.
 */
public class ParsedCode {

    /**
     * Protected so that subclasses can start activities from it.
     */
    protected final Activity activity;
    private final ParsedResult parsedResult;

    public ParsedCode(Activity activity, ParsedResult parsedResult) {
        this.activity = activity;
        this.parsedResult = parsedResult;
    }

    public ParsedResultType getType() {
        return parsedResult.getType();
    }

    public CharSequence getDisplayText() {
        return parsedResult.getDisplayResult();
    }

    public ParsedResult getParsedResult() {
        return parsedResult;
    }
}
