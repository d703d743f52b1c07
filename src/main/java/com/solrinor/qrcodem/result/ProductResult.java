/*
 * A product code passes its normalized product number to ShareAndIntentHelper.webSearch, which is
 * all this class does.
 */
package com.solrinor.qrcodem.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;

public class ProductResult extends ParsedCode {

    public ProductResult(Activity activity, ParsedResult parsedResult) {
        super(activity, parsedResult);
    }

    /**
     * Searches the web for the product's number.
     */
    public void performAction(int index) {
        // The cast holds because ResultParser creates this class only for the PRODUCT type.
        ProductParsedResult product = (ProductParsedResult) getParsedResult();
        ShareAndIntentHelper.webSearch(activity, product.getNormalizedProductID());
    }
}
