/*
 * Base activity for the app's screens: it builds the layout a subclass names, binds views and sets
 * up the back arrow. It also offers helpers for starting a file picker once the storage permission
 * stream answers, receiving the picked image path, saving or copying images into media storage and
 * mapping code types to icons. A pick started by requestPickFile comes back through
 * onActivityResult, which resolves the file path and hands it to onScanResult.
 */
package com.solrinor.qrcodem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.e;
import com.solrinor.comm.constant.PickerIntents;
import com.solrinor.comm.constant.PermissionSettings;
import com.solrinor.comm.constant.ToastUtils;
import com.tbruyelle.rxpermissions2.b;
import com.yzq.zxinglibrary.common.Constant;
import com.yzq.zxinglibrary.decode.ImageUtil;

import java.io.File;

public abstract class BaseActivity extends AppCompatActivity {

    private b rxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 returns right after super.onCreate, with no content view, binding, init
        // or action bar setup.
        if (getLayoutId() == 0) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏设置

        // The content view has to exist before binding, or the views to bind cannot be found; init
        // then runs on the bound views before the action bar is set up.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        ButterKnife.bind(this);
        init();
        initActionBar();
    }

    /**
     * Created on first use and then reused, so every request from this activity goes through the
     * same instance.
     */
    protected b getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new b(this);
        }
        return rxPermissions;
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action bar's up arrow, which initActionBar enables; pressing it acts
        // like the back key.
        if (item.getItemId() == android.R.id.home) {// 返回箭头
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract int getLayoutId();

    protected void init() {
    }

    /**
     * applyDimension multiplies dp by the screen density and the cast truncates; at density 1.5,
     * 15 dp gives 22.5 and returns 22.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Empty or null input, ISBN, CALENDAR and any unknown string all fall through to the text
     * icon; ADDRESSBOOK and TEL share one icon.
     */
    protected int getTypeIcon(String qrType) {
        if (TextUtils.isEmpty(qrType)) {
            return R.mipmap.text;
        }
        switch (qrType) {
            case "EMAIL_ADDRESS":
                return R.mipmap.icon_at;
            case "WIFI":
                return R.mipmap.wifi;
            case "SMS":
                return R.mipmap.icon_sms;
            case "ADDRESSBOOK":
            case "TEL":
                return R.mipmap.icon_tel;
            case "URI":
                return R.mipmap.link;
            case "GEO":
                return R.mipmap.icon_gps;
            case "PRODUCT":
                return R.mipmap.icon_product;
            case "ISBN":
            case "CALENDAR":
            default:
                return R.mipmap.text;
        }
    }

    /**
     * The positive button closes the dialog and calls PermissionSettings.openSettings; the
     * negative button only lets the dialog close.
     */
    protected void showDialog(String msg) {
        new AlertDialog.Builder(BaseActivity.this)
                .setMessage(msg)//提示内容
                .setPositiveButton(R.string.text_permission_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionSettings.openSettings(BaseActivity.this);
                    }
                })
                .setNegativeButton(R.string.text_permission_3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    protected Disposable pickImage(final int requestCode) {
        return requestPickFile(requestCode, "image/*");
    }

    /**
     * Returns the subscription so the caller can release it, for example with disposeQuietly. A
     * true value starts the picker for the given MIME type with requestCode, and the result
     * arrives in onActivityResult; false shows the settings dialog instead.
     */
    protected Disposable requestPickFile(final int requestCode, final String mime) {
        return getRxPermissions().b(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            PickerIntents.startPicker(BaseActivity.this, requestCode, mime);
                        } else {
                            showDialog(getString(R.string.text_permission_w));
                        }
                    }
                });

    }

    protected void onScanResult(String imagePath, int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 10, 11 and 12 are handled here; a failed or cancelled pick, or a
        // result without data, still calls onScanResult, with a null path.
        if (requestCode == 10 || requestCode == 11
                || requestCode == 12) {
            if (resultCode == RESULT_OK && data != null) {
                String imgPath = ImageUtil.getImageAbsolutePath(BaseActivity.this, data.getData());
                onScanResult(imgPath, requestCode);
            } else {
                onScanResult(null, requestCode);
            }
        }
    }

    /**
     * For example, "a.png" maps to <files dir>/qrcode/a.png inside the app's private storage.
     */
    protected String getQrCodeFilePath(String fileName) {
        return getFilesDir() + "/qrcode/" + fileName;
    }

    protected String  getPicFilePath(String fileName) {
        return Constant.FILE_DIR + File.separator + "pic" + File.separator + fileName;
    }

    /**
     * 拷贝到相册
     */
    protected void copyImageToGallery(String srcPath, final String dstPath, boolean showToast) {
        // When com.blankj.utilcode.util.c.j returns false for the source path, the method ends
        // here, so no copy, scan or toast happens.
        if (!com.blankj.utilcode.util.c.j(srcPath)) {
            return;
        }
        boolean ok = com.blankj.utilcode.util.c.c(srcPath, dstPath);
        // The media scan and the toast follow only a successful copy, so the gallery sees the
        // new file and no failed copy is reported as saved.
        if (ok) {
            String[] paths = new String[]{dstPath};
            String[] mimeTypes = new String[]{"image/gif", "image/jpeg"};
            // The completion listener is empty; the scan only registers the copied file with the
            // media store so it shows up in media queries.
            MediaScannerConnection.scanFile(BaseActivity.this, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
        if (ok && showToast) {
            ToastUtils.showToast(this,getString(R.string.tab_text_10)+"\n"+dstPath);
        }
    }


    protected String  saveBitmap(final String fileName, Bitmap bitmap, boolean showToast) {
        // The name gets a .jpg suffix and is placed in the pic folder under Constant.FILE_DIR, so
        // "card" becomes Constant.FILE_DIR/pic/card.jpg, and that path is returned even when
        // bitmap is null.
        String _fileName=fileName+".jpg";
        final String dstPath =getPicFilePath(_fileName);
        if (bitmap!=null) {
            ImageUtils.save(bitmap, dstPath, Bitmap.CompressFormat.JPEG);
            // A failure while starting the scan is printed and swallowed, so the caller still gets
            // the path.
            try {
                MediaScannerConnection.scanFile(BaseActivity.this,
                        new String[]{dstPath}, new String[]{"image/jpeg"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                e.a("onScanCompleted "+path);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (showToast) {
            ToastUtils.showToast(this,getString(R.string.tab_text_10)+"\n"+_fileName);
        }
        return dstPath;
    }

    /**
     * Null or already disposed values are skipped, so it can be called repeatedly or before
     * anything was subscribed.
     */
    protected void disposeQuietly(Disposable disposable){
        if (disposable!=null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }
}
