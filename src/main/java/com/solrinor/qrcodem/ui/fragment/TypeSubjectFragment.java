/*
 * Input form shared by SMS and email codes: a recipient, a subject and a body capped at 200
 * characters, with a live counter and a clear button. setContentType switches the recipient
 * keyboard and hides the subject for SMS, while getRawText builds sms: or mailto: text according
 * to getCodeType. The builders clear and refill the base class's shared inputBuffer, and
 * validation requires the subject only for email.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrinor.comm.QrContentType;
import com.solrinor.comm.fragment.BaseCreateInputFragment;
import com.solrinor.qrcodem.R;

@SuppressLint("SetTextI18n")
public class TypeSubjectFragment extends BaseCreateInputFragment {

    @BindView(R.id.iv_del)
    ImageView mIvDel;
    @BindView(R.id.tv_length)
    TextView mTvLength;
    /**
     * Recipient field: a phone number for SMS, an email address for email.
     */
    @BindView(R.id.sp_wifi_type)
    EditText mEtName;
    /**
     * Subject field, hidden for SMS.
     */
    @BindView(R.id.et_ssid)
    EditText mEtSubject;
    @BindView(R.id.et_body)
    EditText mEtBody;
    Unbinder unbinder;

    public static TypeSubjectFragment newInstance() {
        return new TypeSubjectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_type_subject, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchHiddenChanged(false);
        // The 200-character cap matches the counter's denominator, so typing hello shows 5/200.
        mEtBody.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mTvLength.setText("0/200");
        mEtBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mTvLength.setText(s.length() + "/200");
            }
        });
        mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the body fires the watcher, so the counter returns to 0/200.
                mEtBody.setText("");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getRawText() {
        QrContentType contentType = getCodeType();
        // Types other than SMS and EMAIL leave the buffer untouched, so the result is whatever an
        // earlier builder wrote.
        switch (contentType){
            case SMS:
                buildSmsText();
                break;
            case EMAIL:
                buildEmailText();
                break;
        }
        return inputBuffer.toString();
    }

    private void buildEmailText(){
        inputBuffer.setLength(0);
        // Subject and body are URL-encoded, so "Q&A" is written as Q%26A.
        inputBuffer.append("mailto:").append(mEtName.getText().toString()).append("?subject=")
                .append(Uri.encode(mEtSubject.getText().toString())).append("&body=").append(Uri.encode(mEtBody.getText().toString()));
    }

    /**
     * Recipient and body are joined unencoded with a trailing colon, so 555 and Hi give
     * sms:555:Hi:.
     */
    private void buildSmsText(){
        inputBuffer.setLength(0);
        inputBuffer.append("sms:").append(mEtName.getText().toString()).append(":")
                .append(mEtBody.getText().toString()).append(":");
    }

    @Override
    public String getDisplayText() {
        inputBuffer.setLength(0);
        // The subject line is included even for SMS, where its field is hidden.
        inputBuffer.append(mEtName.getText().toString()).append("\n");
        inputBuffer.append(mEtSubject.getText().toString()).append("\n");
        inputBuffer.append(mEtBody.getText().toString());
        return inputBuffer.toString();
    }

    @Override
    public void setContentType(QrContentType contentType) {
        // Touches the bound fields, so it must run after onCreateView has bound them.
        super.setContentType(contentType);
        switch (contentType) {
            case SMS:
                // Switching types keeps text already typed; only the keyboard and the subject's
                // visibility change.
                mEtName.setInputType(InputType.TYPE_CLASS_PHONE);
                mEtSubject.setVisibility(View.GONE);
                break;
            case EMAIL:
                mEtName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                mEtSubject.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean isInputValid() {
        // For SMS the subject is never checked.
        boolean isSubjectValid = getCodeType() == QrContentType.SMS || checkNotEmpty(mEtSubject);
        String tip = getString(getCodeType() == QrContentType.SMS ? R.string.type_text_tel : R.string.type_text_email);
        boolean isRecipientValid = checkNotEmpty(mEtName, tip);
        // The body is checked only if the recipient passed, so an empty recipient hides an empty
        // body's error until the recipient is filled in; the subject was already checked above.
        boolean isBodyValid = isRecipientValid && checkNotEmpty(mEtBody);
        return isBodyValid && isSubjectValid;
    }
}
