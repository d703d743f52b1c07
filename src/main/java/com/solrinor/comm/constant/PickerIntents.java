/*
 * Starts the system content picker; the choice arrives in the caller's own onActivityResult.
 */
package com.solrinor.comm.constant;

import android.app.Activity;
import android.content.Intent;

public class PickerIntents {

    /**
     * Opens the system picker for files of the given MIME type; the picked Uri comes back in
     * onActivityResult under requestCode.
     */
    public static void startPicker(Activity activity, int requestCode, String mime) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the choice to items that can be opened as a stream, for example
        // through ContentResolver.openInputStream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        activity.startActivityForResult(intent, requestCode);
    }
}
