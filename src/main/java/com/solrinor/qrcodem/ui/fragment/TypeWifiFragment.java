/*
 * Collects WiFi QR input from a type spinner and from SSID and password fields, and turns it into
 * encoded text and display text. onCreateView inflates the layout and ButterKnife fills the three
 * view fields; onActivityCreated then loads the type names that getRawText and getDisplayText
 * index by spinner position. Both text builders reuse the inherited inputBuffer and clear it
 * first. All three input methods need the views to be bound, between onCreateView and
 * onDestroyView.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrinor.comm.fragment.BaseCreateInputFragment;
import com.solrinor.qrcodem.R;

@SuppressLint("SetTextI18n")
public class TypeWifiFragment extends BaseCreateInputFragment {

    @BindView(R.id.sp_wifi_type)
    AppCompatSpinner mSpWifiType;
    @BindView(R.id.et_ssid)
    EditText mEtSsid;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;

    /**
     * Set in onCreateView and used once in onDestroyView; unbinding sets the view fields back to
     * null.
     */
    Unbinder unbinder;
    /**
     * Null until onActivityCreated; it is indexed by the spinner's selected position, so its order
     * must match the spinner's items.
     */
    private String[] wifiTypes;

    public static TypeWifiFragment newInstance() {
        TypeWifiFragment fragment = new TypeWifiFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_type_wifi, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wifiTypes = this.getResources().getStringArray(R.array.wifi_type);
        mSpWifiType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String wifiTypeName = wifiTypes[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind on the same binding throws IllegalStateException, so this must run only
        // once per onCreateView.
        unbinder.unbind();
    }

    @Override
    public String getRawText() {
        // Requires a selected item: with none selected the position is -1, and the array lookup
        // throws.
        String wifiTypeName = wifiTypes[mSpWifiType.getSelectedItemPosition()];
        // Clears text left by an earlier build, since getDisplayText shares the same buffer.
        inputBuffer.setLength(0);
        // Example: type name WPA, SSID home and password abc give WIFI:T:WPA;S:home;P:abc; an
        // empty password still emits P:;. A \ ; , : or " in the SSID or password is escaped with a
        // backslash, so "a;b" is written as a\;b.
        inputBuffer.append("WIFI:")
                .append("T:").append(wifiTypeName).append(";")
                .append("S:").append(mEtSsid.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1")).append(";")
                .append("P:").append(mEtPwd.getText().toString().replaceAll("([\\\\;,:\"])", "\\\\$1")).append(";");
        return inputBuffer.toString();
    }

    @Override
    public String getDisplayText() {
        String wifiTypeName = wifiTypes[mSpWifiType.getSelectedItemPosition()];
        inputBuffer.setLength(0);
        // Unlike getRawText, nothing is escaped here; WPA, home and abc give three lines: WPA,
        // home and abc.
        inputBuffer.append(wifiTypeName).append("\n")
                .append(mEtSsid.getText().toString()).append("\n")
                .append(mEtPwd.getText().toString());
        return inputBuffer.toString();
    }

    @Override
    public boolean isInputValid() {
        // The first WiFi type needs no password
        if (mSpWifiType.getSelectedItemPosition() == 0) {
            return checkNotEmpty(mEtSsid, getString(R.string.type_text_input_wifi_name));
        }
        // && stops early, so the password is checked only after the SSID passes.
        return checkNotEmpty(mEtSsid, getString(R.string.type_text_input_wifi_name))
                && checkNotEmpty(mEtPwd, getString(R.string.type_text_input_wifi_pwd));
    }

}
