/*
 * Fills HomeActivity's tab strip and pager fields from the views with ids tabs and container under
 * the given root, and nulls them again on unbind.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity activity;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity activity, View source) {
        this.activity = activity;
        activity.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
        activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeActivity activity = this.activity;
        // The reference is cleared before the fields, so a second unbind throws here instead of
        // running again.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mTabs = null;
        activity.mViewPager = null;
    }
}
