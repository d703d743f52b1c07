/*
 * Drives the generate screen under Robolectric. A test taps a type in the grid, fills the visible
 * form, presses Generate and checks the extras sent to the detail screen. Several tests then build
 * the detail activity from that intent, decode its drawn bitmap and parse it as a scanned code, so
 * the text makes a round trip through rendering, scanning and the result actions. One activity is
 * reused across steps, so each step relies on the form switch made by the tap before it.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.solrinor.comm.fragment.BaseCreateInputFragment;
import com.solrinor.qrcodem.result.ResultParser;
import com.solrinor.qrcodem.result.WifiResult;
import com.solrinor.qrcodem.ui.GenerateQrCodeActivity;
import com.solrinor.qrcodem.ui.GenerateQrCodeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateTest {

    private GenerateQrCodeActivity open() {
        GenerateQrCodeActivity activity = Robolectric.buildActivity(GenerateQrCodeActivity.class).setup().visible().get();
        TestSupport.idle();
        return activity;
    }

    /** Taps the type at grid position i and lets the fragment transaction run. */
    private static void tapType(GenerateQrCodeActivity activity, int i) {
        RecyclerView rv = activity.findViewById(R.id.rv_icon);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        TestSupport.idle();
    }

    /** The input form on show in fl_content. */
    private static View form(GenerateQrCodeActivity activity) {
        View shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Forms switched away from stay in the fragment list, so only the added, visible one
            // counts; a second visible form fails the assertion.
            if (f instanceof BaseCreateInputFragment && f.isAdded() && !f.isHidden()) {
                assertNull("one form at a time", shown);
                shown = f.getView();
            }
        }
        return shown;
    }

    /** Fills the shown form: id, text, id, text, ... */
    private static void fill(GenerateQrCodeActivity activity, Object... idsAndTexts) {
        View form = form(activity);
        // Each id is looked up in the shown form and cast to EditText, so an id that is a Spinner
        // in that form throws ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Presses Generate; returns the detail intent started, or null. */
    private static Intent generate(GenerateQrCodeActivity activity) {
        activity.findViewById(R.id.btn_generate).performClick();
        TestSupport.idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // press started; null means no screen was opened.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTypeBuildsItsTextAndTheDetailShowsItsCode() {
        // grid position, form fields (id, text, ...), expected raw text, expected display text
        Object[][] table = {
                {0, new Object[]{R.id.et_url, "Example.com/A"}, "http://Example.com/A", "Example.com/A"},
                {1, new Object[]{R.id.et_url, "hello world"}, "hello world", "hello world"},
                {2, new Object[]{R.id.et_name, "Ann", R.id.et_tel, "123", R.id.et_email, "a@b.c", R.id.et_company, "Co"},
                        "BEGIN:VCARD\nVERSION:2.1\nN:Ann\nTEL;WORK;VOICE:123\nEMAIL:a@b.c\nORG:Co\nEND:VCARD",
                        "Ann\n123\na@b.c\nCo"},
                {3, new Object[]{R.id.et_url, "5551234"}, "tel:5551234", "5551234"},
                {4, new Object[]{R.id.sp_wifi_type, "a@b.c", R.id.et_ssid, "Hi", R.id.et_body, "Body"},
                        "mailto:a@b.c?subject=Hi&body=Body", "a@b.c\nHi\nBody"},
                {5, new Object[]{R.id.et_url, "48.85,2.35"}, "geo:48.85,2.35", "48.85,2.35"},
                {6, new Object[]{R.id.et_ssid, "home", R.id.et_pwd, "secret"}, "WIFI:T:WPA;S:home;P:secret;", "WPA\nhome\nsecret"},
                {7, new Object[]{R.id.sp_wifi_type, "5551234", R.id.et_ssid, "", R.id.et_body, "Hello"}, "sms:5551234:Hello:", "5551234\n\nHello"},
        };
        GenerateQrCodeActivity activity = open();
        for (Object[] row : table) {
            int position = (Integer) row[0];
            // Position 0 is the form shown on open, so it needs no tap.
            if (position != 0) {
                tapType(activity, position);
            }
            // Spinner index 1 selects WPA, as the expected T:WPA text shows.
            if (position == 6) {
                ((Spinner) form(activity).findViewById(R.id.sp_wifi_type)).setSelection(1);
            }
            fill(activity, (Object[]) row[1]);
            Intent detail = generate(activity);
            assertEquals(GenerateQrCodeDetailActivity.class.getName(), detail.getComponent().getClassName());
            // codedRaw is the text to encode, and codedDisplay holds one line per field; an empty
            // field stays as a blank line, as in the SMS row.
            assertEquals("raw of type " + position, row[2], detail.getStringExtra("codedRaw"));
            assertEquals(row[3], detail.getStringExtra("codedDisplay"));

            GenerateQrCodeDetailActivity shown = Robolectric.buildActivity(GenerateQrCodeDetailActivity.class, detail).setup().get();
            BitmapDrawable code = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_code)).getDrawable();
            // Decoding the drawn bitmap back to the raw text shows that the rendered code is
            // readable, not only that the right text was sent.
            assertEquals(row[2], TestSupport.decode(code.getBitmap()));
        }
    }

    @Test
    public void emptyRequiredFieldToastsAndOpensNothing() {
        GenerateQrCodeActivity activity = open();
        // text: the field's hint
        tapType(activity, 1);
        // Each empty case expects no started activity and a toast carrying the missing field's
        // hint.
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.type_text_text), ShadowToast.getTextOfLatestToast());
        // card: the name's hint
        tapType(activity, 2);
        assertNull(generate(activity));
        assertEquals("Name", ShadowToast.getTextOfLatestToast());
        // e-mail with subject and body but no address
        tapType(activity, 4);
        fill(activity, R.id.et_ssid, "Hi", R.id.et_body, "Body");
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.type_text_email), ShadowToast.getTextOfLatestToast());
        // Wi-Fi without a name; then WPA with a name but no password
        tapType(activity, 6);
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.type_text_input_wifi_name), ShadowToast.getTextOfLatestToast());
        ((Spinner) form(activity).findViewById(R.id.sp_wifi_type)).setSelection(1);
        // Index 1 is WPA, which makes the password required.
        fill(activity, R.id.et_ssid, "home");
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.type_text_input_wifi_pwd), ShadowToast.getTextOfLatestToast());
        // SMS with a number but no body: the body's hint
        tapType(activity, 7);
        // The body set to "" is the missing field here; the number is filled, so the toast must
        // name the body.
        fill(activity, R.id.sp_wifi_type, "5551234", R.id.et_body, "");
        assertNull(generate(activity));
        assertEquals(activity.getString(R.string.type_text_input), ShadowToast.getTextOfLatestToast());
    }

    /** Generates, opens the detail and decodes its code as the scan detail would parse it. */
    private static Result drawnCode(GenerateQrCodeActivity activity) {
        GenerateQrCodeDetailActivity shown = Robolectric.buildActivity(GenerateQrCodeDetailActivity.class,
                generate(activity)).setup().get();
        BitmapDrawable code = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.iv_code)).getDrawable();
        // Wrapped in a zxing Result with no bytes, points or format, because ResultParser.parse
        // takes a Result.
        return new Result(TestSupport.decode(code.getBitmap()), null, null, null);
    }

    @Test
    public void wifiNameAndPasswordWithSeparatorsJoinTheRightNetwork() {
        GenerateQrCodeActivity activity = open();
        tapType(activity, 6);
        ((Spinner) form(activity).findViewById(R.id.sp_wifi_type)).setSelection(1);
        // With the Java escapes removed, the name is Cafe;2:a and the password is p, comma, w,
        // backslash, double quote, x.
        fill(activity, R.id.et_ssid, "Cafe;2:a", R.id.et_pwd, "p,w\\\"x");
        Result code = drawnCode(activity);
        // In the WIFI: text, each semicolon, colon, comma, backslash and double quote gets a
        // backslash before it, so Cafe;2:a becomes Cafe\;2\:a.
        assertEquals("WIFI:T:WPA;S:Cafe\\;2\\:a;P:p\\,w\\\\\\\"x;", code.getText());
        ((WifiResult) ResultParser.parse(activity, code)).performAction(0);
        // Robolectric's WifiManager keeps networks added through addNetwork, so the first
        // configured network is the one performAction built.
        WifiConfiguration network = ((WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks().get(0);
        // The values come back unescaped and wrapped in the quotes that WifiResult adds.
        assertEquals("\"Cafe;2:a\"", network.SSID);
        assertEquals("\"p,w\\\"x\"", network.preSharedKey);
    }

    @Test
    public void mailAddressFieldTakesTextInput() {
        GenerateQrCodeActivity activity = open();
        tapType(activity, 4);
        EditText to = form(activity).findViewById(R.id.sp_wifi_type);
        // Masking with TYPE_MASK_CLASS compares only the input class and ignores variation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, to.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void mailSubjectAndBodyWithAmpersandsAndSpacesReadBack() {
        GenerateQrCodeActivity activity = open();
        tapType(activity, 4);
        // Left unescaped, &, ?, = and spaces would split or end a mailto query, so reading them
        // back whole checks the encoding.
        fill(activity, R.id.sp_wifi_type, "a@b.c", R.id.et_ssid, "Q&A? today", R.id.et_body, "x=1&y=2");
        EmailAddressParsedResult mail = (EmailAddressParsedResult) ResultParser.parse(activity,
                drawnCode(activity)).getParsedResult();
        assertEquals("Q&A? today", mail.getSubject());
        assertEquals("x=1&y=2", mail.getBody());
    }

    @Test
    public void recreatedScreenBuildsTheMarkedType() {
        ActivityController<GenerateQrCodeActivity> screen = Robolectric.buildActivity(GenerateQrCodeActivity.class).setup().visible();
        tapType(screen.get(), 5);
        // recreate destroys and rebuilds the activity with saved state; screen.get() then returns
        // the new instance.
        screen.recreate();
        TestSupport.idle();
        fill(screen.get(), R.id.et_url, "x.org");
        assertEquals("http://x.org", generate(screen.get()).getStringExtra("codedRaw"));
    }
}
