/*
 * Tests the scan flow that starts at the CaptureActivity hub: pressing Scan, answering the image
 * picker through TestSupport.pick, decoding, then the implicit detail intent with its ScanResult,
 * picture path, codeIsScan and codeFrom extras. Building ScanQrCodeDetailActivity from that same
 * intent then yields the parsed type and a history row. Further tests cover the beep and vibrate
 * settings, a picture without a code, the storage-permission gate in front of the picker,
 * for-result mode that hands the text back to the caller, and the hub buttons for the other
 * screens. Buttons are found by their visible label text, so the tests depend on the string
 * resources.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.solrinor.comm.qrcode.ScanResult;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.ui.GenerateQrCodeActivity;
import com.solrinor.qrcodem.ui.HistoryActivity;
import com.solrinor.qrcodem.ui.ScanQrCodeDetailActivity;
import com.solrinor.qrcodem.ui.SettingsActivity;
import com.solrinor.qrcodem.ui.TestActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static final String URL = "http://example.com/page";

    /**
     * text is a string resource id. findViewsWithText matches any view whose text contains that
     * string, ignoring case, and the first match is clicked; if nothing matches, get(0) throws.
     */
    private static void click(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestSupport.idle();
    }

    /** Presses Scan and answers the picker with the file. */
    private static void scan(Activity scanner, File picture) {
        // tab_text_1 is the Scan button; with storage granted it opens the picker, which pick()
        // then answers with the file.
        click(scanner, R.string.tab_text_1);
        TestSupport.pick(scanner, picture);
    }

    /** The actions of the activities it started and not yet looked at. */
    private static List<String> started(Activity activity) {
        List<String> actions = new ArrayList<>();
        // Drains the queue until it returns null, so afterwards the next getNextStartedActivity
        // sees only new starts.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * commit() is synchronous, so the scanner sees these values on its next scan.
     */
    private static void prefs(boolean beep, boolean vibrate) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preferences_play_beep", beep).putBoolean("preferences_vibrate", vibrate).commit();
    }

    @Test
    public void scannedPictureOpensDetailAndIsSavedToHistory() throws Exception {
        TestSupport.grantStorage();
        prefs(true, true);
        File picture = TestSupport.qrPicture(URL, 300);
        // The library's CaptureActivity acts as the app's hub, holding the Scan, Generate, History
        // and Settings buttons.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan(scanner, picture);

        // With beep on, the first played tone is PROP_BEEP; with vibrate on, the vibrator is left
        // running.
        assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertTrue(shadowOf(vibrator()).isVibrating());
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        assertEquals("com.example.qrcodem.scan_code_detail", detail.getAction());
        // The detail intent names only an action, so it is resolved through the package manager to
        // check that the manifest maps it to ScanQrCodeDetailActivity.
        assertEquals(ScanQrCodeDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        assertEquals(URL, ((ScanResult) detail.getSerializableExtra("codeResult")).getText());
        assertEquals(picture.getPath(), detail.getStringExtra("codedBitmap"));
        // codeIsScan is true here, unlike intents opened from history, and that is the case in
        // which a history row appears.
        assertTrue(detail.getBooleanExtra("codeIsScan", false));
        assertEquals(0, detail.getIntExtra("codeFrom", -1));

        // The screen is built from the scanner's own intent, and history is read only after it
        // exists.
        ScanQrCodeDetailActivity screen = Robolectric.buildActivity(ScanQrCodeDetailActivity.class, detail)
                .setup().get();
        assertEquals(URL, ((TextView) screen.findViewById(R.id.et_url)).getText().toString());
        assertEquals("URI", ((TextView) screen.findViewById(R.id.tv_scan_type)).getText().toString());
        assertEquals("QR_CODE", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());

        List<HistoryItem> rows = TestSupport.historyRows();
        assertEquals(1, rows.size());
        HistoryItem row = rows.get(0);
        assertEquals(URL, row.getRawText());
        assertEquals("URI", row.getCodeType());
        assertEquals("QR_CODE", row.getCodeFormat());
        assertEquals(picture.getPath(), row.getSrcBitmapPath());
        // from 0 marks a scanned code; codes saved from the generate screen are stored with 1.
        assertEquals(0, row.getFrom());
    }

    @Test
    public void productBarcodeOpensProductDetail() throws Exception {
        TestSupport.grantStorage();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The string is passed with its format, EAN_13, to build a linear barcode picture.
        scan(scanner, TestSupport.barcodePicture("4006381333931", BarcodeFormat.EAN_13, 300, 120));
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BarcodeFormat.EAN_13, ((ScanResult) detail.getSerializableExtra("codeResult")).getBarcodeFormat());

        ScanQrCodeDetailActivity screen = Robolectric.buildActivity(ScanQrCodeDetailActivity.class, detail)
                .setup().get();
        assertEquals("PRODUCT", ((TextView) screen.findViewById(R.id.tv_scan_type)).getText().toString());
        assertEquals("EAN_13", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        // A product code gets four actions. The adapter's item count is used because it does not
        // depend on how many cells are laid out.
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rv_icon)).getAdapter().getItemCount());
        HistoryItem row = TestSupport.historyRows().get(0);
        assertEquals("4006381333931", row.getRawText());
        assertEquals("EAN_13", row.getCodeFormat());
    }

    @Test
    public void pictureWithoutCodeToastsAndSettingsOffStaySilent() throws Exception {
        TestSupport.grantStorage();
        prefs(false, false);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A picture with no code only shows scan_failed_tip: the picker is the one activity
        // started, and no detail screen opens.
        scan(scanner, TestSupport.plainPicture());
        assertEquals(scanner.getString(R.string.scan_failed_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(Intent.ACTION_GET_CONTENT), started(scanner));

        scan(scanner, TestSupport.qrPicture(URL, 300));
        assertEquals("com.example.qrcodem.scan_code_detail", shadowOf(scanner).getNextStartedActivity().getAction());
        // With both settings off, a successful scan plays no tone and does not vibrate.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void scanWaitsForStoragePermission() {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(scanner);
        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE};

        // Without storage permission, pressing Scan requests READ_EXTERNAL_STORAGE instead of
        // opening the picker.
        click(scanner, R.string.tab_text_1);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(storage[0], asked.requestedPermissions[0]);
        shadow.getNextStartedActivityForResult(); // the system's permission dialog
        // Apart from the permission dialog, nothing was started: the picker waits for the answer.
        assertNull(shadow.getNextStartedActivityForResult());
        // -1 is PackageManager.PERMISSION_DENIED. A refusal shows the text_permission_w warning
        // dialog and still opens no picker.
        scanner.onRequestPermissionsResult(asked.requestCode, storage, new int[]{-1});
        TestSupport.idle();
        assertEquals(scanner.getString(R.string.text_permission_w), shadowOf(
                ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadow.getNextStartedActivityForResult());

        TestSupport.grantStorage();
        click(scanner, R.string.tab_text_1);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
    }

    @Test
    public void startedForResultReturnsTheText() throws Exception {
        TestSupport.grantStorage();
        TestActivity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(caller).clearNextStartedActivities();
        // onScan starts the scanner for a result with request code 100.
        caller.onScan(null);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // Clearing the caller's queue keeps its earlier starts from leaking into later checks.
        shadowOf(caller).clearNextStartedActivities();
        assertEquals(100, request.requestCode);
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<CaptureActivity> started = Robolectric.buildActivity(CaptureActivity.class, request.intent);
        // The calling activity is set before setup(), so the scanner already knows it was started
        // for a result while it is being created.
        shadowOf(started.get()).setCallingActivity(new ComponentName(caller, TestActivity.class));
        CaptureActivity scanner = started.setup().get();
        scan(scanner, TestSupport.qrPicture(URL, 300));
        // In for-result mode a decoded code finishes the scanner with RESULT_OK and the text in
        // codedRaw. No detail screen opens, only the picker was started, and no history handling
        // is involved.
        assertTrue(scanner.isFinishing());
        assertEquals(Collections.singletonList(Intent.ACTION_GET_CONTENT), started(scanner));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(URL, result.getStringExtra("codedRaw"));

        // Passing the result back to the caller makes it show the returned text as a toast.
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals(URL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubOpensGenerateHistoryAndSettings() {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Buttons and screens are paired by index: tab_text_2 opens generate, tab_text_3 history
        // and tab_text_4 settings.
        int[] buttons = {R.string.tab_text_2, R.string.tab_text_3, R.string.tab_text_4};
        Class<?>[] screens = {GenerateQrCodeActivity.class, HistoryActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(scanner, buttons[i]);
            Intent next = shadowOf(scanner).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each opened screen is built from the hub's intent and must still be running after
            // setup, showing it accepts what the hub sends.
            Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertFalse(opened.isFinishing());
        }
    }
}
