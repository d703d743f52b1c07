package com.solrinor.qrcodem.ui.fragment;

import android.os.Bundle;

import com.solrinor.comm.QrContentType;
import com.solrinor.comm.fragment.BaseCreateInputFragment;

public class TypeFragmentFactory {

    public static BaseCreateInputFragment create(QrContentType type, Bundle args) {
        BaseCreateInputFragment fragment;
        // A null type throws NullPointerException here; any type not listed falls back to
        // TypeTextFragment.
        switch (type) {
            case WIFI: {
                fragment = TypeWifiFragment.newInstance();
                break;
            }
            case EMAIL:
            case SMS: {
                fragment = TypeSubjectFragment.newInstance();
                break;
            }
            case ADDRESSBOOK: {
                fragment = TypeCardFragment.newInstance();
                break;
            }
            case URI:
            case TEXT:
            case TEL:
            case GEO: {
                fragment = TypeTextFragment.newInstance();
                break;
            }
            default: {
                fragment = TypeTextFragment.newInstance();
                break;
            }
        }
        // The caller's Bundle is modified in place; with null args the fragment gets no arguments
        // and no CodeType.
        if (args != null) {
            args.putSerializable("CodeType", type);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public static BaseCreateInputFragment createWithDefaults(QrContentType type) {
        // A fresh Bundle means CodeType is always set on this path.
        return create(type, new Bundle());
    }
}
