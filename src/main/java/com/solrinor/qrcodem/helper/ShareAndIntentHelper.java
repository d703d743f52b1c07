/*
 * Gathers static helpers for the app's screens: loading frame templates from assets into
 * ImageGroup lists, reading the version name, copying text, and building intents that share images
 * or files or hand scanned content to browser, search, map, dialer, SMS and contact apps.
 * loadTemplates is the one stateful part: it fills a static cache and returns that same list once
 * it holds any group, with parseTemplateName decoding each file name into size, label, index and
 * tile matrix. The intent helpers start activities directly, and only some of them catch a failed
 * start.
 */
package com.solrinor.qrcodem.helper;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.c;
import com.blankj.utilcode.util.e;
import com.blankj.utilcode.util.h;
import com.solrinor.comm.constant.QrSettings;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.bean.ImageGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAndIntentHelper {
    /**
     * Root asset folder; each entry under it is read as one template group.
     */
    public static String ICON_ASSET_DIR = "icon";

    /**
     * Shared cache: callers get this very list, so changes they make show up in later calls.
     */
    private static List<ImageGroup> cachedList = new ArrayList<>();

    public static List<ImageGroup> loadTemplates(Context context) {
        // Only a non-empty cache short-circuits; if a scan found no groups, the next call scans
        // again.
        if (!cachedList.isEmpty()) return cachedList;
        try {
            String[] entryName = context.getAssets().list(ICON_ASSET_DIR);
            if (entryName == null) return cachedList;
            for (int i = 0; i < entryName.length; i++) {
                //遍历assets文件夹下的文件
                String[] templates = context.getAssets().list(ICON_ASSET_DIR + "/" + entryName[i]);
                if (templates == null) continue;
                List<ImageGroup.ImageEntry> items = new ArrayList<>();
                List<Bitmap> thumbnails = new ArrayList<>();
                ImageGroup group = new ImageGroup(entryName[i] + "");
                group.setFrames(new ArrayList<>());
                for (int j = 0; j < templates.length; j++) {
//                    templates[j] 就是对应的模板文件
                    String path = ICON_ASSET_DIR + "/" + entryName[i] + "/" + templates[j];
                    Bitmap bitmap;
                    // try-with-resources closes each asset stream even when decoding throws.
                    try (InputStream in = context.getAssets().open(path)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // Any path containing "eye", in the folder or the file name, counts as a
                    // thumbnail and skips name parsing.
                    if (path.contains("eye")) thumbnails.add(bitmap);
                    else {
                        String name = c.l(path);
                        ImageGroup.ImageEntry entry = new ImageGroup.ImageEntry(name, bitmap);
                        parseTemplateName(group, entry, name);
                        items.add(entry);
                    }
                }

                // Sorts by index descending, so entries with more tiles come first: a 3x3 entry
                // (9) precedes a 1x3 entry (3) and a single code (1).
                Collections.sort(items, new Comparator<ImageGroup.ImageEntry>() {
                    @Override
                    public int compare(ImageGroup.ImageEntry o1, ImageGroup.ImageEntry o2) {
                        return compareByIndex(o1, o2);
                    }

                    public int compareByIndex(ImageGroup.ImageEntry o1, ImageGroup.ImageEntry o2) {
                        return Integer.valueOf(o2.getIndex()).compareTo(Integer.valueOf(o1.getIndex()));
                    }
                });
                group.setThumbnails(thumbnails);
                group.setItems(items);
                // A group is added even when none of its files became items.
                cachedList.add(group);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cachedList;
    }

    //800_1x3_100100100 模板名 + 码平铺 + 中心码风格
    private static void parseTemplateName(ImageGroup group, ImageGroup.ImageEntry entry, String name) {
        // A name without "_" is a single code: default size, label "1", a 1x1 matrix holding 1,
        // index 1, and its bitmap becomes a frame.
        String[] attrs = name.split("_");
        if (attrs.length <= 1) {
            entry.setSize(QrSettings.defaultSize);
            entry.setLabel("1");
            entry.setMatrix(new int[][]{{1}});
            entry.setIndex(1);
            group.getFrames().add(entry.getBitmap());
        } else {
//            1x3 3x3等
            entry.setSize(attrs[1]);
            // A second part equal to the default size, ignoring case, also makes the bitmap a
            // frame.
            if (QrSettings.defaultSize.equalsIgnoreCase(attrs[1])) {
                group.getFrames().add(entry.getBitmap());
            }
            // Without the separator only the size is set; matrix, label and index are left
            // untouched.
            if (attrs[1].contains(entry.getSeparator())) {
                String[] pic = attrs[1].split(entry.getSeparator());
                // Both sides must be digit strings; otherwise parsing stops with only the size
                // set.
                if (!TextUtils.isDigitsOnly(pic[0]) || !TextUtils.isDigitsOnly(pic[1])) {
                    return;
                }
                Integer width = Integer.valueOf(pic[0]);
                Integer height = Integer.valueOf(pic[1]);
                // 003 比如 111 100 001
                int[][] matrix;
                String format = "";
                entry.setIndex(width * height);
                // The first number counts rows and the second columns, and the index is their
                // product, e.g. 1x3 gives 3.
                matrix = new int[width][height];
                char[] numbers;
                // The third part lists cell values row by row; without it every cell is 1.
                if (attrs.length >= 3) {
                    numbers = attrs[2].toCharArray();
                } else {
                    for (int v = 0; v < width * height; v++) {
                        format = format + "1";
                    }
                    numbers = format.toCharArray();
                }
                int count = 0;
                String tag = "";
                for (int row = 0; row < width; row++) {
                    String between = "";
                    for (int column = 0; column < height; column++) {
                        // Missing digits pad with 0 and extra digits are ignored. E.g.
                        // "800_2x2_1001" yields rows 10 and 01 and label "10,01"; "800_1x3" yields
                        // label "111".
                        if (numbers.length > count) {
                            matrix[row][column] = Character.getNumericValue(numbers[count]);
                        } else {
                            matrix[row][column] = 0;
                        }
                        between = between + matrix[row][column];
                        count++;
                    }
                    tag = tag + between + (row == width - 1 ? "" : ",");
                }

                entry.setLabel(tag);
                entry.setMatrix(matrix);
                // Bitmaps are grouped by label, so templates sharing one tile pattern share one
                // list; the map is created on first use.
                Map<String, List<Bitmap>> frameMap = group.getFrameMap();
                if (frameMap == null) {
                    frameMap = new HashMap<>(10);
                    group.setFrameMap(frameMap);
                }
                boolean contain = frameMap.containsKey(tag);
                // A key mapped to null gets a fresh list.
                if (contain && frameMap.get(tag) != null) {
                    List<Bitmap> list = frameMap.get(tag);
                    list.add(entry.getBitmap());
                } else {
                    List<Bitmap> list = new ArrayList<>();
                    list.add(entry.getBitmap());
                    frameMap.put(tag, list);
                }

            }

        }
    }

    /**
     * Returns the version name, null when no package info comes back, or "" when the lookup fails;
     * the manager comes from h.S() while the package name comes from context.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = h.S().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return null;
            }
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean copyToClipboard(Context context, String content) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", content);
            // True is returned even when the clipboard service is missing and nothing was copied;
            // false only when something throws.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        // A null bitmap does nothing; otherwise the bitmap is recycled once the chooser starts, so
        // callers must not draw or reuse it afterwards.
        if (bitmap == null) return;
        Intent intent = new Intent();
        try {
            // Sharing needs a URI, so the image is first written to the shared media store, where
            // it stays after the share.
            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Request code 100 is also used by shareFile, so a result handler cannot tell the two
            // shares apart by code.
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.scan_share)), 100);
            if (!bitmap.isRecycled()) bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareImageFile(Activity activity, String path) {
        shareFile(activity, path, "image/*");
    }

    public static void shareFile(Activity activity, String path, String type) {
        Uri imgUri = Uri.fromFile(new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
        activity.startActivityForResult(Intent.createChooser(shareIntent, activity.getString(R.string.scan_share)), 100);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Only the scheme is lowercased (intent filters match it case-sensitively); the host,
        // path and query keep their case.
        Uri uri = Uri.parse(url).normalizeScheme();
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            // If no app takes the URL, the same intent is retried against the stock browser
            // activity, only when that activity resolves; otherwise the URL is passed to e.a. A
            // failure of that retry is not caught here.
            ex.printStackTrace();
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
            if (apps != null && !apps.isEmpty()) {
                context.startActivity(intent);
            } else {
                e.a("未匹配的 url：" + url);
            }
        }
    }

    public static void webSearch(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, content);
        context.startActivity(intent);
    }

    public static void openMap(Context context, String content) {
        // content is appended as is, so it must already be in geo form, e.g. "37.4,-122.1".
        Uri uri = Uri.parse("geo:" + content);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    public static void dialNumber(Context context, String content) {
        Uri uri = Uri.parse("tel:" + content);
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    public static void sendSms(Context context, String address, String smsBody) {
        // The recipient goes in the URI and the text in the "sms_body" extra.
        Uri uri = Uri.parse("smsto:" + address);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", smsBody);
        context.startActivity(it);
    }

    public static void addContact(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        intent.setType("vnd.android.cursor.item/raw_contact");
        // The number is passed under the "phone" extra for the contact editor to pre-fill.
        intent.putExtra("phone", content);
        context.startActivity(intent);
    }

}
