/*
 * Tests the settings screen by reaching its PreferenceFragment, which SettingsActivity places in
 * the content root. The @Before method builds the activity and keeps the fragment and application;
 * click() runs a preference's own click path and then idles. Each test acts through preferences by
 * key: a checkbox persisting to the default SharedPreferences, the version summary, the rate entry
 * opening the market, and the donate dialog, which toasts when the payment apps are missing and
 * starts them once they are installed.
 */
package com.solrinor.qrcodem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.solrinor.qrcodem.ui.SettingsActivity;
import com.yzq.zxinglibrary.common.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private PreferenceFragment fragment;

    @Before
    public void openSettings() {
        app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment lives in android.R.id.content, the activity's root container, rather than
        // in a layout of its own.
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(String key) {
        Preference preference = fragment.findPreference(key);
        // performClick with the preference screen runs the same path as a user tap, including
        // toggling and persisting a checkbox and calling click listeners.
        preference.performClick(fragment.getPreferenceScreen());
        TestSupport.idle();
    }

    @Test
    public void checkBoxIsKeptAndVersionShown() {
        CheckBoxPreference copy = (CheckBoxPreference) fragment.findPreference("preferences_copy_to_clipboard");
        boolean before = copy.isChecked();
        click("preferences_copy_to_clipboard");
        // before is the fallback as well, so a value that was never written also reads as before
        // and fails the check.
        assertEquals(!before, PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("preferences_copy_to_clipboard", before));
        // The version entry's summary shows the app's version name, "1.0".
        assertEquals("1.0", fragment.findPreference("preferences_version").getSummary());
    }

    @Test
    public void rateOpensTheMarket() {
        click("preferences_to_play");
        // The market intent is started through the application, so it is read from the
        // application's shadow, not the activity's.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void donateToastsForMissingAppsElseStartsThem() {
        // The donate entry opens a dialog with two payment options, ll_alipay and ll_wechat.
        click("preferences_donate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With neither app installed, each option only toasts its own text (donate_text1,
        // donate_text2) and starts nothing.
        dialog.findViewById(R.id.ll_alipay).performClick();
        assertEquals(app.getString(R.string.donate_text1), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.ll_wechat).performClick();
        assertEquals(app.getString(R.string.donate_text2), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        // A PackageInfo carrying only the package name is enough for the package manager to report
        // the app as installed.
        install("com.eg.android.AlipayGphone");
        install("com.tencent.mm");
        // Storage is granted because the second option writes a picture file before it opens its
        // app.
        TestSupport.grantStorage();
        dialog.findViewById(R.id.ll_alipay).performClick();
        Intent alipay = shadowOf(app).getNextStartedActivity();
        assertEquals("com.eg.android.AlipayGphone", alipay.getPackage());
        // The first option opens its app through a data URI that carries the ALIPAY_PAYMENT_CODE
        // token.
        assertTrue(alipay.getDataString().contains("ALIPAY_PAYMENT_CODE"));

        dialog.findViewById(R.id.ll_wechat).performClick();
        // The second option's work is idled first; it saves the donate picture under
        // FILE_DIR/donate and then starts its app by component.
        TestSupport.idle();
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        File picture = new File(Constant.FILE_DIR, "donate/donate_wetchat_pay.png");
        assertTrue(picture.length() > 0);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
