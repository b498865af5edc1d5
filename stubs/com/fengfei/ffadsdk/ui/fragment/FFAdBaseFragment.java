/*
 * Stand-in for the FengFei ad SDK's base fragment (the FengFei SDK is not served): a support
 * Fragment that keeps its activity, hands the activity's intent to initData, builds its view with
 * setupDataView and passes the messages of its main-thread handler to onHandleMessage.
 */
package com.fengfei.ffadsdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FFAdBaseFragment extends Fragment {
    protected Activity mActivity;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(mActivity.getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setupDataView();
    }

    protected void initData(Intent intent) {
    }

    protected void onHandleMessage(Message msg) {
    }

    protected abstract View setupDataView();

    public boolean isLoadEnd() {
        return false;
    }

    public Handler getDefaultHandler() {
        return handler;
    }
}
