/*
 * Fragment base that forwards lifecycle events to one optional FragmentListener and keeps a
 * reference to the attached context when that context implements FragmentHost. The host is set in
 * onAttach and cleared in onDetach, so it is non-null only while the fragment is attached to such
 * a context. Start, stop, destroy and activity-created events reach the listener after the
 * framework's super call, and hidden changes go through dispatchHiddenChanged.
 */
package com.solrinor.comm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class BaseFragment extends Fragment {

    protected FragmentHost host;

    /**
     * Every callback has an empty body, so a listener overrides only the events it needs.
     */
    public abstract static class FragmentListener {
        public void onVisibilityChanged(boolean hidden) {
        }

        public void onStart() {
        }

        public void onStop() {
        }

        public void onDestroy() {
        }

        public void onActivityCreated(Bundle savedInstanceState) {
        }
    }

    public interface FragmentHost {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        dispatchHiddenChanged(hidden);
    }

    /**
     * Protected, so a subclass can also send a visibility change to the listener itself.
     */
    protected void dispatchHiddenChanged(boolean hidden) {
        if (listener != null) {
            listener.onVisibilityChanged(hidden);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentHost) {
            this.host = (FragmentHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(this.getClass().getSimpleName(), "" + isVisibleToUser);
    }

    /**
     * Holds at most one listener; a later setListener call replaces it, and passing null stops all
     * forwarding.
     */
    FragmentListener listener;

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listener != null) {
            listener.onActivityCreated(savedInstanceState);
        }
    }

    /**
     * A null token does nothing; otherwise the fragment must be attached, because the input method
     * service is taken from getActivity().
     */
    public void hideKeyboard(IBinder windowToken) {
        if (null != windowToken) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
