/*
 * A donation first indexes the saved picture for the gallery and then opens a fixed WeChat
 * activity in a new task.
 */
package com.solrinor.qrcodem.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

/**
 * Donations through WeChat, another app reached by an intent; nothing is paid inside this app.
 */
public class WechatHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWechatInstalled(Context context) {
        return AlipayHelper.isInstalled(context, WECHAT_PACKAGE);
    }

    /**
     * Puts the donate picture saved at picturePath into the gallery and opens WeChat's scanner,
     * where the user picks it.
     */
    public static void startWechatDonate(Context context, String picturePath) {
        // scanFile returns before the scan ends and no callback is passed, so WeChat may open
        // before the picture is listed.
        MediaScannerConnection.scanFile(context, new String[]{picturePath}, null, null);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // NEW_TASK lets a context that is not an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
