/*
 * Pastes a code image onto the code region found in a picture and lets the user view, save or
 * share the result. The intent supplies both paths; loadSourceImage shows the picture and calls
 * replaceCode, which locates the region with BitmapQrDetector on the io scheduler and, on the main
 * thread, draws the code image scaled into that rectangle on a mutable copy of the picture.
 * resultBitmap and filename hold the latest result for the result view's click, saveResult and the
 * share item. A picture from pickImage arrives in onScanResult and takes the same path.
 */
package com.solrinor.qrcodem.ui;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.g;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.helper.BitmapQrDetector;
import com.solrinor.qrcodem.helper.IntentNavigator;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;

import java.io.File;

public class ReplaceCodeActivity extends BaseActivity {

    @BindView(R.id.iv_src)
    ImageView mIvSrc;
    @BindView(R.id.iv_dst)
    ImageView mIvDst;
    @BindView(R.id.btn_gallery)
    Button mBtnGallery;
    @BindView(R.id.btn_save)
    Button mBtnSave;
    /**
     * Path of the code image; read from the intent once and decoded again for every picture.
     */
    private String codedBitmapPath;
    /**
     * Current picture path, replaced by onScanResult and previewed by the source view's click.
     */
    private String picPath;
    private Disposable loadDisposable;
    /**
     * Latest result; null until a region has been found and drawn, which the save and share paths
     * check.
     */
    private Bitmap resultBitmap;
    private Disposable galleryDisposable;
    /**
     * Base name of the result file; the result view's click and saveResult both use it, so they
     * refer to the same file for one result.
     */
    private String filename;
    private Disposable saveDisposable;
    private Disposable shareDisposable;

    @Override
    protected void init() {
        // Each new result takes a new name in applyRegion, so saving or previewing it never
        // overwrites the file of an earlier result.
        filename = String.valueOf(System.currentTimeMillis());
        codedBitmapPath = getIntent().getStringExtra("codedBitmap");
        picPath = getIntent().getStringExtra("picPath");
        loadSourceImage(picPath);

        mBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned subscription is stored so onDestroy can dispose it.
                galleryDisposable = pickImage(10);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
            }
        });
        mIvSrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(picPath)) {
                    IntentNavigator.openPreviewImage(ReplaceCodeActivity.this, picPath);
                }
            }
        });
        mIvDst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a file for the current name exists it is previewed as is; otherwise the
                // result is written first and that path is previewed. Before the first result the
                // click does nothing.
                String filePath = getQrCodeFilePath(filename);
                if (new File(filePath).exists()) {
                    IntentNavigator.openPreviewImage(ReplaceCodeActivity.this, filePath);
                } else if (resultBitmap != null) {
                    String path = saveBitmap(filename, resultBitmap, false);
                    IntentNavigator.openPreviewImage(ReplaceCodeActivity.this, path);
                }
            }
        });
    }

    private void loadSourceImage(final String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            // The picture is decoded twice: here for the source view and again in replaceCode
            // through BitmapQrDetector.getBitmap.
            Bitmap src = ImageUtils.getBitmap(picPath);
            mIvSrc.setImageBitmap(src);
            replaceCode(ImageUtils.getBitmap(codedBitmapPath), picPath);
        }
    }

    private void replaceCode(final Bitmap bitmapCode, final String picPath) {
        // A missing code bitmap or picture path returns here with nothing scheduled and
        // loadDisposable unchanged.
        if (bitmapCode == null || TextUtils.isEmpty(picPath)) {
            return;
        }
        // Each subscription emits at most one rectangle; when none is found it completes without
        // calling the Consumer, so the earlier result stays on screen.
        loadDisposable = Flowable.create(new FlowableOnSubscribe<RectF>() {
            @Override
            public void subscribe(FlowableEmitter<RectF> emitter) {
                RectF qrCodeRect = BitmapQrDetector.locateQrCodeRect(picPath);
                if (qrCodeRect != null) {
                    emitter.onNext(qrCodeRect);
                } else {
                    g.g(R.string.scan_failed_tip);
                    emitter.onComplete();
                }
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RectF>() {
                    @Override
                    public void accept(RectF rect) {
                        applyRegion(rect);
                    }

                    public void applyRegion(RectF rect) {
                        // Drawing needs a mutable bitmap, so the decoded picture is copied as
                        // ARGB_8888 with mutable true, which replaces the earlier result rather
                        // than drawing over it.
                        resultBitmap = BitmapQrDetector.getBitmap(picPath).copy(Bitmap.Config.ARGB_8888, true);
                        filename = String.valueOf(System.currentTimeMillis());
                        Canvas canvas = new Canvas(resultBitmap);
                        // The source rect spans the whole code image and the destination is the
                        // detected RectF, so drawBitmap scales it to fit: a 300x300 code into a
                        // region 150 wide and 120 high is drawn at 150x120, stretched when the
                        // aspect ratios differ.
                        Rect rectSrc = new Rect(0, 0, bitmapCode.getWidth(), bitmapCode.getHeight());
                        canvas.drawBitmap(bitmapCode, rectSrc, rect, new Paint());
                        mIvDst.setImageBitmap(resultBitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A picture that cannot be read or decoded gets the same tip as one
                        // without a code.
                        g.f(R.string.scan_failed_tip);
                    }
                });
    }

    @Override
    protected void onScanResult(final String picPath, int requestCode) {
        // The field is updated first so the source view's click previews the new picture.
        this.picPath = picPath;
        loadSourceImage(picPath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the item id, which onOptionsItemSelected matches.
        menu.add(0, R.string.scan_share, 0, R.string.scan_share).setIcon(R.mipmap.icon_share_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.scan_share) {
            // With no result yet the share item does nothing of its own.
            if (resultBitmap != null) {
                shareDisposable = getRxPermissions().b(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    // The helper recycles what it shares; the screen keeps showing and saving resultBitmap.
                                    ShareAndIntentHelper.shareBitmap(ReplaceCodeActivity.this,
                                            resultBitmap.copy(resultBitmap.getConfig(), false));
                                } else {
                                    showDialog(getString(R.string.text_permission_w));
                                }
                            }
                        });
            }
        }
        // The share branch does not return early, so the superclass result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All four stored subscriptions are released so their callbacks are not delivered after
        // destruction.
        disposeQuietly(loadDisposable);
        disposeQuietly(galleryDisposable);
        disposeQuietly(saveDisposable);
        disposeQuietly(shareDisposable);
    }

    private void saveResult() {
        // A true Boolean with a result saves under the current filename; a true one without a
        // result calls g.f with scan_failed_tip, and a false one shows the text_permission_w
        // dialog.
        saveDisposable = getRxPermissions().b(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            if (resultBitmap != null) {
                                saveBitmap(filename, resultBitmap, true);
                            } else {
                                g.f(R.string.scan_failed_tip);
                            }
                        } else {
                            showDialog(getString(R.string.text_permission_w));
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_replace_code;
    }
}
