/*
 * Callers should check isAlipayInstalled before openAlipayPayment. The payment intent is bound to
 * Alipay's package, so starting it without that app throws ActivityNotFoundException.
 */
package com.solrinor.qrcodem.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Donations through Alipay, another app reached by an intent; nothing is paid inside this app.
 */
public class AlipayHelper {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    /**
     * Opens Alipay's payment screen for the given payment code.
     */
    public static void openAlipayPayment(Context context, String paymentCode) {
        // Uri.encode escapes the code, so characters such as & or = inside it cannot break the
        // query string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + Uri.encode(paymentCode)));
        intent.setPackage(ALIPAY_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Package-private so that WechatHelper can reuse it. getPackageInfo throws
     * NameNotFoundException for a package that is not installed.
     */
    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
