/*
 * Robolectric tests for the scan-detail screen, ScanQrCodeDetailActivity, opened through the same
 * action the scanner uses. open() packs a ScanResult, the code picture's path and a codeFrom
 * origin into that intent and brings the screen up visible. The helpers read the action grid
 * (rv_icon) by the tv_type_name label of each laid-out cell, tap one, and return the activity that
 * tap started. The tests check the copy, share, navigation, replace and per-type actions, and the
 * copy-to-clipboard and auto-open settings that act when the screen opens. tap() and click() clear
 * the started-activity queue first, so the intent they return belongs to that one press.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.solrinor.comm.qrcode.ScanResult;
import com.solrinor.qrcodem.ui.GenerateQrCodeDetailActivity;
import com.solrinor.qrcodem.ui.PreviewImageActivity;
import com.solrinor.qrcodem.ui.ReplaceCodeActivity;
import com.solrinor.qrcodem.ui.ScanQrCodeDetailActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScanDetailTest {

    /**
     * Serves both as the scanned text and as the value expected in the URL field, the clipboard
     * and the generate intent.
     */
    private static final String URL = "http://example.com/page";
    /**
     * Fixed scan time carried inside the ScanResult; the screen shows it formatted and also names
     * the shared picture after it (pic/<TIME>.jpg), so the tests compare against this value rather
     * than the clock.
     */
    private static final long TIME = 1500000000000L;

    /** Opens the detail screen as HistoryActivity does: by action, with a ScanResult. */
    private static ScanQrCodeDetailActivity open(String text, BarcodeFormat format, int from, String path) {
        // codeIsScan is left out, so the screen behaves as when reopened from history and writes
        // no history row. codeFrom 0 marks a scanned code, while 1 adds a Replace action in front
        // of the others.
        Intent intent = new Intent("com.example.qrcodem.scan_code_detail")
                .putExtra("codeResult", new ScanResult(text, null, 0, null, format, TIME))
                .putExtra("codedBitmap", path).putExtra("codeFrom", from);
        // visible() attaches the window so the RecyclerView lays out its cells; actions() reads
        // only laid-out children and would see none without a layout pass.
        return Robolectric.buildActivity(ScanQrCodeDetailActivity.class, intent).setup().visible().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the grid's attached child views in on-screen order, which is the same order labels()
     * reports; cells scrolled out of view would be missing.
     */
    private static List<View> actions(ScanQrCodeDetailActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.rv_icon);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            cells.add(grid.getChildAt(i));
        }
        return cells;
    }

    private static List<String> labels(ScanQrCodeDetailActivity screen) {
        List<String> names = new ArrayList<>();
        for (View cell : actions(screen)) {
            names.add(text(cell, R.id.tv_type_name));
        }
        return names;
    }

    /** Taps the last action with this label (a product's own search comes after the web search). */
    private static Intent tap(ScanQrCodeDetailActivity screen, String label) {
        // Clearing first makes the return value belong to this tap alone: null when the action
        // starts nothing (Copy, Join Wi-Fi), otherwise its intent.
        shadowOf(screen).clearNextStartedActivities();
        List<String> names = labels(screen);
        // lastIndexOf picks the later of two equal labels; an absent label gives -1 and get()
        // throws, which fails the test at the label that was not found.
        actions(screen).get(names.lastIndexOf(label)).performClick();
        TestSupport.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a primary clip exists: called before any copy happened it throws instead of
        // returning an empty string.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Unlike tap() it does not idle, so it only sees activities started directly inside the click
     * handler.
     */
    private static Intent click(ScanQrCodeDetailActivity screen, int id) {
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void linkDetailCopiesSharesAndNavigates() throws Exception {
        TestSupport.grantStorage();
        // A real picture of the URL's code is needed because sharing copies this file and the test
        // decodes both copies.
        String path = TestSupport.qrPicture(URL, 200).getPath();
        ScanQrCodeDetailActivity screen = open(URL, BarcodeFormat.QR_CODE, 0, path);
        assertEquals(URL, text(screen.getWindow().getDecorView(), R.id.et_url));
        // Both sides format the same Date with the same pattern and default locale, so the check
        // holds in any time zone the JVM runs in.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(TIME)),
                text(screen.getWindow().getDecorView(), R.id.tv_scan_time));
        // With codeFrom 0 the grid has exactly these three actions, in this order, and no Replace.
        assertEquals(Arrays.asList("Copy", "Share", "Open link"), labels(screen));

        // Opened without codeIsScan (as from history) it writes no history row.
        assertTrue(TestSupport.historyRows().isEmpty());

        // Copy starts no activity; its effects are the clipboard text and the setting_copy1 toast.
        tap(screen, "Copy");
        assertEquals(URL, clipboard());
        assertEquals(screen.getString(R.string.setting_copy1), ShadowToast.getTextOfLatestToast());

        // Share starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent with the
        // picture as EXTRA_STREAM.
        Intent share = tap(screen, "Share");
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The screen shares a copy under FILE_DIR/pic named after the scan time, not the original
        // file. Decoded text is compared rather than bytes, so a re-encoded copy still passes.
        assertEquals(new File(Constant.FILE_DIR + "/pic/" + TIME + ".jpg"), shared);
        assertEquals(TestSupport.decode(new File(path)), TestSupport.decode(shared));

        Intent preview = click(screen, R.id.iv_code);
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("image_path"));
        Intent generate = click(screen, R.id.btn_generate);
        assertEquals(GenerateQrCodeDetailActivity.class.getName(), generate.getComponent().getClassName());
        assertEquals(URL, generate.getStringExtra("codedRaw"));
        // Rescan opens the scanner and also finishes this screen, so going back does not return to
        // the old result.
        Intent rescan = click(screen, R.id.btn_rescan);
        assertEquals(CaptureActivity.class.getName(), rescan.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void replaceOnlyForMadeCodesAndOpensReplaceScreen() throws Exception {
        TestSupport.grantStorage();
        String code = TestSupport.qrPicture(URL, 200).getPath();
        // codeFrom 1 marks a code made in the app, which puts Replace first in the grid.
        ScanQrCodeDetailActivity screen = open(URL, BarcodeFormat.QR_CODE, 1, code);
        assertEquals(Arrays.asList("Replace", "Copy", "Share", "Open link"), labels(screen));
        // Replace opens the image picker; tap() takes that picker intent off the queue, and pick()
        // answers it with a second code picture.
        tap(screen, "Replace");
        File picture = TestSupport.qrPicture("other", 300);
        TestSupport.pick(screen, picture);
        // The queue was drained by tap(), so the next started activity is the replace screen. It
        // receives the picked file as picPath and the original code as codedBitmap.
        Intent replace = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReplaceCodeActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals(picture.getPath(), replace.getStringExtra("picPath"));
        assertEquals(code, replace.getStringExtra("codedBitmap"));
    }

    @Test
    public void eachTypeActionSendsItsIntent() {
        // text, format, parsed type, action label, intent action, intent data, extra key, extra value...
        String[][] table = {
                {"http://example.com/page?id=abc", "QR_CODE", "URI", "Open link", Intent.ACTION_VIEW,
                        "http://example.com/page?id=abc"},
                {"HTTP://example.com/Page?id=AbC", "QR_CODE", "URI", "Open link", Intent.ACTION_VIEW,
                        "http://example.com/Page?id=AbC"},
                {"tel:+15551234", "QR_CODE", "TEL", "Call", Intent.ACTION_DIAL, "tel:+15551234"},
                {"tel:+15551234", "QR_CODE", "TEL", "Add contact", Intent.ACTION_INSERT_OR_EDIT, null,
                        "phone", "+15551234"},
                {"smsto:+15551234:hello", "QR_CODE", "SMS", "SMS", Intent.ACTION_SENDTO, "smsto:+15551234",
                        "sms_body", "hello"},
                {"mailto:a@b.com?subject=Hi", "QR_CODE", "EMAIL_ADDRESS", "E-mail", Intent.ACTION_SENDTO, "mailto:",
                        Intent.EXTRA_EMAIL, "[a@b.com]", Intent.EXTRA_SUBJECT, "Hi"},
                {"geo:48.85,2.35", "QR_CODE", "GEO", "Map", Intent.ACTION_VIEW, "geo:48.85, 2.35"},
                {"MECARD:N:Doe,John;TEL:5551234;;", "QR_CODE", "ADDRESSBOOK", "Add contact",
                        Intent.ACTION_INSERT_OR_EDIT, null,
                        ContactsContract.Intents.Insert.NAME, "John Doe", ContactsContract.Intents.Insert.PHONE, "5551234"},
                {"5901234123457", "EAN_13", "PRODUCT", "Search", Intent.ACTION_WEB_SEARCH, null,
                        SearchManager.QUERY, "5901234123457"},
                {"hello world", "QR_CODE", "TEXT", "Search", Intent.ACTION_WEB_SEARCH, null,
                        SearchManager.QUERY, "hello world"},
        };
        // Each row opens a fresh screen, and row[0] is passed as the assertion message, so a
        // failure names the text of the row that broke.
        for (String[] row : table) {
            // No picture path is needed, since none of these actions touches the code image.
            ScanQrCodeDetailActivity screen = open(row[0], BarcodeFormat.valueOf(row[1]), 0, null);
            // tv_scan_type shows the parsed result type, for example URI for the link rows and
            // PRODUCT for the EAN_13 row.
            assertEquals(row[0], row[2], text(screen.getWindow().getDecorView(), R.id.tv_scan_type));
            Intent sent = tap(screen, row[3]);
            assertEquals(row[0], row[4], sent.getAction());
            // A null expected value means the intent carries no data URI and its content is in
            // extras. The second row also shows the scheme folded to lower case ("HTTP:" becomes
            // "http:") while the path keeps its case, and the geo row expects "geo:48.85, 2.35",
            // with a space.
            assertEquals(row[0], row[5], sent.getDataString());
            for (int i = 6; i < row.length; i += 2) {
                Object value = sent.getExtras().get(row[i]);
                assertEquals(row[0], row[i + 1], value instanceof String[]
                        ? Arrays.toString((String[]) value) : String.valueOf(value));
            }
        }

        // Join Wi-Fi starts no intent, so it is checked through its toast and the WifiManager's
        // list of configured networks.
        ScanQrCodeDetailActivity wifi = open("WIFI:T:WPA;S:net;P:pw;;", BarcodeFormat.QR_CODE, 0, null);
        tap(wifi, "Join Wi-Fi");
        assertEquals(wifi.getString(R.string.wifi_conn), ShadowToast.getTextOfLatestToast());
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        assertEquals(1, networks.size());
        // The SSID and the pre-shared key are stored inside double quotes, the form
        // WifiConfiguration uses for text values.
        assertEquals("\"net\"", networks.get(0).SSID);
        assertEquals("\"pw\"", networks.get(0).preSharedKey);
    }

    @Test
    public void clipboardAndOpenWebSettingsActOnOpening() {
        // commit() writes synchronously, so both settings are in place before the screen reads
        // them while it is being created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preferences_copy_to_clipboard", true)
                .putBoolean("preferences_auto_open_web", true).commit();
        // Opening the screen alone, with no tap, must copy the text and start the ACTION_VIEW for
        // the link.
        ScanQrCodeDetailActivity screen = open(URL, BarcodeFormat.QR_CODE, 0, null);
        assertEquals(URL, clipboard());
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(URL, web.getDataString());
    }
}
