// Stand-in for the zxing scanner library's ImageUtil, not served here: the file path of a picked
// picture.
package com.yzq.zxinglibrary.decode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The file path of uri: its path for a file: (or scheme-less) Uri, the MediaStore _data column
     * for a content: Uri; null if there is none.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // A document Uri is queried as it stands, so it often gives null, while the library first
        // resolves external storage, downloads and media document ids.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index != -1) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // a provider without a _data column or refusing the query gives no path
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
