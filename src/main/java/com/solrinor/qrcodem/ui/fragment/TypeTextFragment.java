/*
 * A single text field serves plain text, URL, geo and phone codes, capped at 200 characters with a
 * live counter and a clear button. setContentType picks the hint and getRawText adds a prefix
 * chosen by getCodeType, while getDisplayText returns the field exactly as typed. Only emptiness
 * is validated.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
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
public class TypeTextFragment extends BaseCreateInputFragment {

    @BindView(R.id.iv_del)
    ImageView mIvDel;
    @BindView(R.id.tv_length)
    TextView mTvLength;
    @BindView(R.id.et_url)
    EditText mEtUrl;
    /**
     * Set in onCreateView and released in onDestroyView, which nulls the three bound views.
     */
    Unbinder unbinder;

    public static TypeTextFragment newInstance() {
        return new TypeTextFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_type_text, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cap matches the counter, which the watcher updates after every edit, for example
        // 12/200 for twelve characters.
        mEtUrl.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mTvLength.setText("0/200");
        mEtUrl.addTextChangedListener(new TextWatcher() {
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
                // Clearing fires the watcher, so the counter returns to 0/200.
                mEtUrl.setText("");
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void setContentType(QrContentType contentType) {
        super.setContentType(contentType);
        // Resetting to the plain-text hint first means a switch from GEO or TEL to another type
        // does not keep the old hint; URI keeps this one.
        mEtUrl.setHint(R.string.type_text_text);
        switch (contentType) {
            case URI:
                break;
            case GEO:
                mEtUrl.setHint(R.string.type_text_input_geo);
                break;
            case TEL:
                mEtUrl.setHint(R.string.type_text_tel);
                break;
        }
    }

    @Override
    public String getDisplayText() {
        return mEtUrl.getText().toString();
    }

    @Override
    public String getRawText() {
        // Cleared first because the buffer is shared with the base class and with earlier calls.
        inputBuffer.setLength(0);
        String input;
        QrContentType contentType = getCodeType();
        switch (contentType) {
            case URI:
                input = mEtUrl.getText().toString().trim();
                // prefix http:// unless a scheme is already given, in any case; the URL stays as typed
                String lower = input.toLowerCase();
                if (lower.startsWith("http://") || lower.startsWith("https://")) {
                    inputBuffer.append(input);
                } else {
                    inputBuffer.append("http://").append(input);
                }
                break;
            case GEO:
                // Geo and phone text is prefixed untrimmed, so 1.5,2.5 gives geo:1.5,2.5 and 123
                // gives tel:123.
                inputBuffer.append("geo:").append(mEtUrl.getText().toString());
                break;
            case TEL:
                inputBuffer.append("tel:").append(mEtUrl.getText().toString());
                break;
            default:
                // Any other type passes the text through unchanged.
                inputBuffer.append(mEtUrl.getText().toString());
        }

        return inputBuffer.toString();
    }
    @Override
    public boolean isInputValid() {
        // Checks only for non-empty text; no format check is made for URLs, coordinates or
        // numbers.
        return checkNotEmpty(mEtUrl);
    }
}
