/*
 * Runs the settings screen: it inflates the preference tree, keeps five checkbox entries matched
 * to their stored values, and attaches click handlers to the store-rating and donate entries.
 * Every shared-preference change leads to refreshCheckBoxes. The donate entry opens a dialog with
 * two options; the second one, once its app is found, passes WRITE_EXTERNAL_STORAGE to
 * rxPermissions and acts only on a true Boolean. rxPermissions and the version summary are set in
 * onActivityCreated, after onCreate has built the tree.
 */
package com.solrinor.qrcodem.ui;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.Manifest;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.solrinor.comm.constant.ToastUtils;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.pay.AlipayHelper;
import com.solrinor.qrcodem.pay.WechatHelper;
import com.solrinor.qrcodem.helper.IntentNavigator;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;
import com.yzq.zxinglibrary.common.Constant;

import java.io.File;
import java.io.InputStream;

/**
 * Settings screen built from R.xml.preferences. It registers itself for shared-preference changes
 * in onCreate and unregisters in onDestroy.
 */
public final class PreferencesFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looked up once in onCreate; a slot is null when its key is absent from the XML, and
     * refreshCheckBoxes skips such slots.
     */
    private CheckBoxPreference[] checkBoxPreferences;
    /**
     * Created in onActivityCreated, only when an activity is attached; saveWechatQrCode subscribes
     * through it.
     */
    private com.tbruyelle.rxpermissions2.b rxPermissions;
    /**
     * Kept so onDestroy can dispose a subscription that is still pending when the screen goes
     * away.
     */
    private Disposable permissionDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        PreferenceScreen preferences = getPreferenceScreen();
        // Registering on the screen's own SharedPreferences means any change an entry writes
        // reaches onSharedPreferenceChanged.
        preferences.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Only these five keys are mirrored by refreshCheckBoxes.
        checkBoxPreferences = findCheckBoxPreferences(preferences,
                "preferences_play_beep",
                "preferences_vibrate",
                "preferences_full_pre",
                "preferences_copy_to_clipboard",
                "preferences_auto_open_web");

        // findPreference gives null for a key the XML does not declare, so both keys must be in
        // R.xml.preferences or the listener calls throw NullPointerException.
        Preference toplay = findPreference("preferences_to_play");
        toplay.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning true marks the click as handled.
                IntentNavigator.openAppMarket(getActivity());
                return true;
            }
        });
        findPreference("preferences_donate").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showDialog();
                return true;
            }
        });
        // Brings the checkboxes in line with stored values once, before any change callback can
        // fire.
        refreshCheckBoxes();
    }

    //region for donate
    protected void showDialog() {
        // A new dialog and view are built on each donate click.
        Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_donate, null);
        view.findViewById(R.id.ll_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the helper finds its app, it is opened with the fixed code string; otherwise
                // a toast with donate_text1 is shown.
                if (AlipayHelper.isAlipayInstalled(getActivity())) {
                    AlipayHelper.openAlipayPayment(getActivity(), "ALIPAY_PAYMENT_CODE");
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.donate_text1));
                }
            }
        });
        view.findViewById(R.id.ll_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donateWechat();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void donateWechat() {
        // Without the app there is nothing to hand the image to, so a toast with donate_text2 is
        // shown and no file work starts.
        if (!WechatHelper.isWechatInstalled(getActivity())) {
            ToastUtils.showToast(getActivity(), getString(R.string.donate_text2));
            return;
        }
        saveWechatQrCode();
    }

    private void saveWechatQrCode() {
        // The subscription is stored for onDestroy; a false Boolean leads to no action at all.
        permissionDisposable = rxPermissions
                .b(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // The raw resource stream and a target path under Constant.FILE_DIR in
                            // a donate folder go to the utility call, and the same path string is
                            // then handed to the helper.
                            InputStream stream = getResources().openRawResource(R.raw.donate_wechat_pay);
                            String path = Constant.FILE_DIR + File.separator + "donate" + File.separator + "donate_wetchat_pay.png";
                            com.blankj.utilcode.util.b.a(path, stream);
                            WechatHelper.startWechatDonate(getActivity(), path);
                        }
                    }
                });
    }
//endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // Only a live subscription is disposed; null means no donate image was requested in this
        // screen's life.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity can be null when the fragment is detached; then neither the version summary
        // nor rxPermissions is set.
        if (getActivity() != null) {
            Preference versionPref = findPreference("preferences_version");
            versionPref.setSummary(ShareAndIntentHelper.getAppVersionName(getActivity()));
            // The cast requires the host to be a FragmentActivity; any other host throws
            // ClassCastException here.
            rxPermissions = new com.tbruyelle.rxpermissions2.b((FragmentActivity) getActivity());
        }
    }

    /**
     * Returns an array parallel to keys, so result[i] belongs to keys[i]; an absent key leaves
     * null, an entry of another type under that key throws ClassCastException, and no keys give an
     * empty array.
     */
    private static CheckBoxPreference[] findCheckBoxPreferences(PreferenceScreen preferences, String... keys) {
        CheckBoxPreference[] result = new CheckBoxPreference[keys.length];
        for (int i = 0; i < keys.length; i++) {
            result[i] = (CheckBoxPreference) preferences.findPreference(keys[i]);
        }
        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Any key change, not only one of the five checkbox keys, re-reads all five.
        refreshCheckBoxes();
    }

    private void refreshCheckBoxes() {
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        for (CheckBoxPreference checkBox : checkBoxPreferences) {
            if (checkBox != null) {
                // The current checked state is the fallback, so a checkbox whose key has no stored
                // value keeps what it shows.
                checkBox.setChecked(sharedPreferences.getBoolean(checkBox.getKey(), checkBox.isChecked()));
            }
        }
    }
}
