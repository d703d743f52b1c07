/*
 * Collects a contact's name, phone, email and company in four bound text fields and turns them
 * into vCard 2.1 text for the code, or into a plain four-line summary for display. Both builders
 * clear and refill the base class's shared inputBuffer, so each call returns a fresh String. The
 * fields are bound in onCreateView and released in onDestroyView, so the builders work only while
 * the view exists.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrinor.comm.fragment.BaseCreateInputFragment;
import com.solrinor.qrcodem.R;

@SuppressLint("SetTextI18n")
public class TypeCardFragment extends BaseCreateInputFragment {

    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.et_tel)
    EditText mEtTel;
    @BindView(R.id.et_email)
    EditText mEtEmail;
    @BindView(R.id.et_company)
    EditText mEtCompany;
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView unbinds it, which nulls the four
     * fields.
     */
    Unbinder unbinder;

    public static TypeCardFragment newInstance() {
        return new TypeCardFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_type_card, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getRawText() {
        // Clearing the shared buffer first keeps text from an earlier raw or display call out of
        // the result.
        inputBuffer.setLength(0);
        inputBuffer.append("BEGIN:VCARD").append("\n");
        inputBuffer.append("VERSION:2.1").append("\n");
        // With name Ann and tel 123, the text so far is BEGIN:VCARD, VERSION:2.1, N:Ann and
        // TEL;WORK;VOICE:123, each on its own line.
        inputBuffer.append("N:").append(mEtName.getText().toString()).append("\n");
        inputBuffer.append("TEL;WORK;VOICE:").append(mEtTel.getText().toString()).append("\n");
        inputBuffer.append("EMAIL:").append(mEtEmail.getText().toString()).append("\n");
        inputBuffer.append("ORG:").append(mEtCompany.getText().toString()).append("\n");
        inputBuffer.append("END:VCARD");
        return inputBuffer.toString();
    }

    @Override
    public String getDisplayText() {
        inputBuffer.setLength(0);
        inputBuffer.append(mEtName.getText().toString()).append("\n");
        inputBuffer.append(mEtTel.getText().toString()).append("\n");
        inputBuffer.append(mEtEmail.getText().toString()).append("\n");
        // Empty fields still leave their line, so a card with only the name Ann reads Ann followed
        // by three newlines.
        inputBuffer.append(mEtCompany.getText().toString());
        return inputBuffer.toString();
    }

    @Override
    public boolean isInputValid() {
        // Only the name is required; an empty phone, email or company still appears as an empty
        // vCard property.
        return checkNotEmpty(mEtName);
    }
}
