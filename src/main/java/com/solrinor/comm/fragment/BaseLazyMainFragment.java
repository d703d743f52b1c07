package com.solrinor.comm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Name: BaseLazyMainFragment
 * Des: defers loading until the fragment is first shown
 */
public abstract class BaseLazyMainFragment extends BaseFragment {

    private long loadTimestamp = 0;
    private boolean dataLoaded = false;
    private Bundle savedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that a load triggered later from onHiddenChanged still gets the original saved
        // state.
        savedState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored fragment loads here even while hidden. A new one loads here only if it is
        // visible.
        if(savedInstanceState==null) {
            if(!isHidden()) {
                //Visible on first creation: load now
                dataLoaded=true;
                onLazyInit(null);
            }
        } else {
            //Restored from saved state: load right away
            dataLoaded=true;
            onLazyInit(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // dataLoaded makes this path fire at most once, and not at all if onActivityCreated
        // already loaded.
        if(!dataLoaded && !hidden) {
            dataLoaded=true;
            onLazyInit(savedState);
        }
    }

    /**
     *  Called once, when the fragment is first shown or restored
     */
    protected abstract void onLazyInit(@Nullable Bundle savedState);

}
