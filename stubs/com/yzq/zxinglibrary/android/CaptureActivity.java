/*
 * Stand-in for the scanner library's camera screen, which needs a camera device. In place of
 * camera frames the user picks a picture, which is decoded as a camera frame would be. The screen
 * is also the app's hub: from it Generate, History and Settings open.
 */
package com.yzq.zxinglibrary.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.solrinor.comm.qrcode.ScanResult;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.ui.GenerateQrCodeActivity;
import com.solrinor.qrcodem.ui.HistoryActivity;
import com.solrinor.qrcodem.ui.SettingsActivity;
import com.yzq.zxinglibrary.decode.DecodeImgCallback;
import com.yzq.zxinglibrary.decode.DecodeImgThread;

/**
 * The library's CaptureActivity extends AppCompatActivity and decodes camera preview frames, while
 * this one extends the app's BaseActivity and gets its picture through pickImage and the
 * onScanResult callback.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_PICTURE = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, R.string.tab_text_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(REQUEST_PICTURE);
            }
        });
        addButton(layout, R.string.tab_text_2, open(GenerateQrCodeActivity.class));
        addButton(layout, R.string.tab_text_3, open(HistoryActivity.class));
        addButton(layout, R.string.tab_text_4, open(SettingsActivity.class));
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private View.OnClickListener open(final Class<?> screen) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CaptureActivity.this, screen));
            }
        };
    }

    @Override
    protected void onScanResult(final String picturePath, int requestCode) {
        if (requestCode != REQUEST_PICTURE || picturePath == null) {
            return;
        }
        new DecodeImgThread(picturePath, new DecodeImgCallback() {
            @Override
            public void onImageDecodeSuccess(Result result) {
                onDecoded(result, picturePath);
            }

            @Override
            public void onImageDecodeFailed() {
                Toast.makeText(CaptureActivity.this, R.string.scan_failed_tip, Toast.LENGTH_SHORT).show();
            }
        }).run();
    }

    private void onDecoded(Result result, String picturePath) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("preferences_play_beep", true)) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (prefs.getBoolean("preferences_vibrate", false)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        // Started for a result, the text goes back to the caller; otherwise the detail screen opens.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedRaw", result.getText()));
            finish();
            return;
        }
        Intent intent = new Intent("com.example.qrcodem.scan_code_detail");
        intent.putExtra("codeResult", new ScanResult(result));
        intent.putExtra("codedBitmap", picturePath);
        intent.putExtra("codeIsScan", true);
        intent.putExtra("codeFrom", 0);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
