/*
 * Shows a QR code built from the text in the launching intent and lets the user restyle it, add a
 * logo, pick a background picture or GIF, then save it to the gallery and history or share it.
 * init reads the intent and renders a first bitmap, builds the horizontal style list, and then
 * wires the clicks. A style click reaches applyStyle, which either starts a PreviewTask that calls
 * renderStyle or, for the GIF style, calls applyGif. The render, save and share paths all share
 * codeBitmap and previewPath: renders write codeBitmap, refreshPreview shows it and stores it as
 * preview.jpg, and save and share read either field. The styleReady flag holds off style, color
 * and picture clicks while a render or GIF write is pending.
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

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.f;
import com.github.ybq.android.spinkit.c.d;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.kizitonwose.colorpreference.ColorDialog;
import com.solrinor.comm.adapter.BaseRecycleAdapter;
import com.solrinor.comm.qrcode.QrCodeBuilder;
import com.solrinor.comm.qrrender.QrRenderer;
import com.solrinor.comm.util.Watermark;
import com.solrinor.comm.util.gif.GifUtils;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.adapter.StyleItemDecoration;
import com.solrinor.qrcodem.adapter.VH.CodeStyleVH;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.bean.ImageGroup;
import com.solrinor.qrcodem.helper.IntentNavigator;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;
import com.solrinor.qrcodem.result.ParsedCode;
import com.solrinor.qrcodem.result.ResultParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 二维码图片 详情页
 */
@SuppressLint("CheckResult")
public class GenerateQrCodeDetailActivity extends BaseActivity implements ColorDialog.b {

    /**
     * Shows the current code as a bitmap or as an animated GIF drawable; tapping it opens
     * previewPath in a full preview.
     */
    @BindView(R.id.iv_code)
    ImageView mIvCode;
    /**
     * Its indeterminate drawable is replaced by loadingDrawable in loadIntentData.
     */
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    /**
     * Covers the preview while an image style or a GIF renders; refreshPreview and the GIF
     * callbacks hide it again.
     */
    @BindView(R.id.fl_mask)
    FrameLayout mFlMask;

    /**
     * Shows displayText, never rawText.
     */
    @BindView(R.id.et_url)
    TextView mEtUrl;

