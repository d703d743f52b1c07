/*
 * Renders the fixed payload "123" as a QR bitmap in a style chosen by the clicked button, shows it
 * in one image view and saves it as a PNG under the qrcode folder of external storage. Tapping the
 * image decodes the last saved file and toasts its text or a failure tip. A picked GIF is first
 * shown as is, then replaced by a new GIF with a QR overlay once showGif has written it in the
 * background. codeBitmap and codePath are shared by onClick, the async render callbacks and the
 * image's tap handler, and code7 works only after onColor has loaded templates.
 */
package com.solrinor.qrcodem.ui;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ImageUtils;
import com.google.zxing.Result;
import com.solrinor.comm.qrcode.QrCodeBuilder;
import com.solrinor.comm.qrrender.QrRenderer;
import com.solrinor.comm.util.gif.GifUtils;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.bean.ImageGroup;
import com.solrinor.qrcodem.helper.IntentNavigator;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.decode.DecodeImgCallback;
import com.yzq.zxinglibrary.decode.DecodeImgThread;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TestActivity extends BaseActivity {

    /**
     * Latest rendered bitmap, set by onClick or by the code8 callback and used only to show and
     * save it.
     */
    Bitmap codeBitmap = null;
    /**
     * File the latest bitmap was saved to; the image tap decodes this file, so null means there is
     * nothing to decode.
     */
    String codePath = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first;
    }


    /**
     * Holds both static QR bitmaps and GIF drawables, so onClick and the GIF path draw into the
     * same view.
     */
    private GifImageView codeImageView;

    @Override
    protected void init() {
        codeImageView = (GifImageView) findViewById(R.id.iv_code);
        codeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before any save does nothing, as does tapping after a click that saved
                // nothing, such as code9.
                if (codePath == null){
                    return;
                }
                // Decodes the PNG as written to storage, not the in-memory bitmap, so the tap
                // checks whether the saved file scans.
                new DecodeImgThread(codePath, new DecodeImgCallback() {
                    @Override
                    public void onImageDecodeSuccess(Result result) {
                        Toast.makeText(getApplication(), result.getText(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onImageDecodeFailed() {
                        Toast.makeText(getApplication(), R.string.scan_failed_tip, Toast.LENGTH_SHORT).show();
                    }
                }).run();
            }
        });
        IntentNavigator.startCaptureAndFinish(this);
    }
    public void onClick(View view) {
        // The path and bitmap are reset on every click so the shared save step below names the
        // file after the button and never shows or saves an earlier click's bitmap (code8 and
        // code9 set none here). Only code7 and code8 set their own path.
        if (codePath!=null){
            codePath = null;
        }
        codeBitmap = null;
        // A new builder for every click keeps one button's settings out of the next; each case
        // only changes fields over the defaults from create().
        QrCodeBuilder qrCodeBuilder = QrCodeBuilder.create();
        switch (view.getId()) {
            case R.id.code1:
                codeBitmap = QrRenderer.createQrBitmap("123", qrCodeBuilder);
                break;
            case R.id.code2:
                qrCodeBuilder.bgImage = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_style);
                qrCodeBuilder.backgroundStyle = QrCodeBuilder.ShapeStyle.BG_IMAGE;
                qrCodeBuilder.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_SQUARE_IMAGE;
                // Zero is a fully transparent ARGB colour.
                qrCodeBuilder.eyeColor = 0;
                qrCodeBuilder.unitColor = 0;
                codeBitmap = QrRenderer.createQrBitmap("123", qrCodeBuilder);
                break;
            case R.id.code3:
                qrCodeBuilder.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_START;
                // code3 and code4 differ only in this parameter, 5 here and 4 below.
                qrCodeBuilder.unitStyleParam = 5;
                codeBitmap = QrRenderer.createQrBitmap("123", qrCodeBuilder);
                break;
            case R.id.code4:
                qrCodeBuilder.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_START;
                qrCodeBuilder.unitStyleParam = 4;
                codeBitmap = QrRenderer.createQrBitmap("123", qrCodeBuilder);
                break;
            case R.id.code5:
                qrCodeBuilder.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_CIRCLE;
                codeBitmap = QrRenderer.createQrBitmap("123", qrCodeBuilder);
                break;
            case R.id.code6:
                // Two steps: a default-style code is rendered, then the logo resource is laid over
                // it, with 0.2f passed to overlayBitmap.
                codeBitmap = QrRenderer.overlayBitmap(QrRenderer.createQrBitmap("123", qrCodeBuilder), BitmapFactory.decodeResource(getResources(), R.mipmap.logo_m), 0.2f);
                break;

            case R.id.code7:
                // Until onColor has loaded templates, this click returns before the shared save
                // step, with codeBitmap null and codePath already cleared.
                if (diyOptions==null){
                    return;
                }
                // Wraps the cycle, and also covers a reload that returned fewer templates; with
                // three templates, successive clicks use 0, 1, 2, 0 and so on.
                if (diyIndex>=diyOptions.size()){
                    diyIndex = 0;
                }
                qrCodeBuilder.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_DIY;
                qrCodeBuilder.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_DIY;
                codeBitmap = QrRenderer.createCustomQrBitmap("123",qrCodeBuilder,diyOptions.get(diyIndex));
                diyIndex++;
                // The name uses the index after incrementing, so template 0 is saved as 1.png;
                // because codePath is now set, the shared save step keeps this name instead of the
                // button id.
                codePath = Environment.getExternalStorageDirectory()+"/qrcode/"+diyIndex+".png";
                break;
            case R.id.code8:
                qrCodeBuilder.bgImage = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_style);
                qrCodeBuilder.backgroundStyle = QrCodeBuilder.ShapeStyle.BG_IMAGE;
                qrCodeBuilder.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_START;
                qrCodeBuilder.bgImageRatio = 1.0f;
                // Rendering finishes later, so codeBitmap is still null after the switch and the
                // shared block is skipped; the callback saves and shows the bitmap itself under
                // the button-id name.
                QrRenderer.createQrBitmapAsync("123", qrCodeBuilder, bitmap -> {
                    codeBitmap = bitmap;
                    codePath = Environment.getExternalStorageDirectory()+"/qrcode/"+view.getId()+".png";
                    ImageUtils.save(codeBitmap,codePath, Bitmap.CompressFormat.PNG);
                    codeImageView.setImageBitmap(bitmap);
                });
                break;
            case R.id.code9:
                // Nothing is rendered now; the chosen GIF comes back through onScanResult.
                requestPickFile(12,"image/gif");

                break;
            default:
                break;
        }
        // Shared show-and-save step for the cases that render synchronously, code1 to code7.
        if (codeBitmap!=null){
            codeImageView.setImageBitmap(codeBitmap);
            // The default file name is the button's view id, so each button overwrites its own
            // file on every click.
            if (TextUtils.isEmpty(codePath)){
                codePath = Environment.getExternalStorageDirectory()+"/qrcode/"+view.getId()+".png";
            }
            ImageUtils.save(codeBitmap,codePath, Bitmap.CompressFormat.PNG);
        }
    }

    @Override
    protected void onScanResult(String filePath, int code) {
        // request code 12 is the GIF picked in onClick
        if (code == 12){
            // The picked GIF is shown unchanged first and stays until showGif swaps in the
            // overlaid version.
            GifDrawable gifDrawable = GifUtils.loadGifFromFile(filePath);
            codeImageView.setImageDrawable(gifDrawable);
            showGif(gifDrawable);
        }
    }

    /**
     * Renders a QR code over a random frame of the GIF, sized to the GIF's square size. It then
     * writes a new GIF from the source and that bitmap, and shows the result. The progress dialog
     * stays up until the new GIF is displayed, or until writing or loading it fails.
     */
    private void showGif(GifDrawable gif){
        // A null drawable returns before the dialog is shown, so nothing needs dismissing.
        if (gif == null){
            return;
        }

        // One dialog is created on first use and reused for later picks; both the success and the
        // error consumers dismiss it.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();

        QrCodeBuilder qrCodeBuilder = QrCodeBuilder.create();
        qrCodeBuilder.backgroundStyle = QrCodeBuilder.ShapeStyle.BG_COLOR;
        qrCodeBuilder.bgImage = GifUtils.getRandomFrame(gif);
        qrCodeBuilder.height = GifUtils.getSquareSize(gif);
        qrCodeBuilder.width = GifUtils.getSquareSize(gif);
        qrCodeBuilder.bgColor = Color.TRANSPARENT;
        qrCodeBuilder.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_CIRCLE;
        // Parsed as #AARRGGBB, so alpha 0x99 (153 of 255) makes the grey mask about 60% opaque.
        qrCodeBuilder.maskColor = Color.parseColor("#994D4D4D");
        qrCodeBuilder.bgImageRatio = 0.5f;
        QrRenderer.createQrBitmapAsync("123", qrCodeBuilder, bitmap -> {
            // Writing the GIF runs on the io scheduler and the resulting path is delivered on the
            // main thread, where the view and dialog may be touched; an exception thrown inside
            // this block reaches the Throwable consumer.
            Flowable.create((FlowableEmitter<String> emitter) -> {
                // The current time in milliseconds is the base name for the written GIF, so
                // successive writes get different names.
                String name = System.currentTimeMillis() + "";
                emitter.onNext(GifUtils.writeGifWithOverlay(gif, bitmap, name));
            }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        public void showGifFromPath(String gifPath) {
                            GifDrawable gifDrawable = GifUtils.loadGifFromFile(gifPath);
                            gifDrawable.ac(0);
                            codeImageView.setImageDrawable(gifDrawable);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void accept(Object o) {
                            showGifFromPath((String) o);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplication(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }
    /**
     * Index of the next template code7 will use; it advances after each render and wraps to 0 at
     * the list size.
     */
    int diyIndex = 0;

    /**
     * Null until onColor loads it; code7 checks this first.
     */
    private List<ImageGroup> diyOptions;
    ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code onScan starts CaptureActivity with.
        if (requestCode == 100){
            if (resultCode == RESULT_OK){
                if (data!=null){
                    String codedRaw = data.getStringExtra("codedRaw");
                    Toast.makeText(this, codedRaw, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public void onScan(View view) {
        startActivityForResult(
                new Intent(this, CaptureActivity.class),
                100);
    }

    public void onColor(View view) {
        // Loading again replaces the list without resetting diyIndex; code7 wraps the index if it
        // is past the new size.
        diyOptions = ShareAndIntentHelper.loadTemplates(this);
    }
}
