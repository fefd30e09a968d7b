// Stand-in for the Facebook SDK (com.facebook): the "sign in with Facebook" button. Facebook
// sign-in is not available here, so a click answers the registered callback with onCancel.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private final List<String> mReadPermissions = new ArrayList<>();
    private Fragment mFragment;
    private FacebookCallback<LoginResult> mCallback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (TextUtils.isEmpty(getText())) {
            setText("Войти через Facebook");
        }
        // A later setOnClickListener replaces sign-in here; the real button runs both.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void setReadPermissions(List<String> permissions) {
        mReadPermissions.clear();
        if (permissions != null) {
            mReadPermissions.addAll(permissions);
        }
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * This stub ignores callbackManager; the real button registers the callback with it, so
     * results passed to its onActivityResult reach the callback.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    private void signIn() {
        Log.i("FacebookStub", "sign-in asked for " + mReadPermissions + ": not available, cancelled");
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }
    }
}
