/*
 * Shows the preference screen in the activity's content view, under the action bar set up by the
 * base class.
 */
package com.solrinor.qrcodem.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.solrinor.qrcodem.BaseActivity;

/**
 * Hosts PreferencesFragment. It has no layout of its own, so BaseActivity skips its layout setup.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PreferencesFragment())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
