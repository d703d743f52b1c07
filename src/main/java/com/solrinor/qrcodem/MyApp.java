/*
 * Application start-up: it runs h.a on the application and points a_2.c at a crash folder and an
 * app folder in external storage, each only when write permission is already granted. On Android N
 * and later it installs a VM policy built with no checks, then initializes LitePal for the
 * database.
 */
package com.solrinor.qrcodem;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;

import com.blankj.utilcode.util.a_2;
import com.blankj.utilcode.util.h;

import java.io.File;

import org.litepal.LitePal;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        h.a(this);

        // For example, the crash folder is <external storage>/<package name>/crash.
        String crashPath = Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + "crash";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            a_2.c(crashPath);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        //数据库
        LitePal.initialize(this);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            a_2.c(Environment.getExternalStorageDirectory() + "/qrcodem/");
        }
    }
}