    @BindView(R.id.rv_icon)
    RecyclerView mRvIcon;
    /**
     * A circle painted with QrCodeBuilder.DEFAULT_COLOR; after a style click it stays visible only
     * if that style's isColorPickable is true.
     */
    @BindView(R.id.iv_color)
    ImageView mIvColor;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    /**
     * Hidden at start and shown only for styles whose isPicturePickable is true.
     */
    @BindView(R.id.iv_pic)
    ImageView mIvPic;
    /**
     * Starts the logo pick under request code 100.
     */
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.cardView)
    CardView mCardView;
    @BindView(R.id.btn_save)
    Button mBtnSave;
    /**
     * Picks an image under code 11, which onScanResult hands on together with previewPath.
     */
    @BindView(R.id.btn_replace)
    Button mBtnReplace;

    /**
     * Wraps the same styles list, so anything added to styles must be followed by a notify call on
     * this adapter.
     */
    private BaseRecycleAdapter<ImageGroup, CodeStyleVH> styleAdapter;
    /**
     * Built-in entries come first; downloaded templates are appended after them once
     * loadLocalStyles delivers on the main thread.
     */
    private List<ImageGroup> styles = new ArrayList<>();

    /**
     * Taken once per screen and reused in the save, share and crop file names and as part of the
     * history key.
     */
    private long timestamp;
    /**
     * rawText is what every render encodes and what the history row is matched on.
     */
    private String rawText;         //原始的字符串
    private String displayText;     //解码后的字符串

    private Disposable loadDisposable;
    private Disposable saveDisposable;
    private Disposable shareDisposable;
    /**
     * Parsed from rawText; only its type name is used, in the history record.
     */
    private ParsedCode codeInfo;

    private ColorDialog.a_2 colorDialog;
    /**
     * renderStyle nulls it and each branch builds a fresh one, so settings from a previous style
     * never carry over.
     */
    private QrCodeBuilder encodeOptions; //编码options
    private PreviewTask previewTask;

    /**
     * Set by refreshPreview to preview.jpg and switched to a .gif name by applyGif; it stays null
     * until a bitmap has been saved once.
     */
    private String previewPath; //图片地址
    /**
     * Rounded logo from the crop result; applyLogo overlays it at 0.2 scale on each new render.
     */
    private Bitmap logoBitmap;

    /**
     * Current static preview; null while the GIF style is shown or between the recycle in
     * applyStyle and the end of a render.
     */
    Bitmap codeBitmap = null;
    /**
     * Crop targets: logoFile is set for request 100 and read back under 1000, bgFile for 101 and
     * read under 1010.
     */
    File logoFile = null;
    File bgFile = null;

    /**
     * Index into styles of the selected entry; it starts at 0, the first built-in style.
     */
    private int selectedIndex;
    private Disposable gifDisposable;
    /**
     * Background for both image styles, decoded from R.mipmap.bg_style on first use and replaced
     * when the user picks a picture.
     */
    private Bitmap bgBitmap;
    /**
     * Holds the task returned by createQrBitmapAsync for style_img_1 so applyStyle and onDestroy
     * can cancel it.
     */
    private AsyncTask<Bitmap, Void, Palette> paletteTask;

    private d loadingDrawable;
    /**
     * GIF used by the GIF style; preloaded from assets and replaced when the user picks a GIF
     * file.
     */
    private GifDrawable gifDrawable;

    /**
     * Thumbnail shown for the GIF entry in the style list.
     */
    private GifDrawable preGifDrawable;

    /**
     * True when no render or GIF write is pending, so clicks are accepted.
     */
    private boolean styleReady = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generate_code_detail;
    }


    @Override
    protected void init() {

        // loadIntentData runs first because it creates loadingDrawable and the first codeBitmap,
        // both of which applyStyle and refreshPreview use later.
        loadIntentData();

        setupStyleList();

        bindClickListeners();
    }

    private void loadIntentData() {
        // Captured once, so every save and share from this screen reuses the same file name and
        // history key.
        timestamp = System.currentTimeMillis();
        rawText = getIntent().getStringExtra("codedRaw");
        displayText = getIntent().getStringExtra("codedDisplay");
        // The Result carries only rawText, with nulls for the rest, and is passed solely so
        // ResultParser can classify the text.
        codeInfo = ResultParser.parse(this, new Result(rawText, null, null, null));

        mEtUrl.setText(displayText);

        // Paints the color circle with the current default color.
        com.kizitonwose.colorpreference.b.a(mIvColor, QrCodeBuilder.DEFAULT_COLOR, false,
                com.kizitonwose.colorpreference.a_2.CIRCLE);

        // Hidden until a style whose isPicturePickable is true is clicked.
        mIvPic.setVisibility(View.GONE);

        //动画
        loadingDrawable = new d();
        // The spinner gets a 100 by 100 bound and a fixed green color, then starts; refreshPreview
        // below stops it again.
        loadingDrawable.setBounds(0, 0, 100, 100);
        loadingDrawable.setColor(Color.parseColor("#1AAF5D"));
        mPbLoading.setIndeterminateDrawable(loadingDrawable);
        loadingDrawable.start();

        // The first preview comes from a plain default builder rather than from renderStyle,
        // although entry 0 is later marked selected.
        encodeOptions = QrCodeBuilder.create();
        codeBitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);

        //预载gif
        gifDrawable = GifUtils.loadGifFromAssets(this, "style_gif_1.gif");

        // Shows the first bitmap, writes preview.jpg, sets previewPath and stops the spinner
        // started above; if the bitmap is null, only the spinner stops.
        refreshPreview();
    }

    private void bindClickListeners() {
        mIvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // previewPath may end in .gif when the GIF style is shown, or be null if no bitmap
                // was ever saved.
                IntentNavigator.openPreviewImage(GenerateQrCodeDetailActivity.this, previewPath);
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                requestSave();

            }
        });

        mIvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog();
            }
        });

        mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onActivityResult under 100, which starts a crop that
                // answers under 1000.
                pickImage(100);
            }
        });
        mIvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored while a render or GIF write is pending, so the GIF it reads is not
                // recycled by a new pick. The GIF style (-1) asks for a GIF file, answered in
                // onScanResult with code 12. Other styles pick an image for cropping under 101.
                if (!styleReady)
                    return;
                if (styles.get(selectedIndex).getResId() == -1) {
                    requestPickFile(12, "image/gif");
                } else {
                    pickImage(101);
                }
            }
        });

        mBtnReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 11 is answered in onScanResult.
                pickImage(11);
            }
        });

    }

    private void requestSave() {

        // Saving runs only once write permission is granted; otherwise a dialog explains. The
        // subscription is kept so onDestroy can dispose it.
        saveDisposable = getRxPermissions()
                .b("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasPermission) {
                        if (hasPermission) {
                            saveToHistory();
                        } else {
                            showDialog(getString(R.string.text_permission_w));
                        }
                    }
                });
    }

    /**
     * The dialog is built on the first call only, with the CIRCLE shape, the color_choices array,
     * DEFAULT_COLOR and this class's simple name, and reused afterwards.
     */
    public void showColorDialog() {
        if (colorDialog == null) {
            //初始化
            colorDialog = new ColorDialog.a_2(this)
                    .a(com.kizitonwose.colorpreference.a_2.CIRCLE)
                    .q(R.array.color_choices)
                    .r(QrCodeBuilder.DEFAULT_COLOR)
                    .v(getClass().getSimpleName());
        }
        colorDialog.ar();
    }

    /**
     * Receives the picked color from the dialog and applies it to the selected style.
     */
    @Override
    public void a(int color, String tag) {
        // Like a style click, a color is ignored while a render is pending, so two renders never
        // write codeBitmap at once.
        if (!styleReady)
            return;
        // A static field, so the chosen color is read by every default-style branch of renderStyle
        // and outlives this screen.
        QrCodeBuilder.DEFAULT_COLOR = color;
        colorDialog.r(color);
        com.kizitonwose.colorpreference.b.a(mIvColor, QrCodeBuilder.DEFAULT_COLOR, false,
                com.kizitonwose.colorpreference.a_2.CIRCLE);
        // Re-renders the selected style through the same path a style click takes.
        applyStyle(styleAdapter.getItem(selectedIndex));
    }

    /**
     * 保存到本地相册和历史记录
     */
    private void saveToHistory() {

        String localRecPath;
        // A null codeBitmap means the preview exists only as a file, as with the GIF style or
        // while a style renders. In that case the file at previewPath is copied, under a .gif name
        // only if it is the GIF, rather than a bitmap being encoded.
        if (codeBitmap != null) {
            // The bitmap is encoded under the timestamp name, and the returned path is what the
            // history stores.
            localRecPath = saveBitmap(timestamp + "", codeBitmap, true);
        } else {
            // For a timestamp t and a GIF preview the gallery name is "t.gif"; any other preview
            // gets "t.jpg".
            localRecPath = getPicFilePath(timestamp + (GifUtils.isGifUrl(previewPath) ? ".gif" : ".jpg"));
            copyImageToGallery(previewPath, localRecPath, true);
        }

        HistoryItem historyItem = new HistoryItem();

        historyItem.setCodeType(codeInfo.getType().name());
        historyItem.setDisplayText(displayText);
        historyItem.setRawText(rawText);
        historyItem.setFrom(1);

        // A fresh random id on each save.
        historyItem.setCodeId(String.valueOf(UUID.randomUUID()));
        historyItem.setTimestamp(timestamp);// 做主键check用
        historyItem.setSrcBitmapPath(localRecPath);

        historyItem.setCodeFormat(BarcodeFormat.QR_CODE.name());

        // The conditions match rawText and this screen's fixed timestamp, so repeat saves from one
        // screen target the same row.
        historyItem.saveOrUpdate("rawText = ? and timestamp = ?", rawText, String.valueOf(timestamp));
    }

    /**
     * Fills styles with the built-in entries, sets up the horizontal list and its click handling,
     * and marks entry 0 selected.
     */
    private void setupStyleList() {

        // 读取本地图标
        loadLocalStyles();

        // Indices 0 to 3 are the default styles and 4 and 5 the image styles; the GIF entry is 6
        // if its asset loads, so templates start at 7, or at 6 without it.
        styles.add(new ImageGroup("", R.mipmap.style_default_1, false, true));
        styles.add(new ImageGroup("", R.mipmap.style_default_6, false, true));
        styles.add(new ImageGroup("", R.mipmap.style_default_3, false, true));
        styles.add(new ImageGroup("", R.mipmap.style_default_4, false, true));

        styles.add(new ImageGroup("", R.mipmap.style_img_1, true, false));
        styles.add(new ImageGroup("", R.mipmap.style_img_2, true, false));

        // If the thumbnail asset fails to load, the GIF style is left out of the list entirely.
        preGifDrawable = GifUtils.loadGifFromAssets(this, "style_gif_1_pre.gif");
        if (preGifDrawable != null) {
            preGifDrawable.ac(0);
            styles.add(new ImageGroup("", -1, preGifDrawable, true, false));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // Spaces the entries 10dp apart.
        mRvIcon.addItemDecoration(new StyleItemDecoration(dp2px(10)));
        mRvIcon.setLayoutManager(layoutManager);
        styleAdapter = new BaseRecycleAdapter<ImageGroup, CodeStyleVH>(this, R.layout.item_code_style, styles) {

            @Override
            protected CodeStyleVH createViewHolder(ViewGroup parent, int viewType, View view) {
                return createCodeStyleVH(parent, viewType, view);
            }

            @Override
            public void onBindViewHolder(@NonNull CodeStyleVH holder, int position) {
                super.onBindViewHolder(holder, position);
                // Reads the item at the holder's layout position rather than at the bound
                // position.
                ImageGroup item = getItem(holder.getLayoutPosition());
                // The GIF thumbnail wins over a cover bitmap, which in turn wins over the resource
                // id.
                if (item.getGifDrawable() != null) {

                    GifDrawable gifDrawable = item.getGifDrawable();
                    gifDrawable.ac(0);
                    holder.gifIcon.setImageDrawable(gifDrawable);
                } else {
                    if (item.getCover() != null) {
                        holder.gifIcon.setImageBitmap(item.getCover());
                    } else {
                        // An item with neither a GIF nor a cover draws its getResId() as a
                        // resource. Downloaded templates show their cached cover instead.
                        holder.gifIcon.setImageResource(item.getResId());
                    }
                }
                // The frame's selected state tracks the item's flag on each full bind.
                holder.frame.setSelected(item.isSelected());
            }

            protected CodeStyleVH createCodeStyleVH(ViewGroup parent, int viewType, View view) {
                return new CodeStyleVH(view);
            }

            @Override
            public void bindPayload(CodeStyleVH holder, int position, List<Object> payloads) {
                // Payload 1 comes from the click handler and rebinds only the selection frame,
                // leaving the icon as it is.
                super.bindPayload(holder, position, payloads);
                ImageGroup item = getItem(holder.getLayoutPosition());
                if (payloads.contains(1)) {
                    holder.frame.setSelected(item.isSelected());
                }
            }
        };

        styleAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<CodeStyleVH>() {
            @Override
            public void onClick(CodeStyleVH holder, int position) {

                // Clicks are dropped while a render or GIF write is pending.
                if (!styleReady)
                    return;

                ImageGroup item = styleAdapter.getItem(position);
                // Clicking the already-selected entry sets the flag again and does nothing else.
                item.setSelected(true);
                if (selectedIndex != position) {
                    styleAdapter.getItem(selectedIndex).setSelected(false);
                    // Both the old and the new row are refreshed with payload 1, so only their
                    // frames redraw.
                    styleAdapter.notifyItemChanged(selectedIndex, 1);
                    styleAdapter.notifyItemChanged(position, 1);
                    selectedIndex = position;
                    // The render starts before the color and picture buttons are shown or hidden
                    // for the new style.
                    applyStyle(item);
                    mIvColor.setVisibility(item.isColorPickable() ? View.VISIBLE : View.GONE);
                    mIvPic.setVisibility(item.isPicturePickable() ? View.VISIBLE : View.GONE);
                }
            }
        });

        mRvIcon.setAdapter(styleAdapter);

        // Marks entry 0 selected; the rows read this flag when they are first bound.
        styles.get(selectedIndex).setSelected(true);
    }


    /**
     * Loads downloaded templates on an io thread, gives each a cover bitmap and appends them to
     * the style list on the main thread.
     */
    @SuppressLint("CheckResult")
    private void loadLocalStyles() {

        loadDisposable = Flowable
                .create(new FlowableOnSubscribe<List<ImageGroup>>() {
                    @Override
                    public void subscribe(FlowableEmitter<List<ImageGroup>> emitter) {
                        // One builder serves all templates; its shapes are set to the DIY styles
                        // just before each cover render.
                        QrCodeBuilder tempEncodeOptions = QrCodeBuilder.create();
                        List<ImageGroup> localTemps = ShareAndIntentHelper.loadTemplates(GenerateQrCodeDetailActivity.this);
                        if (localTemps != null) {
                            for (int i = 0; i < localTemps.size(); i++) {
                                ImageGroup imageGroup = localTemps.get(i);
                                // Marks the template as downloaded, which routes it to the default
                                // branch of renderStyle, and clears its selection.
                                imageGroup.setDownloaded(true);     //设置已下载
                                imageGroup.setSelected(false);
                                // The cover is cached under the template name, so a template named
                                // "abc" uses abc.jpg.
                                String qrCodeFilePath = getQrCodeFilePath(imageGroup.getName() + ".jpg");

                                // A cached cover is reused; otherwise one is rendered from the
                                // placeholder text "123" and saved, so the next load skips the
                                // render.
                                Bitmap tmpBitmap = ImageUtils.getBitmap(qrCodeFilePath);
                                if (tmpBitmap == null) {
                                    tempEncodeOptions.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_DIY;
                                    tempEncodeOptions.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_DIY;
                                    tmpBitmap = QrRenderer.createCustomQrBitmap("123", tempEncodeOptions, imageGroup);

                                    ImageUtils.save(tmpBitmap, qrCodeFilePath, Bitmap.CompressFormat.JPEG);
                                }
                                imageGroup.setCover(tmpBitmap);
                            }
                        }
                        // The whole list goes out in one emission, with no completion signal after
                        // it.
                        emitter.onNext(localTemps);
                    }
                }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io()) //io线程
                .observeOn(AndroidSchedulers.mainThread())//回调后主线程
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object imageGroups) {
                        // The emission is untyped here and is cast back to the template list.
                        appendStyles((List<ImageGroup>) imageGroups);
                    }

                    public void appendStyles(List<ImageGroup> ims) {
                        // This is the index of the first appended entry. With 7 built-in styles
                        // and 3 templates it is 7, and the insert range starts there and spans 3
                        // items.
                        int itemPosition = styles.size();
                        styles.addAll(ims);
                        styleAdapter.notifyItemRangeInserted(itemPosition, ims.size());
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // No templates (a null list ends here too): the built-in styles stay.
                    }
                });
    }

    /**
     * Starts rendering the given style: the GIF style goes to applyGif, and any other style gets a
     * new PreviewTask after pending work is dropped.
     */
    private void applyStyle(ImageGroup style) {
        // The previous bitmap is taken off the preview, recycled and nulled before any new render.
        // saveToHistory treats a null codeBitmap as the sign to copy the file at previewPath
        // instead.
        if (codeBitmap != null && !codeBitmap.isRecycled()) {
            mIvCode.setImageDrawable(null);
            codeBitmap.recycle();
            codeBitmap = null;
        }
        // Cleared here and set back in PreviewTask.d, or once the GIF is written, fails or is
        // missing. While it is false, style, color and picture clicks are ignored.
        styleReady = false;
        // getResId() holds the style's preview resource id, and -1 marks the GIF style added in
        // setupStyleList. The GIF branch never sets codeBitmap, so it stays null after the recycle
        // above until another style renders.
        if (style.getResId() == -1) {
            applyGif(gifDrawable);
        } else {
            // Only the two image styles show the mask and spinner; refreshPreview or the image
            // callback hides them afterwards.
            if (style.getResId() == R.mipmap.style_img_2 || style.getResId() == R.mipmap.style_img_1) {
                mFlMask.setVisibility(View.VISIBLE);
                loadingDrawable.start();
            } else {
                mFlMask.setVisibility(View.GONE);
                loadingDrawable.stop();
            }

            // An earlier PreviewTask is passed to f.b and forgotten, and a running paletteTask is
            // cancelled, so only one render task is tracked at a time.
            if (previewTask != null) {
                f.b(previewTask);
                previewTask = null;
            }
            if (paletteTask != null && !paletteTask.isCancelled()) {
                paletteTask.cancel(true);
                paletteTask = null;
            }
            // A new task is made for each render and handed to f.a with the chosen style.
            previewTask = new PreviewTask();
            previewTask.setImageGroup(style);
            f.a(previewTask);
        }
    }


    /**
     * Wraps one style render: K calls renderStyle, and d adds the logo, refreshes the preview and
     * re-enables clicks.
     */
    class PreviewTask extends f.b {

        ImageGroup imageGroup;

        public void setImageGroup(ImageGroup imageGroup) {
            this.imageGroup = imageGroup;

        }

        @Nullable
        @Override
        public Object K() {
            // The returned bitmap is the codeBitmap field, which d reads directly rather than from
            // its argument.
            return renderStyle(imageGroup);
        }

        @Override
        public void d(@Nullable Object o) {
            // The logo is overlaid before the preview is shown and stored, so preview.jpg includes
            // it.
            applyLogo();
            refreshPreview();
            // Clicks are let through again even when the render produced no bitmap.
            styleReady = true;
        }

        @Override
        public void a(Throwable e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Picks the builder settings from the style's resource id, writes codeBitmap and returns it.
     * The default styles use DEFAULT_COLOR for foreground, units and eyes; the image styles render
     * with bgBitmap; downloaded templates use DIY shapes. Any other id leaves codeBitmap as it
     * was.
     */
    private Bitmap renderStyle(ImageGroup style) {
        // Nulled first, so an unmatched id that is not a downloaded template leaves no builder
        // behind.
        encodeOptions = null;
        switch (style.getResId()) {
            case R.mipmap.style_default_1:
                encodeOptions = QrCodeBuilder.create();
                encodeOptions.foregroundColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.unitColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.eyeColor = QrCodeBuilder.DEFAULT_COLOR;
                codeBitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);
                break;
            case R.mipmap.style_default_6:
                encodeOptions = QrCodeBuilder.create();
                encodeOptions.foregroundColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.unitColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.eyeColor = QrCodeBuilder.DEFAULT_COLOR;
                // Same as style_default_1 except for the circular eyes.
                encodeOptions.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_CIRCLE;
                codeBitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);
                break;
            case R.mipmap.style_default_3:
                encodeOptions = QrCodeBuilder.create();
                encodeOptions.foregroundColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.unitColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.eyeColor = QrCodeBuilder.DEFAULT_COLOR;
                // style_default_3 and style_default_4 both use UNIT_START; only this one sets the
                // unit parameter to 5.
                encodeOptions.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_START;
                encodeOptions.unitStyleParam = 5;
                codeBitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);
                break;
            case R.mipmap.style_default_4:
                encodeOptions = QrCodeBuilder.create();
                encodeOptions.foregroundColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.unitColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.eyeColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_START;
                codeBitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);
                break;
            case R.mipmap.style_default_5:
                encodeOptions = QrCodeBuilder.create();
                encodeOptions.foregroundColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.unitColor = QrCodeBuilder.DEFAULT_COLOR;
                encodeOptions.eyeColor = QrCodeBuilder.DEFAULT_COLOR;
                Bitmap bitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);
                // Without a logo, codeBitmap is not assigned here and stays as applyStyle left it.
                if (logoBitmap != null)
                    codeBitmap = QrRenderer.overlayBitmap(bitmap, logoBitmap, 0.2f);
                break;

            case R.mipmap.style_img_1:
                // Decoded only when no background exists yet, so a picked picture is kept across
                // style switches.
                if (bgBitmap == null)
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_style);
                // The render finishes later in its callback, so at this point the method returns
                // codeBitmap as it currently stands.
                renderImageStyle(bgBitmap);
                break;

            case R.mipmap.style_img_2:
                if (bgBitmap == null)
                    bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bg_style);
                renderSquareImageStyle(bgBitmap);
                break;

            default:
                // A downloaded template renders with its own DIY units and eyes; an entry that is
                // not downloaded renders nothing.
                if (style.isDownloaded()) {
                    encodeOptions = QrCodeBuilder.create();
                    encodeOptions.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_DIY;
                    encodeOptions.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_DIY;
                    codeBitmap = QrRenderer.createCustomQrBitmap(rawText, encodeOptions, style);
                }
                break;
        }
        return codeBitmap;
    }


    /**
     * Renders asynchronously; the callback stores the bitmap, overlays the logo and refreshes the
     * preview. The returned task is kept in paletteTask so later renders and onDestroy can cancel
     * it.
     */
    private void renderImageStyle(Bitmap bitmap) {
        encodeOptions = QrCodeBuilder.create();
        encodeOptions.bgImage = bitmap;
        encodeOptions.backgroundStyle = QrCodeBuilder.ShapeStyle.BG_IMAGE;
        encodeOptions.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_START;
        // The background takes a ratio of 1f here, against 0.5f in applyGif.
        encodeOptions.bgImageRatio = 1f;
        paletteTask = QrRenderer.createQrBitmapAsync(rawText, encodeOptions, new QrRenderer.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                codeBitmap = bitmap;
                applyLogo();
                //预览
                refreshPreview();
            }
        });

    }

    /**
     * Renders synchronously, so callers must add the logo and refresh themselves.
     */
    private void renderSquareImageStyle(Bitmap bitmap) {
        encodeOptions = QrCodeBuilder.create();
        encodeOptions.bgImage = bitmap;
        encodeOptions.backgroundStyle = QrCodeBuilder.ShapeStyle.BG_IMAGE;
        encodeOptions.unitStyle = QrCodeBuilder.ShapeStyle.UNIT_SQUARE_IMAGE;
        // A color of 0 is fully transparent, so units and eyes draw no color of their own.
        encodeOptions.unitColor = 0;
        encodeOptions.eyeColor = 0;
        codeBitmap = QrRenderer.createQrBitmap(rawText, encodeOptions);
    }

    /**
     * Recycles the GIF on show, if any, before the preview takes another picture or is destroyed.
     */
    private void recycleShownGif() {
        // Only a GIF drawable is recycled; a bitmap on show is left to its owner.
        if (mIvCode.getDrawable() instanceof GifDrawable)
            ((GifDrawable) mIvCode.getDrawable()).recycle();
    }

    /**
     * Replaces codeBitmap with the logo overlaid at 0.2 scale, and does nothing when either bitmap
     * is missing.
     */
    private void applyLogo() {
        if (logoBitmap != null && codeBitmap != null)
            codeBitmap = QrRenderer.overlayBitmap(codeBitmap, logoBitmap, 0.2f);
    }

    /**
     * Shows codeBitmap and saves it as preview.jpg; with no bitmap it only clears the loading
     * state.
     */
    private void refreshPreview() {
        if (getBitmap() != null) {
            // Any GIF on show is recycled before the bitmap takes its place.
            recycleShownGif();
            mIvCode.setImageBitmap(getBitmap());
            //保存到本地缓存
            previewPath = getQrCodeFilePath("preview.jpg");
            ImageUtils.save(getBitmap(), previewPath, Bitmap.CompressFormat.JPEG);
        }
        // Runs whether or not a bitmap exists, so the mask never stays up after a render finishes.
        loadingDrawable.stop();
        mFlMask.setVisibility(View.GONE);
    }

    private Bitmap getBitmap() {
        return codeBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource id doubles as the item id, and onOptionsItemSelected matches on it.
        MenuItem share = menu.add(Menu.NONE, R.string.scan_share, Menu.NONE, R.string.scan_share);
        share.setIcon(R.mipmap.icon_share_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.scan_share) {
            requestShare();
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestShare() {

        // Once permission is granted, the preview file is copied to the gallery under the
        // timestamp name; a GIF is then shared as that file, and a static code is shared as a
        // watermarked bitmap.
        shareDisposable = getRxPermissions()
                .b("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean hasPermission) {
                        if (hasPermission) {
                            // The extension follows previewPath, so a GIF preview is copied as
                            // "t.gif" for timestamp t.
                            String ext = GifUtils.isGifUrl(previewPath) ? ".gif" : ".jpg";
                            String path = getPicFilePath(timestamp + ext);
                            copyImageToGallery(previewPath, path, false);
                            if (GifUtils.isGifUrl(previewPath)) {
                                ShareAndIntentHelper.shareImageFile(GenerateQrCodeDetailActivity.this, path);
                            } else if (getBitmap() != null) {
                                // The shared bitmap is the one returned by
                                // Watermark.workMaskOnCode, with a 15dp value passed in.
                                Bitmap bitmap = Watermark.workMaskOnCode(getBitmap(), dp2px(15));
                                ShareAndIntentHelper.shareBitmap(GenerateQrCodeDetailActivity.this, bitmap);
                            }
                        } else {
                            showDialog(getString(R.string.text_permission_w));
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview bitmap is recycled and nulled; the list is cleared and the pending
        // subscriptions disposed.
        if (codeBitmap != null) {
            codeBitmap.recycle();
            codeBitmap = null;
        }
        styles.clear();

        disposeQuietly(loadDisposable);
        disposeQuietly(saveDisposable);
        disposeQuietly(shareDisposable);

        // The render task and palette task are dropped here just as in applyStyle.
        if (previewTask != null) {
            f.b(previewTask);
            previewTask = null;
        }

        if (paletteTask != null && !paletteTask.isCancelled()) {
            paletteTask.cancel(true);
            paletteTask = null;
        }

        if (colorDialog != null)
            colorDialog.r(Color.BLACK);

        // The GIF drawables are stopped and recycled, with the written GIF on show. gifDrawable
        // may by now be a file picked in onScanResult.
        recycleShownGif();
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }
        if (preGifDrawable != null) {
            preGifDrawable.stop();
            preGifDrawable.recycle();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored.
        if (resultCode != RESULT_OK || data == null)
            return;

        // Crop outputs go to a temp folder on external storage.
        final String cachePath = Environment.getExternalStorageDirectory() + "/qrcodem/temp/";


        // Each pick is a two-step flow: 100 crops a 100 by 100 logo that comes back under 1000,
        // and 101 crops a 1000 by 1000 background that comes back under 1010.
        if (requestCode == 100) {
            com.blankj.utilcode.util.c.k(cachePath);

            // The name uses the screen timestamp, so a second logo pick overwrites the first file.
            logoFile = new File(cachePath, timestamp + "_logo.jpg");
            Watermark.cropImage(this, data.getData(), logoFile, 100, 100, 1000);


        } else if (requestCode == 101) {
            com.blankj.utilcode.util.c.k(cachePath);
            bgFile = new File(cachePath, timestamp + "_bg.jpg");
            Watermark.cropImage(this, data.getData(), bgFile, 1000, 1000, 1010);

        } else if (requestCode == 1000 && logoFile != null && logoFile.exists()) {
            Bitmap bitmap = ImageUtils.getBitmap(logoFile, 100, 100);
            logoBitmap = Watermark.roundCorner(bitmap, 10.0F, 5);
            // The new logo goes straight onto the current codeBitmap, if there is one, before the
            // preview refresh.
            applyLogo();
            refreshPreview();
        } else if (requestCode == 1010 && bgFile != null && bgFile.exists()) {
            // The new background replaces bgBitmap; a re-render happens only when an image style
            // is selected.
            bgBitmap = ImageUtils.getBitmap(bgFile, 1000, 1000);
            ImageGroup item = styleAdapter.getItem(selectedIndex);
            if (item.getResId() == R.mipmap.style_img_1) {
                // The async image style refreshes in its own callback, while the square style runs
                // synchronously and is finished here.
                renderImageStyle(bgBitmap);
            } else if (item.getResId() == R.mipmap.style_img_2) {
                renderSquareImageStyle(bgBitmap);
                applyLogo();
                refreshPreview();
            }
        }
    }

    @Override
    protected void onScanResult(String bitmapPath, int requestCode) {
        // Code 11 needs a path to pass on, while code 12 loads the picked file as the new GIF.
        if (bitmapPath != null && requestCode == 11) {
            //选择用何种图片替换该二维码
            IntentNavigator.openReplaceCode(this, bitmapPath, previewPath);
        } else if (requestCode == 12) {
            // The old GIF is stopped and recycled before it is replaced.
            if (gifDrawable != null) {
                gifDrawable.stop();
                gifDrawable.recycle();
            }
            gifDrawable = GifUtils.loadGifFromFile(bitmapPath);

            applyGif(gifDrawable);

        }
    }

    /**
     * Renders a QR code with a transparent background over a random frame, square to the GIF, then
     * writes it onto the GIF on an io thread and shows the resulting file.
     */
    private void applyGif(final GifDrawable gif) {
        // With no GIF there is nothing to write, so style clicks are let through again.
        if (gif == null) {
            styleReady = true;
            return;
        }
        styleReady = false;
        mFlMask.setVisibility(View.VISIBLE);
        loadingDrawable.start();

        // Any earlier GIF write is disposed so it cannot deliver over this one.
        disposeQuietly(gifDisposable);
        gifDisposable = null;
        QrCodeBuilder gifEncodeOptions = QrCodeBuilder.create();
        gifEncodeOptions.backgroundStyle = QrCodeBuilder.ShapeStyle.BG_COLOR;
        // One random frame serves as the background, and width and height share one square size
        // taken from the GIF.
        gifEncodeOptions.bgImage = GifUtils.getRandomFrame(gif);
        gifEncodeOptions.height = GifUtils.getSquareSize(gif);
        gifEncodeOptions.width = GifUtils.getSquareSize(gif);
        gifEncodeOptions.bgColor = Color.TRANSPARENT;
        gifEncodeOptions.eyeStyle = QrCodeBuilder.ShapeStyle.EYE_CIRCLE;
        gifEncodeOptions.maskColor = Color.parseColor("#994D4D4D");
        gifEncodeOptions.bgImageRatio = 0.5f;
        QrRenderer.createQrBitmapAsync(rawText, gifEncodeOptions, new QrRenderer.BitmapCallback() {
            @Override
            public void onBitmap(final Bitmap bitmap) {
                gifDisposable = Flowable.create(new FlowableOnSubscribe<String>() {
                            @Override
                            public void subscribe(FlowableEmitter<String> emitter) {
                                // "preview.jpg" becomes "preview.gif", and a path already ending
                                // in .gif is left unchanged.
                                previewPath = previewPath.replace(".jpg", ".gif");
                                // Emits the path returned by the writer, which the main-thread
                                // consumer then loads.
                                emitter.onNext(GifUtils.writeGifWithOverlay(gif, bitmap, previewPath));

                            }
                        }, BackpressureStrategy.ERROR)
                        .subscribeOn(Schedulers.io()) //io线程
                        .observeOn(AndroidSchedulers.mainThread())//回调后主线程
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object s) {
                                applyGifCode((String) s);
                            }

                            public void applyGifCode(String s) {
                                styleReady = true;

                                // The written file is loaded fresh instead of reusing gif, and
                                // codeBitmap stays null, so a save copies this file.
                                GifDrawable gifDrawable = GifUtils.loadGifFromFile(s);
                                if (gifDrawable != null) {
                                    gifDrawable.ac(0);
                                    recycleShownGif();
                                    mIvCode.setImageDrawable(gifDrawable);
                                }
                                mFlMask.setVisibility(View.GONE);
                                loadingDrawable.stop();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) {
                                // Writing the GIF failed: the mask goes and styles answer again.
                                styleReady = true;
                                mFlMask.setVisibility(View.GONE);
                                loadingDrawable.stop();
                            }
                        });
            }
        });

    }
}
