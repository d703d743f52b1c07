/*
 * Shows one decoded barcode with its source image, scan time, format and parsed type, and offers
 * actions on it. init reads the serialized scan result and extras from the launch intent, parses
 * the text into a ParsedCode, and fills the views; the parsed type then picks the header icon and
 * which action tiles go into a four-column grid. The order inside init matters: setupIconList
 * creates iconAdapter, which bindListeners uses, and loadIntent sets parsedResult, which
 * buildActions switches on. A tile click is routed by its icon resource id. The image, the GIF and
 * the two subscriptions held in fields are released in onDestroy.
 */
package com.solrinor.qrcodem.ui;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.e;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.solrinor.comm.adapter.BaseRecycleAdapter;
import com.solrinor.comm.qrcode.ScanResult;
import com.solrinor.comm.constant.ToastUtils;
import com.solrinor.comm.util.gif.GifUtils;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.adapter.VH.ScanCodeVH;
import com.solrinor.qrcodem.bean.ActionItem;
import com.solrinor.qrcodem.bean.HistoryItem;
import com.solrinor.qrcodem.result.AddressBookResult;
import com.solrinor.qrcodem.result.EmailResult;
import com.solrinor.qrcodem.result.ParsedCode;
import com.solrinor.qrcodem.result.ProductResult;
import com.solrinor.qrcodem.result.ResultParser;
import com.solrinor.qrcodem.result.WifiResult;
import com.solrinor.qrcodem.helper.IntentNavigator;
import com.solrinor.qrcodem.helper.ResultMetadataSets;
import com.solrinor.qrcodem.helper.ShareAndIntentHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ScanQrCodeDetailActivity extends BaseActivity {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.et_url)
    TextView mEtUrl;
    @BindView(R.id.iv_code)
    GifImageView mIvCode;
    @BindView(R.id.rv_icon)
    RecyclerView mRvIcon;
    @BindView(R.id.tv_scan_type)
    TextView mTvScanType;
    @BindView(R.id.tv_scan_time)
    TextView mTvScanTime;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.btn_rescan)
    Button mBtnRescan;
    @BindView(R.id.btn_generate)
    Button mBtnGenerate;
    private ParsedCode parsedResult;
    /**
     * Starts empty and is replaced by the parsed display text in loadIntent; copy, search, link,
     * map and history saving all read it.
     */
    private String displayText = "";
    /**
     * Renders the millisecond timestamp as year-month-day and 24-hour time, using the device's
     * default locale and time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private long timestamp;
    private String codeFormat;
    /**
     * Tiles appear in the order items are added here, so the replace tile, when present, comes
     * first, followed by copy and share.
     */
    private List<ActionItem> actionItems = new ArrayList<>();
    private BaseRecycleAdapter<ActionItem, ScanCodeVH> iconAdapter;
    private String srcBitmapPath;
    private String rawText;
    private GifDrawable gifDrawable;
    /**
     * Takes -1 when the intent has no "codeFrom" extra; only the value 1 changes anything, by
     * adding the replace tile.
     */
    private int codeFrom;
    /**
     * Both disposables are kept only so onDestroy can end them.
     */
    private Disposable replaceDisposable;
    private Bitmap srcBitmap;
    private Disposable permissionDisposable;
    private ScanResult scanResult;

    @Override
    protected void init() {
        // Must run before buildActions, because that method switches on the parsedResult set here.
        loadIntent();
        // Hands actionItems to the adapter while the list is still empty; buildActions fills it
        // afterwards.
        setupIconList();
        buildActions();
        bindListeners();
    }

    @SuppressLint("SetTextI18n")
    private void loadIntent() {
        Intent intent = getIntent();
        srcBitmapPath = intent.getStringExtra("codedBitmap");
        // The returned value is discarded.
        intent.getStringExtra("tagFrom");
        codeFrom = intent.getIntExtra("codeFrom", -1);
        // scanResult is used on the next lines without a null check, so the intent must carry
        // "codeResult".
        scanResult = (ScanResult) intent.getSerializableExtra("codeResult");
        String metadata = intent.getStringExtra("codeMeta");

        rawText = scanResult.getText();
        timestamp = scanResult.getTimestamp();
        codeFormat = scanResult.getBarcodeFormat().name();
        e.a(rawText);
        // A failure while loading the image or formatting the time is only printed, so the text
        // fields below are still filled and the image view may stay empty.
        try {
            if (!TextUtils.isEmpty(srcBitmapPath)) {
                // A GIF is shown as an animated drawable; any other file is decoded into srcBitmap
                // so that onDestroy can recycle it.
                if(GifUtils.isGifUrl(srcBitmapPath)){
                    gifDrawable = GifUtils.loadGifFromFile(srcBitmapPath);
                    if(gifDrawable!=null){
                        gifDrawable.ac(0);
                        mIvCode.setImageDrawable(gifDrawable);
                    }
                }else {
                    srcBitmap = ImageUtils.getBitmap(srcBitmapPath);
                    mIvCode.setImageBitmap(srcBitmap);
                }
            }
            String timeStr = timeFormat.format(new Date(timestamp));
            mTvScanTime.setText(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rebuilds a zxing Result from the stored fields, because ResultParser classifies a Result
        // rather than a ScanResult.
        Result result = new Result(rawText, scanResult.getRawBytes(), scanResult.getNumBits(), scanResult.getResultPoints(),
                scanResult.getBarcodeFormat(), scanResult.getTimestamp());
        parsedResult = ResultParser.parse(this, result);
        String typeName = parsedResult.getType().name();
        displayText = parsedResult.getDisplayText().toString();
        // Only product codes show metadata under the text, preferring the intent's "codeMeta" and
        // otherwise building it from the scan's own metadata.
        if (parsedResult.getType() == ParsedResultType.PRODUCT) {
            if (TextUtils.isEmpty(metadata)) {
                metadata = getMetaData();
            }
            // For example, display text "123" and metadata "A\n" give "123\nA\n".
            mEtUrl.setText(displayText + "\n" + metadata);
        } else {
            mEtUrl.setText(displayText);
        }
        mTvScanType.setText(typeName);

        mTvType.setText(codeFormat);
        // Runs last, so history, clipboard and auto-open all see the final displayText.
        applyPreferences();
    }

    /**
     * Joins the values of the metadata types listed in ResultMetadataSets, each followed by a
     * newline, in the map's iteration order; returns "" when the map is null or nothing matches.
     */
    private String getMetaData() {
        StringBuilder metadataString = new StringBuilder();
        Map<ResultMetadataType, Object> metadata = scanResult.getResultMetadata();
        if (metadata != null) {
            for (Map.Entry<ResultMetadataType, Object> entry : metadata.entrySet()) {
                // only metadata types contained in the set are shown
                if (ResultMetadataSets.displayedMetadataTypes.contains(entry.getKey())) {
                    metadataString.append(entry.getValue());
                    metadataString.append('\n');
                }
            }
        }
        return metadataString.toString();
    }

    private void applyPreferences() {
        // A launch without "codeIsScan" set to true writes no history entry.
        boolean isScan = getIntent().getBooleanExtra("codeIsScan", false);
        if (isScan) {
            saveHistory();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both preferences default to off when they have never been set.
        boolean copyToClipboard = prefs.getBoolean("preferences_copy_to_clipboard", false);
        boolean openWeb = prefs.getBoolean("preferences_auto_open_web", false);
        if (copyToClipboard) {
            copyResult();
        }
        if (openWeb) {
            // Called with displayText whatever the parsed type is.
            ShareAndIntentHelper.openUrl(this, displayText);
        }
    }

    private void saveHistory() {
        HistoryItem historyItem = new HistoryItem();
        historyItem.setCodeType(parsedResult.getType().name());
        historyItem.setDisplayText(displayText);
        historyItem.setRawText(rawText);
        historyItem.setFrom(0);
        // A fresh random id per save means saving the same content twice creates two separate
        // entries.
        historyItem.setCodeId(String.valueOf(UUID.randomUUID()));
        historyItem.setTimestamp(timestamp);
        historyItem.setSrcBitmapPath(srcBitmapPath);
        historyItem.setCodeFormat(codeFormat);
        // Recomputed from the scan result rather than taken from the intent's "codeMeta" extra.
        historyItem.setMetaData(getMetaData());
        historyItem.setNumBits(scanResult.getNumBits());
        historyItem.save();
    }

    private void buildActions() {
        // The replace tile exists only for codeFrom 1, and its click starts an image pick.
        if (codeFrom == 1) {
            actionItems.add(new ActionItem(R.mipmap.icon_replace_code_green, getString(R.string.scan_replace)));
        }
        actionItems.add(new ActionItem(R.mipmap.icon_copy_green, getString(R.string.scan_copy)));
        actionItems.add(new ActionItem(R.mipmap.icon_share_green, getString(R.string.scan_share)));
        // Each case adds zero to two extra tiles; the icon ids chosen here are the keys the click
        // handler switches on.
        switch (parsedResult.getType()) {
            case PRODUCT:
                actionItems.add(new ActionItem(R.mipmap.icon_search_green, getString(R.string.scan_search)));
                // Both product tiles share a label and differ only by icon: the first runs a web
                // search, the second runs the product result's own action.
                actionItems.add(new ActionItem(R.mipmap.icon_search_product, getString(R.string.scan_search)));
                mIvIcon.setImageResource(R.mipmap.icon_product);
                break;
            case URI:
                actionItems.add(new ActionItem(R.mipmap.icon_link_green, getString(R.string.scan_link)));
                mIvIcon.setImageResource(R.mipmap.link);
                break;
            case WIFI:
                actionItems.add(new ActionItem(R.mipmap.icon_wifi_green, getString(R.string.scan_wifi)));
                mIvIcon.setImageResource(R.mipmap.wifi);
                break;
            case GEO:
                actionItems.add(new ActionItem(R.mipmap.icon_map_green, getString(R.string.scan_map)));
                mIvIcon.setImageResource(R.mipmap.icon_gps);
                break;
            case TEL:
                actionItems.add(new ActionItem(R.mipmap.icon_address_green, getString(R.string.scan_add_contact)));
                actionItems.add(new ActionItem(R.mipmap.icon_phone_green, getString(R.string.scan_call)));
                mIvIcon.setImageResource(R.mipmap.icon_tel);
                break;
            case SMS:
                actionItems.add(new ActionItem(R.mipmap.icon_sms_green, getString(R.string.scan_sms)));
                mIvIcon.setImageResource(R.mipmap.icon_sms);
                break;
            // Calendar codes get no type-specific tile, only copy and share.
            case CALENDAR:
                mIvIcon.setImageResource(R.mipmap.text);
                break;
            case EMAIL_ADDRESS:
                actionItems.add(new ActionItem(R.mipmap.icon_email_green, getString(R.string.scan_email)));
                mIvIcon.setImageResource(R.mipmap.icon_at);
                break;
            case ADDRESSBOOK:
                actionItems.add(new ActionItem(R.mipmap.icon_address_green, getString(R.string.scan_add_contact)));
                mIvIcon.setImageResource(R.mipmap.icon_tel);
                break;
            // Any other type, including plain text, gets a web search tile.
            default:
                actionItems.add(new ActionItem(R.mipmap.icon_search_green, getString(R.string.scan_search)));
                mIvIcon.setImageResource(R.mipmap.text);
                break;
        }
    }

    private void bindListeners() {
        mBtnRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the capture screen through IntentNavigator and finishes this activity, so
                // this screen is not left behind.
                IntentNavigator.startCaptureAndFinish(ScanQrCodeDetailActivity.this);
            }
        });
        mBtnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openGenerateDetail(ScanQrCodeDetailActivity.this, rawText, displayText);
            }
        });
        mIvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // srcBitmapPath is passed unchanged, even when it is null or empty.
                IntentNavigator.openPreviewImage(ScanQrCodeDetailActivity.this, srcBitmapPath);
            }
        });
        iconAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<ScanCodeVH>() {
            @Override
            public void onClick(ScanCodeVH holder, int position) {
                ActionItem item = iconAdapter.getItem(position);
                // TEL and ADDRESSBOOK both use icon_address_green and so are told apart by parsed
                // type inside that case; icon_search_green serves both product and default types.
                switch (item.getIcon()) {
                    case R.mipmap.icon_copy_green:
                        copyResult();
                        break;
                    case R.mipmap.icon_search_green:
                        ShareAndIntentHelper.webSearch(ScanQrCodeDetailActivity.this, displayText);
                        break;
                    case R.mipmap.icon_search_product:
                        // These type checks guard the casts, so a tile with a mismatched type does
                        // nothing.
                        if (parsedResult.getType() == ParsedResultType.PRODUCT) {
                            ((ProductResult) parsedResult).performAction(0);
                        }
                        break;
                    case R.mipmap.icon_address_green:
                        if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK) {
                            ((AddressBookResult) parsedResult).performAction(0);
                        } else if (parsedResult.getType() == ParsedResultType.TEL) {
                            ShareAndIntentHelper.addContact(ScanQrCodeDetailActivity.this, displayText);
                        }
                        break;
                    case R.mipmap.icon_share_green:
                        saveCodeImage();
                        break;
                    case R.mipmap.icon_replace_code_green:
                        // Request code 11; the picked picture arrives in onScanResult.
                        replaceDisposable = pickImage(11);
                        break;
                    case R.mipmap.icon_sms_green:
                        // This tile is added only for SMS types, so the cast matches; the code
                        // takes the first number, so the numbers array must not be empty.
                        SMSParsedResult smsResult = (SMSParsedResult) parsedResult.getParsedResult();
                        String smsTo = smsResult.getNumbers()[0];
                        String smsBody = smsResult.getBody();
                        ShareAndIntentHelper.sendSms(ScanQrCodeDetailActivity.this, smsTo, smsBody);
                        break;
                    case R.mipmap.icon_link_green:
                        ShareAndIntentHelper.openUrl(ScanQrCodeDetailActivity.this, displayText);
                        break;
                    case R.mipmap.icon_map_green:
                        ShareAndIntentHelper.openMap(ScanQrCodeDetailActivity.this, displayText);
                        break;
                    case R.mipmap.icon_phone_green:
                        // The call tile is added only for TEL, which makes this cast hold.
                        TelParsedResult telResult = (TelParsedResult) parsedResult.getParsedResult();
                        ShareAndIntentHelper.dialNumber(ScanQrCodeDetailActivity.this, telResult.getNumber());
                        break;
                    // Added only for EMAIL_ADDRESS, so parsedResult is expected to be an
                    // EmailResult here.
                    case R.mipmap.icon_email_green:
                        ((EmailResult) parsedResult).performAction(0);
                        break;
                    case R.mipmap.icon_wifi_green:
                        // The toast appears before the connection action is started.
                        ToastUtils.showToast(ScanQrCodeDetailActivity.this, R.string.wifi_conn);
                        ((WifiResult) parsedResult).performAction(0);
                        break;
                }
            }
        });
    }

    /**
     * Asks for write access to external storage. When it is granted, the source image is copied to
     * a file named after the scan timestamp and that copy is shared; e.g. timestamp 1000 with a
     * GIF source gives "1000.gif", and any other source gives "1000.jpg". When it is refused, an
     * explanatory dialog is shown instead.
     */
    private void saveCodeImage() {
        permissionDisposable = getRxPermissions().b("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            String ext = ".jpg";
                            if (GifUtils.isGifUrl(srcBitmapPath)) {
                                ext = ".gif";
                            }
                            String desPath = getPicFilePath(timestamp + ext);
                            copyImageToGallery(srcBitmapPath, desPath, false);
                            ShareAndIntentHelper.shareImageFile(ScanQrCodeDetailActivity.this, desPath);
                        } else {
                            showDialog(getString(R.string.text_permission_w));
                        }
                    }
                });
    }

    /**
     * The confirmation toast appears only when the helper reports that the copy succeeded.
     */
    private void copyResult() {
        if (ShareAndIntentHelper.copyToClipboard(ScanQrCodeDetailActivity.this, displayText)) {
            ToastUtils.showToast(ScanQrCodeDetailActivity.this, R.string.setting_copy1);
        }
    }

    private void setupIconList() {
        // Four tiles per row; for example, five actions fill one row and put one tile on a second
        // row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRvIcon.setLayoutManager(layoutManager);
        iconAdapter = new BaseRecycleAdapter<ActionItem, ScanCodeVH>(this, R.layout.item_scan_future, actionItems) {
            @Override
            protected ScanCodeVH createViewHolder(ViewGroup parent, int viewType, View view) {
                return new ScanCodeVH(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ScanCodeVH holder, int position) {
                super.onBindViewHolder(holder, position);
                // Reads the item at the holder's layout position, then sets that item's icon and
                // name on the tile.
                ActionItem actionItem = getItem(holder.getLayoutPosition());
                holder.iconView.setImageResource(actionItem.getIcon());
                holder.typeNameView.setText(actionItem.getName());
            }
        };
        mRvIcon.setAdapter(iconAdapter);
    }

    @Override
    protected void onScanResult(String picPath, int requestCode) {
        // A null path is ignored.
        if (picPath != null) {
            // Passes both the picked picture and the current source image to the replace screen.
            IntentNavigator.openReplaceCode(this, picPath, srcBitmapPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a decoded bitmap exists here; in the GIF case the drawable is stopped and recycled
        // instead.
        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }
        // Ends the image-pick and permission subscriptions started by the replace and share tiles.
        disposeQuietly(replaceDisposable);
        disposeQuietly(permissionDisposable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code_detail;
    }
}
