/*
 * Lets the user pick one of eight QR content types from a four-column icon grid, enter content for
 * it in a fragment below, and open the generate-detail screen with that text. init builds the type
 * list, selects the first entry and shows its input fragment before it wires the generate button.
 * The selection lives in selectedIndex and in each TypeInfo's checked flag. Changing it swaps the
 * visible fragment in fl_content and points inputFragment at that fragment, which generate() then
 * reads.
 */
package com.solrinor.qrcodem.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.solrinor.comm.QrContentType;
import com.solrinor.comm.adapter.BaseRecycleAdapter;
import com.solrinor.comm.constant.ToastUtils;
import com.solrinor.comm.fragment.BaseCreateInputFragment;
import com.solrinor.comm.fragment.BaseFragment;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;
import com.solrinor.qrcodem.adapter.VH.QRCodeVH;
import com.solrinor.qrcodem.bean.TypeInfo;
import com.solrinor.qrcodem.helper.IntentNavigator;
import com.solrinor.qrcodem.ui.fragment.TypeFragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class GenerateQrCodeActivity extends BaseActivity {

    @BindView(R.id.btn_generate)
    Button mBtnGenerate;
    @BindView(R.id.rv_icon)
    RecyclerView mRvIcon;

    /**
     * Raw text from the current input fragment; it is written and read only inside generate().
     */
    private String rawText;

    /**
     * The fragment currently shown in fl_content. showInputFragment assigns it during init, so it
     * is non-null by the time the generate button can be pressed.
     */
    BaseCreateInputFragment inputFragment;
    /**
     * Index into typeItems of the checked type; it starts at 0, so the first entry (link) is
     * selected on open.
     */
    private int selectedIndex = 0;
    List<TypeInfo> typeItems = new ArrayList<>();
    private BaseRecycleAdapter<TypeInfo, QRCodeVH> adapter;

    @Override
    protected void init() {
        setupTypeList();

        mBtnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generate();
            }
        });
    }



    /**
     * Both texts are read before the validity check. Invalid input returns with no message here,
     * and an empty display text shows a toast. An empty raw text with a non-empty display text
     * also returns silently. Only when every check passes is the detail screen opened with both
     * texts.
     */
    private void generate() {
        if (inputFragment != null){
            rawText = inputFragment.getRawText();
            String displayText = inputFragment.getDisplayText();
            if (!inputFragment.isInputValid()){
                return;
            }
            if (TextUtils.isEmpty(displayText)){
                ToastUtils.showToast(this, R.string.type_text_input);
                return;
            }
            if (!TextUtils.isEmpty(rawText)){
                IntentNavigator.openGenerateDetail(this, rawText, displayText);
            }
        }
    }


    /**
     * Eight entries in a 4-column grid give two rows of four. Order matters, because positions in
     * typeItems are the adapter positions that selectedIndex refers to.
     */
    private void setupTypeList() {
        typeItems.add(new TypeInfo(R.mipmap.link, getString(R.string.type_link), QrContentType.URI));
        typeItems.add(new TypeInfo(R.mipmap.text, getString(R.string.type_text), QrContentType.TEXT));
        typeItems.add(new TypeInfo(R.mipmap.icon_namecard, getString(R.string.type_namecard), QrContentType.ADDRESSBOOK));

        typeItems.add(new TypeInfo(R.mipmap.icon_tel, getString(R.string.tab_text_6), QrContentType.TEL));
        typeItems.add(new TypeInfo(R.mipmap.icon_at, getString(R.string.type_email), QrContentType.EMAIL));
        typeItems.add(new TypeInfo(R.mipmap.icon_gps, getString(R.string.type_gps), QrContentType.GEO));
        typeItems.add(new TypeInfo(R.mipmap.wifi, getString(R.string.type_wifi), QrContentType.WIFI));
        typeItems.add(new TypeInfo(R.mipmap.icon_sms, getString(R.string.type_sms), QrContentType.SMS));

        GridLayoutManager glm = new GridLayoutManager(this, 4);
        mRvIcon.setLayoutManager(glm);
        adapter = new BaseRecycleAdapter<TypeInfo, QRCodeVH>(this,
                R.layout.item_type, typeItems) {
            @Override
            protected QRCodeVH createViewHolder(ViewGroup parent, int viewType, View itemView) {
                return createQrCodeVH(parent,viewType, itemView);
            }

            protected QRCodeVH createQrCodeVH(ViewGroup parent, int viewType, View itemView) {
                return new QRCodeVH(itemView);
            }

            // Partial rebind used by notifyItemChanged(..., 1): only the frame's selected state is
            // refreshed, and the icon and name stay as they were bound.
            @Override
            public void bindPayload(QRCodeVH holder, int position, List<Object> payloads) {
                super.bindPayload(holder, position, payloads);
                final TypeInfo typeInfo = getItem(holder.getLayoutPosition());
                // payload 1: only the selection state changed
                if (payloads.contains(1)){
                    holder.frame.setSelected(typeInfo.isChecked());
                }
            }

            // A full bind sets the icon, the name and the selection from the item at the holder's
            // layout position.
            @Override
            public void onBindViewHolder(@NonNull QRCodeVH holder, int position) {
                super.onBindViewHolder(holder, position);
                final TypeInfo typeInfo = getItem(holder.getLayoutPosition());
                holder.iconView.setImageResource(typeInfo.getIcon());
                holder.typeNameView.setText(typeInfo.getTypeName());
                holder.frame.setSelected(typeInfo.isChecked());
            }
        };
        adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<QRCodeVH>() {
            // The tapped item is marked checked first, and a tap on the already selected item
            // stops there. Otherwise the old item is unchecked, both rows are rebound with payload
            // 1 and the input fragment is switched. Example: selectedIndex 0, tap 6, so item 0 is
            // unchecked, rows 0 and 6 are refreshed, selectedIndex becomes 6 and the WIFI fragment
            // is shown.
            @Override
            public void onClick(QRCodeVH holder, int position) {
                TypeInfo item = adapter.getItem(position);
                item.setChecked(true);
                if (selectedIndex != position){
                    adapter.getItem(selectedIndex).setChecked(false);
                    adapter.notifyItemChanged(selectedIndex, 1);
                    adapter.notifyItemChanged(position, 1);
                    selectedIndex = position;
                    showInputFragment(item.getContentType());
                }
            }
        });
        mRvIcon.setAdapter(adapter);
        // The default selection is applied after setAdapter, and the payload-1 notification
        // redraws only its frame.
        TypeInfo defaultType = typeItems.get(selectedIndex);
        defaultType.setChecked(true);
        adapter.notifyItemChanged(selectedIndex, 1);
        showInputFragment(defaultType.getContentType());
    }


    /**
     * Several content types share one fragment tag. URI, TEXT, GEO and TEL use the text fragment,
     * and SMS and EMAIL use the subject fragment, so switching among them reuses one instance and
     * only the captured type changes. A fragment is looked up by tag: it is created through the
     * factory when absent, added when present but not attached, and shown otherwise. The previous
     * one is hidden in the same transaction.
     */
    private void showInputFragment(final QrContentType contentType) {
        String tag;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        switch (contentType) {
            case URI:
            case TEXT:
            case GEO:
            case TEL:
                tag = "TypeTextFragment";
                break;
            case WIFI:
                tag = "TypeWifiFragment";
                break;
            case ADDRESSBOOK:
                tag = "TypeCardFragment";
                break;
            case SMS:
            case EMAIL:
                tag = "TypeSubjectFragment";
                break;
            default:
                tag = "TypeTextFragment";
        }
        Fragment fragment = supportFragmentManager.findFragmentByTag(tag);
        if (inputFragment != null){
            transaction.hide(inputFragment);
        }
        if (fragment == null){
            fragment = TypeFragmentFactory.createWithDefaults(contentType);
            transaction.add(R.id.fl_content, fragment, tag);
        }else if (!fragment.isAdded()){
            transaction.add(R.id.fl_content, fragment, tag);
        }else {
            transaction.show(fragment);
        }
        transaction.commit();
        // The cast requires every fragment under these tags, including one the factory creates, to
        // be a BaseCreateInputFragment; any other class throws ClassCastException here.
        inputFragment = (BaseCreateInputFragment)fragment;
        // The listener is replaced on each switch and captures this call's contentType. It reads
        // the inputFragment field at callback time, not the fragment it was set on. A fragment
        // restored with the screen is already shown, so it gets the type when its view is ready.
        inputFragment.setListener(new BaseFragment.FragmentListener() {
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                inputFragment.setContentType(contentType);
            }

            // When the fragment becomes hidden it receives the captured type. When it becomes
            // visible, the keyboard is closed using the generate button's window token.
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (!isVisible){
                    inputFragment.setContentType(contentType);
                }else {
                    inputFragment.hideKeyboard(mBtnGenerate.getWindowToken());
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_generate_qr_code;
    }
}
