/*
 * Base for fragments that collect input for a QR code: subclasses decide whether the input is
 * valid and supply display and raw text. The base stores the content type in the fragment
 * arguments and offers empty-field checks that warn with a toast.
 */
package com.solrinor.comm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.solrinor.comm.QrContentType;
import com.solrinor.comm.constant.ToastUtils;

public abstract class BaseCreateInputFragment extends BaseFragment {
    protected StringBuffer inputBuffer = new StringBuffer();

    /**
     * The type is kept only if arguments were already set; with no Bundle the call has no effect
     * and getCodeType keeps returning TEXT.
     */
    public void setContentType(QrContentType codeType) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putSerializable("CodeType", codeType);
        }
    }

    public QrContentType getCodeType() {
        QrContentType codeType = QrContentType.TEXT;
        Bundle bundle = getArguments();
        if (bundle != null) {
            codeType = (QrContentType) bundle.getSerializable("CodeType");
        }
        if (codeType == null) {
            codeType = QrContentType.TEXT;
        }
        return codeType;
    }

    public abstract boolean isInputValid();

    public abstract String getDisplayText();

    public abstract String getRawText();


    /**
     * Whitespace-only text counts as empty, because it is trimmed before the check.
     */
    protected boolean checkNotEmpty(EditText editText, String errorMsg) {
        boolean isEffective = true;
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            isEffective = false;
            ToastUtils.showToast(getActivity(), errorMsg);
        }
        return isEffective;
    }

    protected boolean checkNotEmpty(EditText editText) {
        return checkNotEmpty(editText, editText.getHint().toString());
    }
}
