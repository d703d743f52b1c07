/*
 * Builds a WifiConfiguration from the parsed code and passes it to WifiManager; the encryption
 * type decides which key fields are filled.
 */
package com.solrinor.qrcodem.result;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

public class WifiResult extends ParsedCode {

    public WifiResult(Activity activity, ParsedResult parsedResult) {
        super(activity, parsedResult);
    }

    /**
     * Adds the network to the system's Wi-Fi list and connects to it, switching Wi-Fi on first.
     */
    public void performAction(int index) {
        WifiParsedResult wifi = (WifiParsedResult) getParsedResult();
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes text SSIDs and keys wrapped in double quotes, since an unquoted
        // value is read as hex. For example, SSID home becomes "home" with the quotes.
        config.SSID = "\"" + wifi.getSsid() + "\"";
        config.hiddenSSID = wifi.isHidden();
        String type = wifi.getNetworkEncryption();
        // Type matching ignores case. Anything that is neither WEP nor WPA, including no type at
        // all, is set up as an open network.
        if ("WEP".equalsIgnoreCase(type)) {
            config.wepKeys[0] = "\"" + wifi.getPassword() + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if ("WPA".equalsIgnoreCase(type)) {
            config.preSharedKey = "\"" + wifi.getPassword() + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when the network is refused. Passing true to enableNetwork
        // disables the other saved networks, so this one is tried.
        if (networkId != -1) {
            wifiManager.enableNetwork(networkId, true);
        }
    }
}
