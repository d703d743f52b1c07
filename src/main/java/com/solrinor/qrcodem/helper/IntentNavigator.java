/*
 * Starts the app's screens and the store page, packing each screen's arguments into intent extras
 * under fixed keys that the target screens read.
 */
package com.solrinor.qrcodem.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solrinor.qrcodem.ui.GenerateQrCodeDetailActivity;
import com.solrinor.qrcodem.ui.PreviewImageActivity;
import com.solrinor.qrcodem.ui.ReplaceCodeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

public class IntentNavigator {
    public static void startCaptureAndFinish(Activity activity) {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
        // Finishing after the start removes this screen from the back stack, so going back from
        // the scanner does not return here.
        activity.finish();
    }

    public static void openReplaceCode(Activity activity, String picPath, String codedBitmapPath) {
        Intent intent = new Intent(activity, ReplaceCodeActivity.class);
        // These extra keys form the contract with the target screen. "codedBitmap" carries the
        // path of the code's picture, not a bitmap.
        intent.putExtra("picPath", picPath);
        intent.putExtra("codedBitmap", codedBitmapPath);
        activity.startActivity(intent);
    }

    public static void openGenerateDetail(Context context, String rawData, String displayData) {
        Intent detail = new Intent(context, GenerateQrCodeDetailActivity.class);
        // The detail screen reads these two keys, so renaming either one breaks the hand-off.
        detail.putExtra("codedRaw", rawData);
        detail.putExtra("codedDisplay", displayData);
        context.startActivity(detail);
    }

    public static void openPreviewImage(Context context, String path) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("image_path", path);
        context.startActivity(intent);
    }

    public static void openAppMarket(Context context) {
        try {
            String appPkg = context.getPackageName();
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package means only that installed store can resolve the intent, and no
            // chooser appears.
            it.setPackage("com.android.vending");
            // NEW_TASK lets a non-Activity context, such as the application context, start this
            // activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception e) {
            // ignored: no store app to handle the intent
        }
    }
}
